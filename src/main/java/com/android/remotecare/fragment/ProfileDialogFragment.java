/*
 * Builds the profile dialog from its arguments, then keeps the edited nickname and the chosen
 * portrait number in its own fields. A portrait tap advances portraitId and its image together.
 * The Save button passes the nickname text and portraitId to ContactListActivity.changeProfile, so
 * the host must be that activity. Cancelling or touching outside closes the dialog without saving.
 */
package com.android.remotecare.fragment;

import android.app.Dialog;
import android.app.DialogFragment;
import android.app.FragmentManager;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.remotecare.activity.ContactListActivity;
import com.android.remotecare.dialog.DialogBuilder;
import com.android.remotecare.qiku.R;

/**
 * Shows the own profile from the arguments "nickname", "protraitid" (the portrait number),
 * "protraitimgid" (its drawable id) and "vendorid". The nickname can be edited and a tap on the
 * portrait steps to the next one; Save hands both to the main screen.
 */
public final class ProfileDialogFragment extends DialogFragment
        implements View.OnClickListener, DialogInterface.OnClickListener {
    private EditText nickname;
    private ImageView portrait;
    /**
     * Number of the portrait shown, starting from the "protraitid" argument; this number, not the
     * image id, is what gets saved.
     */
    private int portraitId;

    public final void show(FragmentManager fm, Bundle profile) {
        setArguments(profile);
        fm.beginTransaction().add(this, "profile").commitAllowingStateLoss();
    }

    @Override
    public final Dialog onCreateDialog(Bundle savedInstanceState) {
        Bundle profile = getArguments();
        View view = getActivity().getLayoutInflater().inflate(R.layout.fragment_profile_dialog, null, false);
        nickname = (EditText) view.findViewById(R.id.text_nickname);
        nickname.setText(profile.getString("nickname"));
        // Number and image come from separate arguments, so the caller must give a matching pair.
        portraitId = profile.getInt("protraitid");
        portrait = (ImageView) view.findViewById(R.id.image_portrait);
        portrait.setImageResource(profile.getInt("protraitimgid"));
        portrait.setOnClickListener(this);
        ((TextView) view.findViewById(R.id.text_my_vendorid)).setText(profile.getString("vendorid"));
        Dialog dialog = new DialogBuilder(getActivity()).setCustomView(view)
                .setPositiveButton(R.string.save_profile, this).create();
        dialog.setCanceledOnTouchOutside(true);
        return dialog;
    }

    /** The portraits are the drawables portrait_0, portrait_1, ...; after the last comes the first. */
    @Override
    public final void onClick(View view) {
        // getIdentifier returns 0 when no drawable has that name. Example: portraitId 4 with no
        // portrait_5 gives next 0, so portraitId becomes 0 and portrait_0 shows; if portrait_5
        // exists, portraitId becomes 5.
        int next = getResources().getIdentifier("portrait_" + (portraitId + 1), "drawable", getActivity().getPackageName());
        portraitId = next == 0 ? 0 : portraitId + 1;
        portrait.setImageResource(next == 0 ? R.drawable.portrait_0 : next);
    }

    /**
     * Only the Save button is set, so this runs for Save alone.
     */
    @Override
    public final void onClick(DialogInterface dialog, int which) {
        ((ContactListActivity) getActivity()).changeProfile(nickname.getText().toString(), portraitId);
    }
}
