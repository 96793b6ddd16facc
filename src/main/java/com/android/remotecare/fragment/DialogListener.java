package com.android.remotecare.fragment;

/**
 * Implemented by the parent fragment or the activity of a confirm dialog. Each call carries the
 * dialog's tag.
 */
public interface DialogListener {
    /** The positive (yes) button was pressed. */
    void onAccept(String tag);

    /** The negative (no) button was pressed, or the dialog was cancelled. */
    void onReject(String tag);

    /** The dialog was dismissed, after any of the above too. */
    void onClose(String tag);
}
