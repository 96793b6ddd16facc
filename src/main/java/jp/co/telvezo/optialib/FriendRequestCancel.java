/*
 * Background service that asks the server to cancel the pending friend request.
 */
package jp.co.telvezo.optialib;

import android.app.IntentService;
import android.content.Intent;

import jp.co.telvezo.optialib.config.ServerClient;

/**
 * Withdraws the pending friend request on the server, on the service's worker thread.
 */
public final class FriendRequestCancel extends IntentService {
    public FriendRequestCancel() {
        super("FriendRequestCancel");
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        // Each start runs once on the worker thread; the intent's contents are not read.
        new ServerClient(this).cancelFriendRequest();
    }
}
