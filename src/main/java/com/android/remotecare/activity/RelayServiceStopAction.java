package com.android.remotecare.activity;

import com.android.remotecare.qiku.R;

final class RelayServiceStopAction extends RemoteAction {

    /**
     * Construct an action that stops the service loader and closes the session.
     * 
     * @param act Remote controlled activity issuing this action
     */
    RelayServiceStopAction(RemoteControlledActivity act) {
        activity = act;
    }

    final RemoteControlledActivity activity;

    @Override
    public final void execute() {
        // Session is closed
        activity.setState(0);

        // The service loader is destroyed before shutdown, so its callbacks get no further
        // results.
        activity.getLoaderManager().destroyLoader(R.id.loader_service);

        // Shutdown the session
        activity.shutdownSession();
        // The interrupting request is accepted before the report and finish.
        RemoteControlledActivity.answerRequest(activity, true);
        activity.supportSession.setEndReason(true, 4);
        activity.finish();
    }
}
