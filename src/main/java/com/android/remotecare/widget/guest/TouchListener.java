/*
 * Receives the down, up and trace callbacks that RemoteView forwards from its gesture handling.
 */
package com.android.remotecare.widget.guest;

import jp.co.telvezo.android.userinput.SimpleMotionEvent;

public abstract interface TouchListener {
    public abstract void onDown(SimpleMotionEvent event);

    public abstract void onUp(SimpleMotionEvent event);

    public abstract void onTrace(SimpleMotionEvent event, TouchTrace trace);
}
