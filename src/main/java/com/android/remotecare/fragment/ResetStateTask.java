package com.android.remotecare.fragment;

/**
 * Returns progress to state 0 and starts ConnectActivity; no loader is touched.
 */
final class ResetStateTask extends ActionTask {
    final ReceiptFragment fragment;

    ResetStateTask(ReceiptFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void execute() {
        fragment.changePhase(0);
        fragment.launchConnectActivity();
    }
}
