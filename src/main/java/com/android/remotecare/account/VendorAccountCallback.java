/*
 * Receives one vendor sign-in's outcome. VendorSignIn calls onError alone, and never onResult, for
 * a failure or a new captcha.
 */
package com.android.remotecare.account;

/**
 * Hears how a vendor sign-in ends: the account, or an error message; onComplete after a success.
 */
public interface VendorAccountCallback {
    void onComplete();

    void onResult(VendorAccount account);

    void onError(String msg);
}
