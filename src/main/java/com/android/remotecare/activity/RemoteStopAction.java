package com.android.remotecare.activity;

final class RemoteStopAction extends RemoteAction {
    final RemoteControlledActivity activity;

    RemoteStopAction(RemoteControlledActivity activity) {
        super((byte) 0);
        this.activity = activity;
    }

    @Override
    public void execute() {
        // Passes 0 to access$4300 and true to access$4900 before finishing, unlike
        // RemoteRestoreFinishAction.
        RemoteControlledActivity.access$4300(
                activity, 0);
        RemoteControlledActivity.access$3600(
                activity.surveyDialog);
        RemoteControlledActivity.access$4900(activity, true);
        activity.finish();
    }
}
