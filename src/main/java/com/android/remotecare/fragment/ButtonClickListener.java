/*
 * Starts a sign-in from a tapped button. It stores the button and disables it, then submits the
 * button's tag text with the setup fragment's result callback.
 */
package com.android.remotecare.fragment;

import android.view.View;
import android.widget.Button;

final class ButtonClickListener
  implements View.OnClickListener
{
  final SetupFragment owner;

  ButtonClickListener(SetupFragment fragment)
  {
    owner = fragment;
  }

  @Override
  public final void onClick(View view)
  {
    owner.button = ((Button)view);
    owner.button.setEnabled(false);
    owner.signIn.submit(view.getTag().toString(), owner.resultCallback);
  }
}
