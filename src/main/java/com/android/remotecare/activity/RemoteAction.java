package com.android.remotecare.activity;

/**
 * Subclasses use either constructor; the byte one's value is ignored.
 */
abstract class RemoteAction implements ControlAction {
    RemoteAction() {
    }

    RemoteAction(byte b) {
        this();
    }
}
