package com.android.remotecare.activity;

/**
 * Only answers the interrupting request as rejected; state and session are left unchanged.
 */
final class DisableOverlayAction extends RemoteAction {
    final RemoteControlledActivity activity;

    DisableOverlayAction(RemoteControlledActivity act) {
        activity = act;
    }

    @Override
    public void execute() {
        RemoteControlledActivity.answerRequest(activity, false);
    }
}
