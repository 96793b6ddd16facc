/*
 * Pairs a simple motion event with an active flag.
 */
package com.android.remotecare.widget.guest;

import jp.co.telvezo.android.userinput.SimpleMotionEvent;

final class PendingMotion
{
    boolean active;
    SimpleMotionEvent motionEvent;
}
