package com.android.remotecare.fragment;

import com.android.remotecare.activity.ControlAction;

/**
 * Base of the fragment's control actions; subclasses implement execute.
 */
abstract class ActionTask implements ControlAction {
    private ActionTask() {
    }

    /**
     * The byte argument is ignored; subclasses pass (byte) 0 to reach the private constructor.
     */
    ActionTask(byte b) {
        this();
    }
}
