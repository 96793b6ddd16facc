/*
 * Carries one event number from ControlCallback.postCode so that handleEvent runs with it on the
 * UI thread.
 */
package com.android.remotecare.activity.control;

final class HandleCodeTask implements Runnable {
    final int code;
    final ControlCallback owner;

    HandleCodeTask(ControlCallback owner, int code) {
        this.owner = owner;
        this.code = code;
    }

    @Override
    public final void run() {
        this.owner.activity.handleEvent(this.code);
    }
}
