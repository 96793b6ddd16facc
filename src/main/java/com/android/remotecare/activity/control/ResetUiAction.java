package com.android.remotecare.activity.control;

/**
 * Delegates to resetUi, with no phase change or loader work.
 */
final class ResetUiAction extends BaseTask {
    final RemoteControlActivity2 activity;

    ResetUiAction(RemoteControlActivity2 activity) {
        super();
        this.activity = activity;
    }

    @Override
    public final void execute() {
        this.activity.showDisconnectDialog();
    }
}
