package com.android.remotecare.activity;

import android.widget.Toast;

import com.android.remotecare.qiku.R;

final class HostUnavailableAction extends RemoteAction {

    /**
     * Construct an action to be invoked when the support host is not
     * available.
     *
     * @param act Originating activity
     */
    HostUnavailableAction(RemoteControlledActivity act) {
        activity = act;
    }

    final RemoteControlledActivity activity;

    @Override
    public final void execute() {
        // The application context keeps the toast from depending on the activity, which may finish
        // below.
        Toast toast =
                Toast.makeText(activity.getApplicationContext(),
                        R.string.err_support_host_not_available, Toast.LENGTH_LONG);
        toast.show();
        activity.supportSession.setEndReason(false, 3);

        // Keep the activity while the interrupt dialog is shown
        if (activity.isDialogShowing("interupt")) {
            // The tag is matched exactly as written, "interupt"; only the else branch resets to
            // state 0 and finishes.
            activity.setState(1);
        } else {
            activity.setState(0);
            activity.finish();
        }
    }
}
