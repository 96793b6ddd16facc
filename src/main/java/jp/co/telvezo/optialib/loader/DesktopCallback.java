/*
 * Copies the desktop module's events into RelayControlLoader's fields and notifications. The
 * create and destroy calls set and clear the loader's desktop handle, and moving into or out of
 * state 2 becomes a started or stopped report. Each frame replaces the loader's frame, bumps its
 * counter and sets bitmapPending.
 */
package jp.co.telvezo.optialib.loader;

import android.graphics.Bitmap;

import jp.co.telvezo.orcp1.guest.Desktop;

/**
 * Mirrors the desktop module into the outer loader: its states (1 ready, 2 started) and each
 * frame, which becomes the loader's frame and is marked for delivery to the listener.
 */
final class DesktopCallback implements Desktop.ICallback {
    final RelayControlLoader outer;

    DesktopCallback(RelayControlLoader outer) {
        this.outer = outer;
    }

    /** Hands the current frame to the listener again on the next pass. */
    final void requestFullUpdate() {
        this.outer.bitmapPending = true;
    }

    @Override
    public final void onCreate(Desktop desktop) {
        this.outer.desktop = desktop;
    }

    @Override
    public final void onDestroy() {
        this.outer.desktop = null;
    }

    @Override
    public final void onStateChanged(final int current, final int previous) {
        // current is tested first, so a change from 2 to 2 would report started again, never
        // stopped.
        if (current == 2)
            this.outer.notifyDesktopStarted();
        else
        if (previous == 2)
            this.outer.notifyDesktopStopped();
    }

    @Override
    public final void onFrame(Bitmap frame) {
        final Bitmap before = this.outer.frame;

        this.outer.frame = frame;
        this.outer.frameIndex++;
        this.outer.bitmapPending = true;

        // The first frame has no predecessor and never reports a resize; after that, a change in
        // either side, such as 800x600 to 800x480, does.
        if (before != null && (before.getWidth() != frame.getWidth() || before.getHeight() != frame.getHeight()))
            this.outer.notifyDesktopResized();
    }
}
