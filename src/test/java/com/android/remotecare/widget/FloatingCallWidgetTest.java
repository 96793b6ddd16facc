/*
 * Tests the floating call widget on a floating-view manager owned by a test service. The widget is
 * built with four runnables that record their names. The test shows the widget, expands it with a
 * tap and checks that hanging up waits for the confirm dialog. Looper time is advanced by hand so
 * delayed show and expand steps run.
 */
package com.android.remotecare.widget;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.IBinder;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import jp.co.telvezo.android.view.floating.FloatingViewManager;
import jp.co.telvezo.ore1.host.service.HostService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class FloatingCallWidgetTest {
    /**
     * A minimal subclass so Robolectric can build a `HostService`; binding is never used and
     * returns null.
     */
    public static class TestHostService extends HostService {
        public IBinder onBind(Intent intent) {
            return null;
        }
    }

    private final HostService service = Robolectric.buildService(TestHostService.class).create().get();
    private final FloatingViewManager manager = new FloatingViewManager(service);
    private final List<String> runs = new ArrayList<>();

    /**
     * Each runnable appends its own name to `runs`, so the test can tell which callback fired and
     * when.
     */
    private Runnable handler(final String name) {
        return new Runnable() {
            public void run() {
                runs.add(name);
            }
        };
    }

    /**
     * A press and release at the same point 50 ms apart, which counts as a tap and not a drag.
     */
    private void tap(View view) {
        long now = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 10, 10, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, 10, 10, 0));
    }

    @Test
    public void showsExpandsAndAsksBeforeHangingUp() {
        FloatingCallWidget widget = new FloatingCallWidget(manager, service, handler("resume"),
                handler("disconnect"), handler("expand"), handler("mute"));
        widget.show();
        // Runs four seconds of posted work, so the icon is added while the balloon is not (or is
        // already gone).
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(4));
        assertTrue(manager.viewIsAdded(widget.iconView));
        assertFalse(manager.viewIsAdded(widget.balloonView));

        tap(widget.iconImage);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals(View.VISIBLE, widget.expandedLayout.getVisibility());
        assertEquals(View.VISIBLE, widget.expandedIconImage.getVisibility());

        widget.expandedLayout.findViewById(com.android.remotecare.qiku.R.id.bt_exit).performClick();
        assertTrue(widget.disconnectDialog.isShowing());
        // The exit button only opens the dialog; no callback fires until the positive button is
        // pressed.
        assertTrue(runs.isEmpty());
        widget.disconnectDialog.getPositiveButton().performClick();
        assertEquals("disconnect", runs.get(0));

        widget.dismiss();
        assertFalse(manager.viewIsAdded(widget.iconView));
    }
}
