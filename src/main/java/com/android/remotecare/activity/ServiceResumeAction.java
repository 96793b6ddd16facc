package com.android.remotecare.activity;

final class ServiceResumeAction extends RemoteAction {
    final RemoteControlledActivity activity;

    /**
     * Construct an action which stops the relay service.
     * 
     * @param act Remote controlled activity
     */
    ServiceResumeAction(RemoteControlledActivity act) {
        activity = act;
    }

    @Override
    public void execute() {
        // Passes false, unlike ServiceStopAction and ServiceRestartAction, which both pass true.
        RemoteControlledActivity.endSupport(activity, false);
    }
}
