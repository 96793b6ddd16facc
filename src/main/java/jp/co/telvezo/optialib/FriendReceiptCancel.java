/*
 * Background service that asks the server to delete this device's receipt.
 */
package jp.co.telvezo.optialib;

import android.app.IntentService;
import android.content.Intent;

import jp.co.telvezo.optialib.config.ServerClient;

/**
 * Deletes this device's receipt number on the server, on the service's worker thread.
 */
public final class FriendReceiptCancel extends IntentService {
    public FriendReceiptCancel() {
        super("FriendReceiptCancel");
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        // IntentService runs each start intent in turn on one worker thread and stops when none
        // remain.
        new ServerClient(this).deleteReceipt();
    }
}
