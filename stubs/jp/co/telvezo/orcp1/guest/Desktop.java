/*
 * Stand-in for the remote-control engine's remote desktop receiver
 * (jp.co.telvezo.orcp1.guest.Desktop), which is not in the tree and not served by any registry.
 * No screen capture: a frame is a solid bitmap of the remote screen's size, taken as this device's
 * display size scaled by the zoom parameter (key 4, 16.16 fixed point). The other parameters
 * (codec, quality, bitrate, queue depth, buffering) change nothing in a solid frame.
 * States: 1 ready, 2 started. The constructor reports onCreate and state 1; start() reports 2 and
 * sends a frame; stop() reports 1; flushUint32Param() applies the pushed zoom and, while started,
 * sends a frame of the new size.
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

    public Desktop(ICallback callback) {
        this.callback = callback;
        callback.onCreate(this);
        setState(1);
    }

    public void start() {
        if (state == 1) {
            setState(2);
            sendFrame();
        }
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
            zoom = pendingZoom;
            pendingZoom = -1;
            if (state == 2)
                sendFrame();
        }
    }

    private void sendFrame() {
        final DisplayMetrics dm = Resources.getSystem().getDisplayMetrics();
        final int width = Math.max(1, Math.round(dm.widthPixels * (zoom / 65536f)));
        final int height = Math.max(1, Math.round(dm.heightPixels * (zoom / 65536f)));
        final Bitmap frame = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        frame.eraseColor(Color.DKGRAY);
        callback.onFrame(frame);
    }

    private void setState(int next) {
        final int previous = state;
        state = next;
        callback.onStateChanged(next, previous);
    }
}
