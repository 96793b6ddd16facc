/*
 * Queued copy of a stroke event's action and position.
 */
package com.android.remotecare.widget.guest;

final class MotionSample
{
    int action;
    float x;
    float y;
}
