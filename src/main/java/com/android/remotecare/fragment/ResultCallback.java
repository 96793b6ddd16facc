package com.android.remotecare.fragment;

import android.app.Activity;
import android.widget.Toast;

import com.android.remotecare.account.VendorAccount;
import com.android.remotecare.account.VendorAccountCallback;

/**
 * Returns account results to SetupFragment's listener and re-enables the submit button when a
 * request ends.
 */
final class ResultCallback implements VendorAccountCallback
{
  final SetupFragment owner;

  ResultCallback(SetupFragment fragment)
  {
    owner = fragment;
  }

  @Override
  public final void onComplete()
  {
    owner.button.setEnabled(true);
  }

  @Override
  public final void onResult(VendorAccount vendorAccount)
  {
    // Results arriving after the fragment has left its activity are dropped; the rest reach the
    // listener on the UI thread.
    Activity activity = owner.getActivity();
    if (activity == null)
      return;

    activity.runOnUiThread(new ResultRunnable(this, vendorAccount));
  }

  @Override
  public final void onError(String msg)
  {
    // Re-enables the button disabled on submit so the user can retry. As in onResult, an error
    // arriving after the fragment has left its activity shows nothing.
    owner.button.setEnabled(true);
    if (owner.getActivity() != null)
      Toast.makeText(owner.getActivity(), msg, Toast.LENGTH_SHORT).show();
  }
}
