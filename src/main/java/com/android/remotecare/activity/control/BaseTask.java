/*
 * Gives the RemoteControlActivity2 actions a shared, stateless base that implements ControlAction.
 */
package com.android.remotecare.activity.control;

import com.android.remotecare.activity.ControlAction;

abstract class BaseTask
implements ControlAction {
    BaseTask() {
    }
}
