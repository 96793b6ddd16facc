/*
 * Records end reason (false, 1) before finishOrSurvey runs, so the reason is set whichever way
 * that call ends the screen.
 */
package com.android.remotecare.activity.control;

final class ShowDialogAction extends BaseTask {
    final RemoteControlActivity2 activity;

    ShowDialogAction(RemoteControlActivity2 activity) {
        super();
        this.activity = activity;
    }

    @Override
    public final void execute() {
        this.activity.sessionState.setEndReason(false, 1);
        this.activity.finishOrSurvey();
    }
}
