/*
 * Callback contract for the contact action menu: five methods for the choices and one for closing
 * without a choice.
 */
package com.android.remotecare.fragment.friend;

/**
 * Implemented by the activity that shows ContactActionDialogFragment; one call per button, and
 * onActionCancelled when the menu closes without a choice.
 */
public interface ContactActionListener {
    void onControlTarget();

    void onControlLocal();

    void onViewTarget();

    void onViewLocal();

    void onRemoveContact();

    void onActionCancelled();
}
