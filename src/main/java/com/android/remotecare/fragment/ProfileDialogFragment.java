package com.android.remotecare.fragment;

import android.app.Dialog;
import android.app.DialogFragment;
import android.app.FragmentManager;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.remotecare.dialog.DialogBuilder;
import com.android.remotecare.qiku.R;

/**
 * Shows the own profile from the arguments "nickname", "protraitimgid" (a drawable id) and
 * "vendorid".
 */
public final class ProfileDialogFragment extends DialogFragment {

    public final void show(FragmentManager fm, Bundle profile) {
        setArguments(profile);
        fm.beginTransaction().add(this, "profile").commitAllowingStateLoss();
    }

    @Override
    public final Dialog onCreateDialog(Bundle savedInstanceState) {
        Bundle profile = getArguments();
        View view = getActivity().getLayoutInflater().inflate(R.layout.fragment_profile_dialog, null, false);
        ((TextView) view.findViewById(R.id.text_nickname)).setText(profile.getString("nickname"));
        ((ImageView) view.findViewById(R.id.image_portrait)).setImageResource(profile.getInt("protraitimgid"));
        ((TextView) view.findViewById(R.id.text_my_vendorid)).setText(profile.getString("vendorid"));
        Dialog dialog = new DialogBuilder(getActivity()).setCustomView(view).create();
        dialog.setCanceledOnTouchOutside(true);
        return dialog;
    }
}
