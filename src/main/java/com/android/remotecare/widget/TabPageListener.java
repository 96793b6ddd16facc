package com.android.remotecare.widget;

import android.support.v4.view.bp;

/**
 * Declares no members of its own. Everything comes from bp.
 */
public interface TabPageListener extends bp
{
}
