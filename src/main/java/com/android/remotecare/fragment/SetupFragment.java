/*
 * Runs the first-run screen. It puts the layout's user name, password, captcha image and captcha
 * answer views into one VendorSignIn. It then gives the sign-in and start buttons listeners that
 * receive this fragment. onAttach runs before onCreateView, so the host activity is already stored
 * as listener when the buttons are wired.
 */
package com.android.remotecare.fragment;

import android.app.Activity;
import android.app.Fragment;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.remotecare.account.VendorAccountCallback;
import com.android.remotecare.account.VendorSignIn;
import com.android.remotecare.qiku.R;

/**
 * First-run screen: sign in with a vendor account (the sign-in button's tag is the vendor type;
 * a captcha and its answer field show when the server asks for one) or start without one. The
 * host activity, a ResultListener, gets the account or null.
 */
public final class SetupFragment extends Fragment {
    Button button;
    VendorSignIn signIn;
    VendorAccountCallback resultCallback;
    ResultListener listener;

    @Override
    public final void onAttach(Activity activity) {
        super.onAttach(activity);
        // Throws ClassCastException at attach time when the host activity does not implement
        // ResultListener.
        listener = (ResultListener) activity;
    }

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.fragment_setup, container, false);
        // signIn is replaced each time the view is created, so it always holds the views of the
        // current layout and not those of a destroyed one.
        signIn = new VendorSignIn(getActivity(), (TextView) root.findViewById(R.id.edit_user_name),
                (TextView) root.findViewById(R.id.edit_password), (ImageView) root.findViewById(R.id.image_captcha),
                (TextView) root.findViewById(R.id.edit_captcha));
        resultCallback = new ResultCallback(this);
        // Both click listeners get the fragment itself rather than the views, so they reach its
        // state through this object.
        root.findViewById(R.id.button_sign_in).setOnClickListener(new ButtonClickListener(this));
        root.findViewById(R.id.button_start).setOnClickListener(new StartClickListener(this));
        return root;
    }
}
