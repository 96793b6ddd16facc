/*
 * A Dialog that carries a public tag string set by callers.
 */
package com.android.remotecare.fragment;

import android.app.Dialog;
import android.content.Context;

public final class DialogWithTag extends Dialog
{
  public String tag;

  protected DialogWithTag(Context context)
  {
    super(context);
  }
}
