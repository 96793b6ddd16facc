/*
 * Background service that asks the server to end one session.
 */
package jp.co.telvezo.optialib;

import android.app.IntentService;
import android.content.Intent;

import jp.co.telvezo.optialib.config.ServerClient;

/**
 * Ends the support session named by the extra session_id on the server, on the service's worker thread.
 */
public final class SupportRequestCancel extends IntentService {
    public SupportRequestCancel() {
        super("SupportRequestCancel");
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        // With no session_id extra, null is passed to endSession.
        new ServerClient(this).endSession(intent.getStringExtra("session_id"));
    }
}
