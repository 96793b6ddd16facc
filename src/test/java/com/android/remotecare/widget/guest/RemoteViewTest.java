/*
 * Tests how the remote screen view fits a frame into its bounds and turns view touches into image
 * pixel coordinates. It also checks how that depends on the touch mode, that touches still work
 * after the view leaves a window and comes back, and that a fling keeps moving a zoomed image.
 * Each test uses an 800x600 view with a 1580x580 frame and records listener calls as text.
 */
package com.android.remotecare.widget.guest;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

import jp.co.telvezo.android.userinput.SimpleMotionEvent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class RemoteViewTest {
    private final Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
    private final List<String> heard = new ArrayList<>();

    /**
     * Each callback records its kind and the event's rounded coordinates, so one list compares
     * both.
     */
    private final TouchListener listener = new TouchListener() {
        public void onDown(SimpleMotionEvent event) {
            heard("down", event);
        }

        public void onUp(SimpleMotionEvent event) {
            heard("up", event);
        }

        public void onTrace(SimpleMotionEvent event, TouchTrace trace) {
            heard("trace", event);
        }
    };

    private void heard(String what, SimpleMotionEvent event) {
        heard.add(what + " " + Math.round(event.getX()) + "," + Math.round(event.getY()));
    }

    /** An 800x600 view showing a 1580x580 frame. */
    private RemoteView framed() {
        RemoteView view = new RemoteView(activity);
        view.measure(View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(600, View.MeasureSpec.EXACTLY));
        view.layout(0, 0, 800, 600);
        view.setFrame(Bitmap.createBitmap(1580, 580, Bitmap.Config.ARGB_8888));
        return view;
    }

    private static void touch(RemoteView view) {
        long now = SystemClock.uptimeMillis();
        // Touches the view's centre, (400, 300), which the fitted image maps to its own centre
        // pixel.
        view.contentView.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 400, 300, 0));
    }

    @Test
    public void fitsAndCentresTheFrameAndMapsTouchesPerMode() {
        RemoteView view = framed();
        // 800 / (1580 + 20) fits the width; the 790x290 image is centred.
        assertEquals(new Rect(5, 155, 795, 445), view.displayRect);

        view.setListener(listener);
        // Four modes give only three events, so one of these modes reports nothing to the
        // listener.
        for (int mode : new int[] { 0, 2, 3, 4 }) {
            view.setMode(mode);
            touch(view);
        }
        // The view's middle is the image's middle, pixel (790, 290).
        assertEquals(List.of("trace 790,290", "down 790,290", "up 790,290"), heard);
    }

    @Test
    public void aViewTakenOffItsWindowAndPutBackStillHearsTouches() {
        RemoteView view = framed();
        view.setListener(listener);
        view.setMode(3);
        // The view is removed from the window and added again before the touch. The one event
        // heard shows its touch handling still works after reattaching.
        activity.setContentView(view);
        activity.setContentView(new View(activity));
        activity.setContentView(view);
        touch(view);
        assertEquals(1, heard.size());
    }

    @Test
    public void aFlingGlidesTheZoomedImageForItsWholeDuration() throws Exception {
        RemoteView view = framed();
        // Zoomed to 1.0, beyond the fit: the image's left edge is at -390.
        view.onDoubleTap();
        view.onFling(100, 1200, 0);
        // Waits up to about a second while the glide is still running, then checks where it
        // stopped.
        for (int i = 0; i < 100 && view.zooming; i++) {
            Thread.sleep(10);
        }
        // 8 px per ms at first (multiplier 2 over 300 ms); a few px if the speed is gone at once.
        assertTrue(view.displayRect.left + 390 > 200);
    }
}
