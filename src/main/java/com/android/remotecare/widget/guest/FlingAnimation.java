/*
 * Animates a fling by repeatedly offsetting the remote view's display rect. The constructor turns
 * fling velocity into a step per elapsed millisecond. That step is spread over three times the
 * gesture duration and scaled up for short gestures. run then moves the rect by elapsed time times
 * velocity, shrinks velocity by a tenth per pass and requests a redraw, calling cancelFling once
 * the end time is past.
 */
package com.android.remotecare.widget.guest;

final class FlingAnimation implements Runnable {
    final RemoteView view;
    private long startTime;
    private long durationMs;
    private long endTime;
    private long lastTime;
    private float velocityX;
    private float velocityY;

    public FlingAnimation(RemoteView view, long gestureDuration,
            float flingVelocityX, float flingVelocityY) {
        this.view = view;
        this.durationMs = (3L * gestureDuration);
        int multiplier = computeScale(gestureDuration);
        this.startTime = System.currentTimeMillis();
        this.lastTime = this.startTime;
        this.endTime = (this.startTime + this.durationMs);
        // The zero check keeps a still axis at 0 when the gesture duration is 0, where 0 / 0 would
        // give NaN.
        this.velocityX = ((flingVelocityX == 0.0F) ? 0.0F : multiplier * flingVelocityX
                / (float) this.durationMs);
        this.velocityY = ((flingVelocityY == 0.0F) ? 0.0F : multiplier * flingVelocityY
                / (float) this.durationMs);
    }

    // Shorter flings get a larger speed multiplier (8, 4, 2 or 1)
    private static int computeScale(long gestureDuration) {
        // Each step halves the multiplier and doubles the threshold: 30 ms gives 8, 50 gives 4,
        // 100 gives 2, 148 or more gives 1.
        int shift = 3;
        for (long threshold = 37L; (shift > 0) && (gestureDuration >= threshold); threshold <<= 1) {
            shift--;
        }

        return 1 << shift;
    }

    @Override
    public final void run() {
        // Runs until view.zooming is cleared, one pass every 10 ms.
        while (true) {
            if (!view.zooming)
                return;

            long now = System.currentTimeMillis();
            long elapsed;
            if (now > this.endTime) {
                this.view.cancelFling();
                // Past the end, the step covers only the time left up to endTime.
                elapsed = this.endTime - this.lastTime;
            } else {
                elapsed = now - this.lastTime;
                this.lastTime = System.currentTimeMillis();
            }

            this.view.displayRect.offset((int) (elapsed * this.velocityX),
                    (int) (elapsed * this.velocityY));
            this.velocityX *= 0.9F;
            this.velocityY *= 0.9F;
            this.view.contentView.postInvalidate();
            try {
                Thread.sleep(10L);
            } catch (InterruptedException ignored) {
            }
        }
    }
}
