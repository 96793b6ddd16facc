/*
 * Takes down the chat UI without asking the session controller to stop text chat. ShowButtonAction
 * turns the chat button back on.
 */
package com.android.remotecare.activity.control;

final class ResetFragmentAction extends BaseTask {
    final RemoteControlActivity2 activity;

    ResetFragmentAction(RemoteControlActivity2 activity) {
        super();
        this.activity = activity;
    }

    @Override
    public final void execute() {
        RemoteControlActivity2.setViewEnabledByTag(this.activity.chatButton, false);
        RemoteControlActivity2.dismissDialog(this.activity.chatFragment);
    }
}
