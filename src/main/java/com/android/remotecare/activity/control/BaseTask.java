package com.android.remotecare.activity.control;

import com.android.remotecare.activity.ControlAction;

abstract class BaseTask
implements ControlAction {
    BaseTask() {
    }

    /**
     * The byte argument is ignored; it only gives subclasses a non-private constructor.
     */
    BaseTask(byte marker) {
        this();
    }
}
