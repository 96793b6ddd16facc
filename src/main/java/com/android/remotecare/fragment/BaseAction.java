package com.android.remotecare.fragment;

/**
 * Receives the choice made in a list dialog such as RegisterDialogFragment.
 */
public interface BaseAction {
    /**
     * position is the index of the chosen entry.
     */
    void onActionSelected(int position);
}
