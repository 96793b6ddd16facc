/*
 * Same steps as ResetStateTask: progress state 0, then launchConnectActivity, with no loader
 * touched.
 */
package com.android.remotecare.fragment;

final class ResetStateAltTask extends ActionTask {
    final ReceiptFragment fragment;

    ResetStateAltTask(ReceiptFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void execute() {
        fragment.changePhase(0);
        fragment.launchConnectActivity();
    }
}
