/*
 * Collects one support session's figures and sends them when it ends. Screens write the public
 * flags and link figures while the session runs, and reset clears only the touch flags when it
 * starts again. setEndReason copies every field into a JSON object on the calling thread, and a
 * new thread then sends that object, so writes made after the call are not in the report.
 */
package jp.co.telvezo.optialib.model;

import android.content.Context;

import org.json.JSONException;
import org.json.JSONObject;

import jp.co.telvezo.optialib.config.ServerClient;

/**
 * The report of one support session, on the controlling side and on the controlled side. The
 * screens fill the public fields while the session runs; setEndReason sends the report to the
 * server (PUT supports/<session id>) off the main thread. The server keeps the last report sent.
 */
public final class SupportSession {
    private final Context context;
    private final String sessionId;
    private final boolean isHostSide;
    private final boolean isRequester;
    /**
     * Set at construction and never reset, so duration covers the object's whole life, restarts
     * included: an object made 90000 ms before setEndReason reports duration 90000.
     */
    private final long startedAt = System.currentTimeMillis();

    public boolean questionSent;
    public boolean messageSent;
    public boolean mobileActivitySent;
    /** Last echo delay of the link. */
    public float echoDelay;
    public float maxThroughput;
    /** The controlling side drew (paint), controlled (input) or pointed since the session started. */
    public boolean downReceived;
    public boolean traceReceived;
    public boolean upReceived;

    public SupportSession(Context context, String sessionId, boolean isHostSide, boolean isRequester) {
        this.context = context;
        this.sessionId = sessionId;
        this.isHostSide = isHostSide;
        this.isRequester = isRequester;
    }

    /** The session has started (again): the touch flags count from here. */
    public void reset() {
        // The send flags, the link figures and the start time stay as they were.
        downReceived = traceReceived = upReceived = false;
    }

    /**
     * @param byOwn true when this side ended the session
     * @param reason 0 ended normally, 1 ended from a dialog, 2 over time, 3 engine not available,
     *               4 cancelled
     */
    public void setEndReason(boolean byOwn, int reason) {
        final JSONObject root = new JSONObject();
        // JSONObject.put throws JSONException for a NaN or infinite double, so a NaN echoDelay or
        // maxThroughput drops the whole report and nothing is sent.
        try {
            root.put("host", isHostSide).put("requester", isRequester).put("endByOwn", byOwn)
                    .put("endReason", reason).put("duration", System.currentTimeMillis() - startedAt)
                    .put("questionSent", questionSent).put("messageSent", messageSent)
                    .put("mobileActivitySent", mobileActivitySent).put("echoDelay", (double) echoDelay)
                    .put("maxThroughput", (double) maxThroughput).put("painted", downReceived)
                    .put("controlled", traceReceived).put("pointed", upReceived);
        } catch (JSONException e) {
            return;
        }
        // One new thread per call, never joined, and its result is ignored; calling setEndReason
        // twice sends two reports.
        new Thread(new Runnable() {
            @Override
            public void run() {
                new ServerClient(context).updateSupport(sessionId, root);
            }
        }).start();
    }
}
