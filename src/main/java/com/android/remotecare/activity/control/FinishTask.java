/*
 * Finishes owner without touching session state or loaders, so whatever state was last set
 * remains.
 */
package com.android.remotecare.activity.control;

final class FinishTask
extends BaseAction {
    final ConnectActivity2 owner;

    FinishTask(ConnectActivity2 connectActivity2) {
        this.owner = connectActivity2;
    }

    @Override
    public final void execute() {
        this.owner.finish();
    }
}
