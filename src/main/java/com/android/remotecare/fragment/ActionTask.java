/*
 * Package-private abstract base through which the fragment tasks implement ControlAction.
 */
package com.android.remotecare.fragment;

import com.android.remotecare.activity.ControlAction;

abstract class ActionTask implements ControlAction {
    ActionTask() {
    }
}
