/*
 * Replacement for the device SDK's floating view parameters
 * (jp.co.telvezo.android.view.floating.FloatingViewParams), which are not in the tree and not
 * served by any registry: overlay window layout parameters (a wrap-content, translucent,
 * unfocusable application overlay) with the setters the app calls.
 */
package jp.co.telvezo.android.view.floating;

import android.graphics.PixelFormat;
import android.view.WindowManager;

public class FloatingViewParams extends WindowManager.LayoutParams {
    public FloatingViewParams() {
        super(WRAP_CONTENT, WRAP_CONTENT, TYPE_APPLICATION_OVERLAY, FLAG_NOT_FOCUSABLE,
                PixelFormat.TRANSLUCENT);
    }

    public void setTouchable(boolean touchable) {
        if (touchable)
            flags &= ~FLAG_NOT_TOUCHABLE;
        else
            flags |= FLAG_NOT_TOUCHABLE;
    }

    public void setGravity(int gravity) {
        this.gravity = gravity;
    }

    /** Offsets from the edges that the gravity names. */
    public void setPosition(int x, int y) {
        this.x = x;
        this.y = y;
    }
}
