/*
 * Shows a connection progress dialog whose message and nickname travel through the fragment
 * arguments, and reports cancellation to a parent fragment or activity. It must be shown through
 * showProgress, because onCreateDialog reads those arguments and has ConnectProgressDialog display
 * them. The cancel listener found in onAttach sits in a package-private field that
 * CloseClickListener also reads.
 */
package com.android.remotecare.fragment.friend;

import android.app.Activity;
import android.app.Dialog;
import android.app.DialogFragment;
import android.app.FragmentManager;
import android.content.DialogInterface;
import android.os.Bundle;

public class ConnectDialogFragment extends DialogFragment
{

    public ConnectDialogFragment()
    {
    }

    public final void showProgress(FragmentManager fragmentmanager, String tag, String message, String nickname, int portrait)
    {
        Bundle bundle = new Bundle();
        bundle.putString("message", message);
        bundle.putString("nickname", nickname);
        bundle.putInt("portrait", portrait);
        setArguments(bundle);
        super.show(fragmentmanager, tag);
    }

    /**
     * The parent fragment wins over the activity; if neither implements OnCancelListener,
     * attaching throws ClassCastException.
     */
    public void onAttach(Activity activity)
    {
        super.onAttach(activity);
        if(getParentFragment() instanceof android.content.DialogInterface.OnCancelListener)
        {
            cancelListener = (android.content.DialogInterface.OnCancelListener)getParentFragment();
            return;
        }
        if(activity instanceof android.content.DialogInterface.OnCancelListener)
        {
            cancelListener = (android.content.DialogInterface.OnCancelListener)activity;
            return;
        } else
        {
            throw new ClassCastException("listener faild");
        }
    }

    public void onCancel(DialogInterface dialoginterface)
    {
        if(cancelListener != null)
            cancelListener.onCancel(dialoginterface);
        super.onCancel(dialoginterface);
    }

    public Dialog onCreateDialog(Bundle bundle)
    {
        ConnectProgressDialog dialog = new ConnectProgressDialog(this, getActivity());
        bundle = getArguments();
        dialog.bindContent(bundle.getString("message"), bundle.getString("nickname"));
        return dialog;
    }

    /**
     * Cleared so that a detached fragment no longer calls back into its old host;
     * CloseClickListener checks this field for null.
     */
    public void onDetach()
    {
        cancelListener = null;
        super.onDetach();
    }

    DialogInterface.OnCancelListener cancelListener;
}
