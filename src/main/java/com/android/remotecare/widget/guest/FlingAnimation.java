package com.android.remotecare.widget.guest;

final class FlingAnimation implements Runnable {
    final RemoteView view;
    private long startTime;
    private long durationMs;
    private long endTime;
    private long lastTime;
    private float velocityX;
    private float velocityY;

    public FlingAnimation(RemoteView paramRemoteView, long paramLong,
            float paramFloat1, float paramFloat2) {
        this.view = paramRemoteView;
        // The glide lasts three times as long as the gesture, e.g. 100ms gives 300ms.
        this.durationMs = (3L * paramLong);
        int i = computeScale(paramLong);
        this.startTime = System.currentTimeMillis();
        this.lastTime = this.startTime;
        this.endTime = (this.startTime + this.durationMs);
        // E.g. velocity 1200 over a 100ms gesture gives multiplier 2 and duration 300, so the view
        // moves 8 per elapsed ms.
        this.velocityX = ((paramFloat1 == 0.0F) ? 0.0F : i * paramFloat1
                / (float) this.durationMs);
        this.velocityY = ((paramFloat2 == 0.0F) ? 0.0F : i * paramFloat2
                / (float) this.durationMs);
    }

    // Shorter flings get a larger speed multiplier (8, 4, 2 or 1)
    private static int computeScale(long paramLong) {
        int i = 3;
        // Thresholds double from 37: under 37 gives 8, under 74 gives 4, under 148 gives 2,
        // otherwise 1.
        for (long l = 37L; (i > 0) && (paramLong >= l); l <<= 1) {
            i--;
        }

        return 1 << i;
    }

    @Override
    public final void run() {
        // Runs until view.zooming is cleared, one pass every 10 ms.
        while (true) {
            if (!view.zooming)
                return;

            long l1 = System.currentTimeMillis();
            long l2;
            // Past the end, only the time left up to endTime moves the view.
            if (l1 > this.endTime) {
                this.view.cancelFling();
                l2 = this.endTime - this.lastTime;
            } else {
                l2 = l1 - this.lastTime;
                this.lastTime = System.currentTimeMillis();
            }

            this.view.displayRect.offset((int) (l2 * this.velocityX),
                    (int) (l2 * this.velocityY));
            // Speed decays by 10% per pass, however much time the pass took.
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
