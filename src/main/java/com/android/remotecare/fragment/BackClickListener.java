/*
 * Click handler that pops the owning fragment manager's back stack, undoing its last back-stack
 * transaction.
 */
package com.android.remotecare.fragment;

import android.view.View;

final class BackClickListener
  implements View.OnClickListener
{
  final android.app.Fragment owner;

  BackClickListener(android.app.Fragment fragment)
  {
    owner = fragment;
  }

  @Override
  public final void onClick(View view)
  {
    owner.getFragmentManager().popBackStack();
  }
}
