package com.android.remotecare.activity;

/**
 * Minimize the application to the background without destroying the activity.
 */
final class MinimizeAction extends RemoteAction {

    /**
     * Construct a task for minimizing the remote controlled activity.
     * 
     * @param act Invoking remote controlled activity
     */
    MinimizeAction(RemoteControlledActivity act) {
        activity = act;
    }

    final RemoteControlledActivity activity;

    @Override
    public void execute() {
        // True moves the whole task back even when this activity is not its root; nothing is
        // finished.
        activity.moveTaskToBack(true);
    }
}
