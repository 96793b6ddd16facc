/*
 * Carries a sign-in result onto the UI thread, where ResultCallback posts it, and hands it to the
 * setup fragment's listener.
 */
package com.android.remotecare.fragment;

import com.android.remotecare.account.VendorAccount;

final class ResultRunnable
  implements Runnable
{
  final ResultCallback owner;
  final VendorAccount result;

  ResultRunnable(ResultCallback callback, VendorAccount account)
  {
    owner = callback;
    result = account;
  }

  @Override
  public final void run()
  {
    owner.owner.listener.onResult(result);
  }
}
