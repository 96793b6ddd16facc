package jp.co.telvezo.optialib.loader;

import android.graphics.Bitmap;

import jp.co.telvezo.android.userinput.SimpleMotionEvent;

/**
 * Receives what RelayControlLoader reports, on the thread that caused it: the session loop's
 * thread for the engine's callbacks, the caller's thread for openRtc, hangUpRtc and
 * setLocalAudioEnabled. Each method says when the loader's callbacks call it.
 */
public interface RelayControlListener {
    /** An input event went out (0 as mouse, 1 as touch) or failed (2). */
    void onInputResult(SimpleMotionEvent ev, int result);

    /** A paint event went out (true) or failed (false). */
    void onPaintResult(SimpleMotionEvent ev, boolean ok);

    /** A pointer event went out (true) or failed (false). */
    void onPointResult(SimpleMotionEvent ev, boolean ok);

    /** The latest remote screen. */
    void onFrameUpdated(Bitmap bitmap);

    /** Paint can be used in this session. */
    void onPaintStarted();

    /** Paint is gone with the session. */
    void onPaintStopped();

    /** Not called by the loader's callbacks: the engine reports no clearing of its own. */
    void onPaintCleared();

    /** The pointer can be used in this session. */
    void onPointStarted();

    /** The pointer is gone with the session. */
    void onPointStopped();

    /** Text chat is connected; it can be started. */
    void onTextchatOpened();

    /** Text chat runs, or its warning is over. */
    void onTextchatStarted();

    /** Text chat stopped running. */
    void onTextchatStopped();

    /** A question came in (a line tagged "[?]"); it is in the chat log. */
    void onTextchatEnabled();

    /** A chat message came in; it is in the chat log. */
    void onTextchatSent();

    /** An answer came in (a line tagged "[?r]"); it is in the chat log. */
    void onTextchatFailed();

    /** Text chat raised its warning. */
    void onTextchatDisabled();

    /** An echo came back after this many milliseconds. */
    void onEchoDelay(float delay);

    /** The link quality changed: 1 healthy, 0 not. */
    void onEchoResult(int result);

    /** The voice call is opening. */
    void onRtcOpened();

    /** The local audio track was turned on or off; also its first state when the call module appears. */
    void onLocalAudioChanged(boolean enabled);

    /** The voice call is connected. */
    void onRtcConnected();

    /** The voice call's state: 0 idle when the call module appears, 11 opening, 30 connected, 29 and 31 to 33 ended. */
    void onRtcError(int error);

    /** The remote audio track was turned on or off. */
    void onRemoteAudioChanged(boolean enabled);

    /** The voice call ended. */
    void onRtcClosed();

    /** The session is connecting. */
    void onSessionConnecting();

    /** The session is connected. */
    void onSessionConnected();

    /** A connected session lost its connection. */
    void onSessionDisconnected();

    /** The session is over. */
    void onSessionClosed();

    /** The remote screen is being sent. */
    void onDesktopStarted();

    /** The remote screen is no longer sent. */
    void onDesktopStopped();

    /** A frame came in another size than the one before. */
    void onDesktopResized();

    /** The frames come in too slowly for their size. */
    void onDesktopFailed();

    /** Input is ready to be started. */
    void onInputStarted();

    /** Input is gone with the session. */
    void onInputStopped();

    /** The remote side took control: input can be sent. */
    void onInputEnabled();

    /** Control was taken back. */
    void onInputDisabled();
}
