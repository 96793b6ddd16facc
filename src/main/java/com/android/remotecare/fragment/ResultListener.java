/*
 * Receives the sign-in result; StartClickListener passes null instead of an account.
 */
package com.android.remotecare.fragment;

import com.android.remotecare.account.VendorAccount;

public abstract interface ResultListener
{
  public abstract void onResult(VendorAccount account);
}
