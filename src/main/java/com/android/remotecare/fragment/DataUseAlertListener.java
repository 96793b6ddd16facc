/*
 * Answer to the data-use prompt: accepted or cancelled.
 */
package com.android.remotecare.fragment;

/**
 * Implemented by the parent fragment or activity of CheckDialogFragment.
 */
public interface DataUseAlertListener {
    void onDataUseAccepted();

    void onDataUseCancelled();
}
