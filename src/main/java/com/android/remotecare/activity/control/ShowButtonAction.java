/*
 * Re-enables the chat button through setViewEnabledByTag, undoing the disable done by
 * ClearFragmentAction, HideFragmentAction and ResetFragmentAction.
 */
package com.android.remotecare.activity.control;

final class ShowButtonAction extends BaseTask {
    final RemoteControlActivity2 activity;

    ShowButtonAction(RemoteControlActivity2 activity) {
        super();
        this.activity = activity;
    }

    @Override
    public final void execute() {
        RemoteControlActivity2.setViewEnabledByTag(this.activity.chatButton, true);
    }
}
