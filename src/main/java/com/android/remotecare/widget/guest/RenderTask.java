/*
 * Runnable that runs its RenderThread's draw on the thread RenderThread.start creates.
 */
package com.android.remotecare.widget.guest;

final class RenderTask implements Runnable {
    final RenderThread owner;

    RenderTask(RenderThread owner) {
        this.owner = owner;
    }

    @Override
    public final void run() {
        owner.draw();
    }
}
