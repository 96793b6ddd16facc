package com.android.remotecare.activity;

/**
 * Control action run by the activities.
 */
public interface ControlAction {
    /**
     * Execute the control action.
     */
    void execute();
}
