package com.android.remotecare.activity.control;

import com.android.remotecare.activity.ControlAction;

/**
 * Subclasses use the package-private byte constructor; the byte itself is ignored.
 */
abstract class BaseAction implements ControlAction {
    BaseAction() {
    }

    BaseAction(byte by) {
        this();
    }
}
