package com.android.remotecare.activity;

final class ServiceRestartAction extends RemoteAction {
    final RemoteControlledActivity activity;

    /**
     * Construct an action which stops the relay service.
     * 
     * @param act Remote controlled activity
     */
    ServiceRestartAction(RemoteControlledActivity act) {
        activity = act;
    }

    @Override
    public void execute() {
        // Passes true like ServiceStopAction, but leaves the service loader in place.
        RemoteControlledActivity.endSupport(activity, true);
    }
}
