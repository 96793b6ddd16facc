/*
 * Stand-in for the remote-control engine's remote desktop receiver
 * (jp.co.telvezo.orcp1.guest.Desktop), which is not in the tree and not served by any registry.
 * No screen capture: a frame is a solid bitmap of the remote screen's size, taken as this device's
 * display size scaled by the zoom parameter (key 4, 16.16 fixed point; 0, the app's automatic
 * picture, is the display size). The other parameters (codec, quality, bitrate, queue depth,
 * buffering) change nothing in a solid frame.
 * States: 1 ready, 2 started. The constructor reports onCreate and state 1; start() reports 2;
 * stop() reports 1; flushUint32Param() applies the pushed zoom; while started, each pass of the
 * session (progress(), called by Guest) sends a frame of the current size.
 */
package jp.co.telvezo.orcp1.guest;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.util.DisplayMetrics;

public class Desktop {
    public interface ICallback {
        void onCreate(Desktop desktop);

        void onDestroy();

        void onStateChanged(int current, int previous);

        void onFrame(Bitmap frame);
    }

    private final ICallback callback;
    private int state = 0;
    private int zoom = 0x10000;
    private int pendingZoom = -1;
    private Bitmap frame;

    public Desktop(ICallback callback) {
        this.callback = callback;
        callback.onCreate(this);
        setState(1);
    }

    public void start() {
        if (state == 1)
            setState(2);
    }

    public void stop() {
        if (state == 2)
            setState(1);
    }

    public void pushUint32Param(int key, int value) {
        if (key == 4)
            pendingZoom = value;
    }

    public void flushUint32Param() {
        if (pendingZoom != -1) {
            zoom = pendingZoom == 0 ? 0x10000 : pendingZoom;
            pendingZoom = -1;
        }
    }

    /** One session pass: a started desktop sends a frame (one bitmap while the size holds). */
    public void progress() {
        if (state != 2)
            return;
        final DisplayMetrics dm = Resources.getSystem().getDisplayMetrics();
        final int width = Math.max(1, Math.round(dm.widthPixels * (zoom / 65536f)));
        final int height = Math.max(1, Math.round(dm.heightPixels * (zoom / 65536f)));
        if (frame == null || frame.getWidth() != width || frame.getHeight() != height) {
            frame = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
            frame.eraseColor(Color.DKGRAY);
        }
        callback.onFrame(frame);
    }

    private void setState(int next) {
        final int previous = state;
        state = next;
        callback.onStateChanged(next, previous);
    }
}
