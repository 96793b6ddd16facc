/*
 * Forwards a close-button click on a ConnectProgressDialog to the owning fragment's cancel
 * listener, passing the dialog itself.
 */
package com.android.remotecare.fragment.friend;

import android.view.View;

final class CloseClickListener
    implements android.view.View.OnClickListener
{

    public final void onClick(View view)
    {
        // Does nothing once the fragment is detached, because onDetach clears the listener.
        if(dialog.fragment.cancelListener != null)
            dialog.fragment.cancelListener.onCancel(dialog);
    }

    CloseClickListener(ConnectProgressDialog dialog)
    {
        this.dialog = dialog;
    }

    final ConnectProgressDialog dialog;
}
