/*
 * Stand-in for the push service and its client library (outside code and a server, not to be had).
 * The service is served by the local server (stubserver.AppServer, the routes under /push): on a
 * worker thread register() gets a registration id for the sender from it, then, while the callback
 * is listening, fetches the messages queued for that registration every half second and hands each
 * to the callback, as the service delivers them to the app. It stops when the service no longer
 * knows the registration or cannot be reached.
 */
package com.push;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;

import org.json.JSONArray;
import org.json.JSONObject;

public final class PushClient {
    /** Called on the client's thread. */
    public interface Callback {
        void onRegistered(String registrationId);

        void onMessage(JSONObject message);

        /** Messages are fetched only while this is true; until then they stay queued. */
        boolean isListening();

        /** The registration failed. */
        void onError(String error);
    }

    private static volatile String serverUrl;

    /** Where the push service is: the local server. */
    public static void setServerUrl(String url) {
        serverUrl = url;
    }

    public static void register(final String senderId, final Callback callback) {
        new Thread("push") {
            @Override
            public void run() {
                String id;
                try {
                    id = new JSONObject(fetch("POST", "?sender=" + URLEncoder.encode(senderId, "UTF-8")))
                            .getString("registrationId");
                } catch (Exception e) {
                    callback.onError(e.toString());
                    return;
                }
                callback.onRegistered(id);
                try {
                    while (true) {
                        if (callback.isListening()) {
                            JSONArray messages = new JSONObject(fetch("GET", "/" + id)).getJSONArray("messages");
                            for (int i = 0; i < messages.length(); i++) {
                                callback.onMessage(messages.getJSONObject(i));
                            }
                        }
                        Thread.sleep(500);
                    }
                } catch (Exception e) {
                    // The registration is gone: no more messages.
                }
            }
        }.start();
    }

    private static String fetch(String method, String path) throws IOException {
        HttpURLConnection connection = (HttpURLConnection) new URL(serverUrl + "/push" + path).openConnection();
        connection.setRequestMethod(method);
        if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
            throw new IOException(method + " " + path + ": " + connection.getResponseCode());
        }
        try (InputStream in = connection.getInputStream()) {
            return new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }
    }
}
