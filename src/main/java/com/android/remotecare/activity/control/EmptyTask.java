/*
 * An action whose execute does nothing, so running it leaves owner's phase, flags and controller
 * untouched.
 */
package com.android.remotecare.activity.control;

final class EmptyTask
extends BaseTask {
    final RemoteControlActivity2 owner;

    EmptyTask(RemoteControlActivity2 remoteControlActivity2) {
        this.owner = remoteControlActivity2;
    }

    @Override
    public final void execute() {
    }
}
