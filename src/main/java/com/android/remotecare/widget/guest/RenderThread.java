/*
 * Base class for a renderer that draws on a background thread. start runs the subclass's draw
 * through RenderTask on a new thread, unless one is still alive. stop raises interrupted, then
 * waits for that thread to end. Subclasses lock and unlock the surface's canvas through the
 * wrappers here.
 */
package com.android.remotecare.widget.guest;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Rect;

import jp.co.telvezo.optialib.config.AppPreferences;

public abstract class RenderThread {
    private final float scale = 0.01f;

    protected boolean interrupted = true;
    private RenderSurface surface;
    private Thread thread;
    private Runnable task = new RenderTask(this);

    private final AppPreferences settings;

    public RenderThread(Context context, RenderSurface surface) {
        this.settings = AppPreferences.getInstance(context);
        this.surface = surface;
    }

    private boolean isThreadAlive() {
        return (thread != null) && (thread.isAlive());
    }

    protected final Canvas getCanvas() {
        return surface.lockCanvas();
    }

    protected final void unlockCanvas() {
        surface.unlockCanvas();
    }

    /**
     * The stored remote scale setting times 0.01; e.g. 150 gives 1.5.
     */
    protected final float getScale() {
        return settings.getRemoteScale() * scale;
    }

    protected final Rect getBounds() {
        return surface.getBounds();
    }

    abstract void draw();

    public void stop() {
        interrupted = true;
        // Polls every millisecond until the drawing thread exits. RippleRenderer.draw checks
        // interrupted on each pass, so its loop ends on the next pass.
        while (isThreadAlive()) {
            try {
                Thread.sleep(1L);
            } catch (InterruptedException ignored) {
            }
        }
    }

    protected final void start() {
        if (!isThreadAlive()) {
            thread = new Thread(task);
            thread.start();
        }
    }
}
