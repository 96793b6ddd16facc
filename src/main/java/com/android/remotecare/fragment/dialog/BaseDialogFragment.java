/*
 * Shows the friend detail layout in a full-screen dialog style. showDialog stores the arguments
 * and commits the show inside a back-stack transaction, so the system back key or a pop closes the
 * dialog.
 */
package com.android.remotecare.fragment.dialog;

import android.app.Activity;
import android.app.DialogFragment;
import android.app.FragmentManager;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.android.remotecare.qiku.R;

/**
 * Full-screen dialog that shows the friend detail layout. showDialog puts it on the back stack, so
 * popping the stack closes it.
 */
public class BaseDialogFragment extends DialogFragment {

    /**
     * Call this before the fragment is added: setArguments is rejected once the fragment is
     * active.
     */
    public final void showDialog(FragmentManager fm, String tag, Bundle args) {
        setArguments(args);
        // show commits the given transaction, so the add and the back-stack entry happen together.
        show(fm.beginTransaction().addToBackStack(null), tag);
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // Set here so the style is in place before the dialog is created.
        setStyle(STYLE_NORMAL, R.style.FullScreenDialogTheme);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_friend_detail, container, false);
    }
}
