/*
 * Abstract base for the remote activity's actions; it declares only an empty constructor.
 */
package com.android.remotecare.activity;

abstract class RemoteAction implements ControlAction {
    RemoteAction() {
    }
}
