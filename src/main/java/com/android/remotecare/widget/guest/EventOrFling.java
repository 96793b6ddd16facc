/*
 * Wraps one of a pending motion or a touch trace; each constructor leaves the other field null.
 */
package com.android.remotecare.widget.guest;

final class EventOrFling
{
    final PendingMotion motionEvent;
    final TouchTrace flingState;
    
    public EventOrFling(PendingMotion pendingMotion)
    {
        this.motionEvent = pendingMotion;
        this.flingState = null;
    }

    public EventOrFling(TouchTrace touchTrace)
    {
        this.motionEvent = null;
        this.flingState = touchTrace;
    }
    
    public final boolean isMotionEvent()
    {
        // Decided by the trace field alone, so an instance built from a null trace also reports
        // true.
        return flingState == null;
    }
}
