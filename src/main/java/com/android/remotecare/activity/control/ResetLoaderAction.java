package com.android.remotecare.activity.control;

final class ResetLoaderAction extends BaseTask {
    final RemoteControlActivity2 activity;

    ResetLoaderAction(RemoteControlActivity2 activity) {
        super();
        this.activity = activity;
    }

    @Override
    public final void execute() {
        // Phase 5, then sessionController.requestDesktopStart(), as in CheckPermissionAction but
        // with no network check.
        this.activity.changePhase(5);
        this.activity.sessionController.requestDesktopStart();
    }
}
