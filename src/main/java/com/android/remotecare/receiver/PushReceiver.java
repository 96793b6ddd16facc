/*
 * Links the push service to ControlRequestReceiver. register hands the stored sender ids and a
 * callback to the push client. When registration succeeds, the id is given to the server and saved
 * only if the server accepts it; an error is saved instead. isListening defers to
 * ControlRequestReceiver. Each pushed JSON request is re-sent as that receiver's broadcast with
 * renamed extras.
 */
package com.android.remotecare.receiver;

import android.content.Context;
import android.content.Intent;

import com.push.PushClient;

import jp.co.telvezo.optialib.config.AppPreferences;
import jp.co.telvezo.optialib.config.ResponseCode;
import jp.co.telvezo.optialib.config.ServerClient;

import org.json.JSONObject;

/**
 * Pushed connection requests: at start the phone registers with the push service under the
 * server's sender id and gives the server its registration id; each request the server pushes is
 * sent on as ControlRequestReceiver's broadcast to the open screen, and is fetched only while a
 * screen listens for it.
 */
public final class PushReceiver implements PushClient.Callback {
    private final Context context;

    private PushReceiver(Context context) {
        this.context = context;
    }

    /**
     * The callback keeps the application context, so it outlives the screen that called register.
     */
    public static void register(Context context) {
        PushClient.register(AppPreferences.getInstance(context).getSenderIds(),
                new PushReceiver(context.getApplicationContext()));
    }

    @Override
    public void onRegistered(String registrationId) {
        // Passes -1 as the second argument. The id is saved only when the server reports success,
        // so after a failed call the id saved earlier stays in place.
        if (ResponseCode.isSuccess(new ServerClient(context).registerPushDevice(registrationId, -1))) {
            AppPreferences.getInstance(context).setGcmId(registrationId);
        }
    }

    @Override
    public void onError(String error) {
        // Stores only the error text; the callback makes no retry.
        AppPreferences.getInstance(context).setGcmRegisteredError(error);
    }

    /** Until a screen listens, pushed requests stay with the server. */
    @Override
    public boolean isListening() {
        return ControlRequestReceiver.isListening();
    }

    /** The request as the server's connection request carries it. */
    @Override
    public void onMessage(JSONObject request) {
        // The camelCase JSON keys become the snake_case extras the receiver reads. A missing
        // string key gives an empty string, and a missing support gives -1, which the receiver
        // ignores.
        context.sendBroadcast(new Intent(ControlRequestReceiver.ACTION)
                .putExtra("session_id", request.optString("sessionId"))
                .putExtra("device_id", request.optString("deviceId"))
                .putExtra("nickname", request.optString("nickName"))
                .putExtra("support", request.optInt("support", -1)));
    }
}
