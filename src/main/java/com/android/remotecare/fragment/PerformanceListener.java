/*
 * Host callback that receives the five values confirmed with the performance dialog's OK.
 */
package com.android.remotecare.fragment;

public abstract interface PerformanceListener
{
  public abstract void onPerformanceChanged(int autoAdjust, int codecVersion, int quality, int progressive, int scale);
}
