package com.android.remotecare.activity.control;

/**
 * Posted by ControlCallback.onTextchatOpened() so the sessionController call runs on the UI thread.
 */
final class ResumeLoaderTask implements Runnable {
    final ControlCallback owner;

    ResumeLoaderTask(ControlCallback owner) {
        this.owner = owner;
    }

    @Override
    public final void run() {
        this.owner.activity.sessionController.requestTextchatStart();
    }
}
