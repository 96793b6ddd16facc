/*
 * Shows a one-message progress dialog and forwards its cancellation. show() packs the message into
 * the arguments and adds the fragment by transaction, and onCreateView reads it back into the text
 * view. onAttach picks who hears a cancel: the parent fragment when it implements
 * OnCancelListener, otherwise the host activity, which then must implement it. onDetach drops that
 * reference, so a late cancel reaches only the base class.
 */
package com.android.remotecare.fragment;

import android.app.Activity;
import android.app.DialogFragment;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.TextView;

import com.android.remotecare.qiku.R;
import com.android.remotecare.g.WindowStyler;

public final class ProgressDialogFragment extends DialogFragment
{
  private DialogInterface.OnCancelListener cancelListener;

  /**
   * Replaces the arguments on each call, so the latest message is the one shown.
   */
  public final void show(FragmentManager fragmentManager, String tag, String message)
  {
    Bundle args = new Bundle();
    args.putString("message", message);
    setArguments(args);

    FragmentTransaction transaction = fragmentManager.beginTransaction();
    transaction.add(this, tag);
    // Allowing state loss lets this commit run after the host has saved its state, without
    // throwing.
    transaction.commitAllowingStateLoss();
  }

  @Override
  public final void onAttach(Activity activity)
  {
    super.onAttach(activity);
    // The style is set here because it must be in place before the dialog is created.
    setStyle(STYLE_NORMAL, R.style.ProgressDialogTheme);

    if (getParentFragment() instanceof DialogInterface.OnCancelListener) {
      cancelListener = ((DialogInterface.OnCancelListener)getParentFragment());
      return;
    }

    if (!(activity instanceof DialogInterface.OnCancelListener)) {
      throw new ClassCastException("listener faild");
    }
    cancelListener = ((DialogInterface.OnCancelListener)activity);
  }

  @Override
  public final void onCancel(DialogInterface dialog)
  {
    if (cancelListener != null)
      cancelListener.onCancel(dialog);
    super.onCancel(dialog);
  }

  @Override
  public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
  {
    Window window = getDialog().getWindow();
    WindowStyler.applyStatusBarStyle(window);
    View rootView = inflater.inflate(R.layout.fragment_progress_dialog, null, false);

    Bundle arguments = getArguments();
    ((TextView)rootView.findViewById(R.id.text_message)).setText(arguments.getString("message"));
    return rootView;
  }

  @Override
  public final void onDetach()
  {
    cancelListener = null;
    super.onDetach();
  }
}
