package com.android.remotecare.fragment;

import android.app.Dialog;

/**
 * A Dialog carrying a tag string that callers set.
 */
public final class DialogWithTag extends Dialog
{
  public String tag;

  protected DialogWithTag()
  {
    super(null);
  }
}
