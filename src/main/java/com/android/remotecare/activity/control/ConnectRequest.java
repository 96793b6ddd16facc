/*
 * Holds one connect request: its mode, session id, device id, peer nickname and accepted flag. The
 * fields are public and mutable, and LoaderCallbacks overwrites sessionId with each server result.
 * The one-argument constructor gives mode 0, empty strings and false. The full constructor stores
 * its arguments as given, so null intent extras stay null.
 */
package com.android.remotecare.activity.control;

public final class ConnectRequest {
    final ConnectActivity2 activity;
    public int mode = 0;
    public String sessionId = "";
    public String deviceId = "";
    public String targetNickname = "";
    public boolean accepted = false;

    public ConnectRequest(ConnectActivity2 activity) {
        this.activity = activity;
        this.mode = 0;
        this.deviceId = "";
        this.sessionId = "";
        this.targetNickname = "";
        this.accepted = false;
    }

    public ConnectRequest(ConnectActivity2 activity, int mode, String sessionId, String deviceId, String targetNickname, boolean accepted) {
        this.activity = activity;
        this.mode = 0;
        this.sessionId = "";
        this.deviceId = "";
        this.targetNickname = "";
        this.accepted = false;
        this.mode = mode;
        this.deviceId = deviceId;
        this.sessionId = sessionId;
        this.targetNickname = targetNickname;
        this.accepted = accepted;
    }
}
