package com.android.remotecare.activity;

import android.widget.Toast;

import com.android.remotecare.qiku.R;

/**
 * Displays failure message after download failure.
 */
final class UpdateFailureToast implements Runnable {

    /**
     * Construct a new download failure message display task.
     * 
     * @param update Update download listener
     */
    UpdateFailureToast(UpdateDownloadListener update) {
        listener = update;
    }

    final UpdateDownloadListener listener;

    @Override
    public final void run() {
        // Uses the listener's activity as context and shows the failure for the long toast
        // duration.
        Toast toast =
                Toast.makeText(
                        listener.activity,
                        listener.activity.getString(R.string.update_download_failed),
                        Toast.LENGTH_LONG);
        toast.show();
    }
}
