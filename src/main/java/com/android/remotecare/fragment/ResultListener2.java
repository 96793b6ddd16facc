package com.android.remotecare.fragment;

/**
 * Callback pair for an operation that yields either a string result or an error text.
 */
public interface ResultListener2 {
    void onSuccess(String str);

    void onFailure(String err);
}
