/*
 * Handles one chat notification from ControlCallback. Code 1, 2 or 3 records an analytics event
 * and updates the chat log or the waiting answer, then the chat dialog is either shown now or left
 * pending.
 */
package com.android.remotecare.activity.control;

import com.analytics.event.EventReporter;

import com.android.remotecare.OreApplication;

import com.android.remotecare.fragment.ChatLogDialogFragment;

final class ShowChatMessageTask implements Runnable {
    final int code;
    final ControlCallback owner;

    ShowChatMessageTask(ControlCallback owner, int code) {
        this.owner = owner;
        this.code = code;
    }

    @Override
    public final void run() {
        // Any other code skips every case but still reaches the show-or-defer step below.
        switch(this.code) {
            case 1:
                EventReporter.recordEvent("\u63a7\u5236\u65b9_\u804a\u5929_\u6536\u5230\u6d88\u606f");
                ChatLogDialogFragment.onMessageReceived();
                break;
            case 2:
                EventReporter.recordEvent("\u63a7\u5236\u65b9_\u804a\u5929_\u6536\u5230\u95ee\u9898");
                ChatLogDialogFragment.onQuestionReceived();
                break;
            case 3:
                EventReporter.recordEvent("\u63a7\u5236\u65b9_\u804a\u5929_\u6536\u5230\u56de\u7b54");
                // Case 3 has no break, but it is the last case, so control simply leaves the
                // switch.
                this.owner.activity.chatFragment.clearWaitingAnswer();
        }

        // While paused, the chat is marked pending for the next onResume and shows as an
        // application notice meanwhile.
        if(!this.owner.activity.resumed) {
            this.owner.activity.chatPending = true;
            ((OreApplication)this.owner.activity.getApplication()).showChatNotice();
        } else {
            this.owner.activity.showChatFragment();
        }

    }
}
