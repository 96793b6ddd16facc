/*
 * Reports a null result to the setup fragment's listener instead of waiting for a sign-in.
 */
package com.android.remotecare.fragment;

import android.view.View;

final class StartClickListener
  implements View.OnClickListener
{
  final SetupFragment owner;

  StartClickListener(SetupFragment fragment)
  {
    owner = fragment;
  }

  @Override
  public final void onClick(View view)
  {
    owner.listener.onResult(null);
  }
}
