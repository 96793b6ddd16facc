/*
 * Ends text chat from this side. The chat button stays disabled until ShowButtonAction turns it
 * back on through setViewEnabledByTag.
 */
package com.android.remotecare.activity.control;

final class ClearFragmentAction extends BaseTask {
    final RemoteControlActivity2 activity;

    ClearFragmentAction(RemoteControlActivity2 activity) {
        super();
        this.activity = activity;
    }

    @Override
    public final void execute() {
        // Calls sessionController.requestTextchatStop() before disabling chatButton and dismissing
        // chatFragment.
        this.activity.sessionController.requestTextchatStop();
        RemoteControlActivity2.setViewEnabledByTag(this.activity.chatButton, false);
        RemoteControlActivity2.dismissDialog(this.activity.chatFragment);
    }
}
