/*
 * Ends support with false, where CancelLoaderAction passes true, and touches neither the phase nor
 * the loader here.
 */
package com.android.remotecare.activity.control;

final class SetFlagOffAction extends BaseTask {
    final RemoteControlActivity2 activity;

    SetFlagOffAction(RemoteControlActivity2 activity) {
        super();
        this.activity = activity;
    }

    @Override
    public final void execute() {
        // The peer ended the session.
        this.activity.endSupport(false);
    }
}
