package com.android.remotecare.activity;

final class RelayCleanupAction extends RemoteAction {
    final RemoteControlledActivity activity;

    /**
     * Construct an action that reports the failure and leaves the session.
     * 
     * @param act Remote controlled activity
     */
    RelayCleanupAction(RemoteControlledActivity act) {
        activity = act;
    }

    @Override
    public void execute() {
        // Reports before shutting down, the reverse of RelayFailureAction's order, and shows no
        // toast.
        activity.supportSession.setEndReason(false, 1);
        activity.shutdownSession();
        activity.leaveSession();
    }
}
