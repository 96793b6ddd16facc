/*
 * Package-private base type for every action that ConnectActivity2 stores in its state table.
 */
package com.android.remotecare.activity.control;

import com.android.remotecare.activity.ControlAction;

abstract class BaseAction implements ControlAction {
    BaseAction() {
    }
}
