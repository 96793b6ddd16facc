package com.android.remotecare.activity;

/**
 * The no-arg constructor is private, so subclasses must use the byte one, whose value is ignored.
 */
abstract class RemoteAction implements ControlAction {
    private RemoteAction() {
    }

    RemoteAction(byte b) {
        this();
    }
}
