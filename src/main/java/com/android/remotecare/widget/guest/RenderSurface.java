package com.android.remotecare.widget.guest;

import android.graphics.Canvas;
import android.graphics.Rect;

/**
 * unlockCanvas is called after every lockCanvas, even one that returned null.
 */
public abstract interface RenderSurface {
    public abstract Canvas lockCanvas();

    public abstract void unlockCanvas();

    public abstract Rect getBounds();
}
