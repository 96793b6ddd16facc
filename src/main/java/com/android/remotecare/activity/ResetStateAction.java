package com.android.remotecare.activity;

final class ResetStateAction extends RemoteAction {

    /**
     * Construct an action that clears the pending flag and dismisses the
     * connection dialog.
     * 
     * @param act Remote controlled activity
     */
    ResetStateAction(RemoteControlledActivity act) {
        activity = act;
    }

    final RemoteControlledActivity activity;

    @Override
    public final void execute() {
        // Cleared so that AppRestartAction restarts the app instead of showing the pending
        // request.
        activity.pendingFlag = false;
        RemoteControlledActivity.dismissDialog(activity.disconnectDialog);
        activity.updateProgressDialog();
    }
}
