/*
 * Queued marker position, copied from a motion event.
 */
package com.android.remotecare.widget.guest;

final class PointSample
{
    float x;
    float y;
}
