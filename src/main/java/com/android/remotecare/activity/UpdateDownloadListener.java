/*
 * Shows an update download as one ongoing notification. onProgress creates the builder and manager
 * on the activity on first use, then reposts the notification under a fixed id. onFinished cancels
 * that id and, when the status is negative, posts a failure toast through the activity's
 * mainHandler.
 */
package com.android.remotecare.activity;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;

import com.android.remotecare.qiku.R;

import java.io.File;

/**
 * Handles app update download progress.
 */
final class UpdateDownloadListener implements app.update.DownloadListener {

    /**
     * Construct a new app update download listener.
     * 
     * @param act Contact list activity
     */
    UpdateDownloadListener(ContactListActivity act) {
        activity = act;
    }

    final ContactListActivity activity;

    @Override
    public final void onProgress(int total, int percent) {
        // A null manager marks the first progress call, and the builder and manager are created
        // together so later calls reuse both.
        if (activity.notificationManager == null) {
            activity.notificationBuilder = new Notification.Builder(activity);
            activity.notificationBuilder.setSmallIcon(android.R.drawable.stat_sys_download).setContentTitle(
                    activity.getString(R.string.update_downloading_title)).setOngoing(true).setAutoCancel(
                    false);
            activity.notificationManager =
                    (NotificationManager) activity.getSystemService(Context.NOTIFICATION_SERVICE);
        }

        // total is the maximum and percent is the current value, so total 100 with percent 40
        // draws the bar 40 percent full.
        activity.notificationBuilder.setProgress(total, percent, false);
        final Notification progress = activity.notificationBuilder.getNotification();
        // Reusing one id updates the single notification in place instead of adding new ones.
        activity.notificationManager.notify(10086, progress);
    }

    @Override
    public final void onFinished(int status, File file) {
        // Skips cancelling when no progress call ever created the manager.
        if (activity.notificationManager != null) {
            activity.notificationManager.cancel(10086);
        }

        if (status < 0) {
            ContactListActivity.mainHandler.post(new UpdateFailureToast(this));
        }
    }
}
