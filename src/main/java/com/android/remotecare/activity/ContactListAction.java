package com.android.remotecare.activity;

/**
 * Operation for the contact list GUI.
 */
abstract class ContactListAction implements ControlAction {
    /**
     * Construct a new contact list action.
     */
    ContactListAction() {
        // Adds no state; each subclass keeps its own activity reference.
        super();
    }
}
