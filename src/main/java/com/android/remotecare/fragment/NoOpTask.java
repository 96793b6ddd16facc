package com.android.remotecare.fragment;

/**
 * execute has no effect: it makes no progress change and no loader call.
 */
final class NoOpTask extends ActionTask {
    final ReceiptFragment fragment;

    NoOpTask(ReceiptFragment fragment) {
        super((byte) 0);
        this.fragment = fragment;
    }

    @Override
    public void execute() {
    }
}
