package com.android.remotecare.activity;

/**
 * Only stops host input; state and session are left unchanged.
 */
final class DisableOverlayAction extends RemoteAction {
    final RemoteControlledActivity activity;

    DisableOverlayAction(RemoteControlledActivity act) {
        activity = act;
    }

    @Override
    public void execute() {
        activity.acceptHostInput(false);
    }
}
