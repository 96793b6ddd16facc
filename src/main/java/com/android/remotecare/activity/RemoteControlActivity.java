package com.android.remotecare.activity;

import com.android.remotecare.activity.control.RemoteControlActivity2;

/**
 * The remote screen on the controlling side; RemoteControlActivity2 is its body.
 */
public class RemoteControlActivity extends RemoteControlActivity2 {
}
