package com.android.remotecare.activity;

import android.content.Context;
import android.os.Bundle;

import com.android.remotecare.account.VendorAccount;

/**
 * Loader that registers the user or the nickname in the background.
 */
public final class ContactUpdateLoader extends jp.co.telvezo.optialib.loader.BaseLoader {

    /**
     * Construct a new action loader for updating the account nickname.
     * 
     * @param context Application context
     * @param args Arguments
     */
    public ContactUpdateLoader(Context context, Bundle args) {
        super(context);
        // Without arguments, user stays null and the empty nickname is sent.
        if (args != null) {
            user = (VendorAccount) args.getSerializable("user");
            // A serialized user selects user registration; only without one is the nickname read
            // and suffixed.
            if (user == null) {
                nickname = args.getString("nickname") + "~_$0";
            }
        }
    }

    private String nickname = "";
    private VendorAccount user = null;

    @Override
    public final Object loadInBackground() {
        final jp.co.telvezo.optialib.config.ServerClient server = new jp.co.telvezo.optialib.config.ServerClient(getContext());
        int status = server.fetchAuthKey();
        // Hand back the first status code when it does not pass the check
        if (!jp.co.telvezo.optialib.config.ResponseCode.isSuccess(status)) {
            return status;
        } else if (user == null) {
            // Without a user only the nickname is sent, and its status replaces the first one.
            status = server.updateNickname(nickname);
        } else {
            status = server.registerVendorAccount(user);
        }
        return status;
    }

    @Override
    public final void onCanceled(Object data) {
        jp.co.telvezo.optialib.config.AppPreferences settings =
                jp.co.telvezo.optialib.config.AppPreferences.getInstance(getContext().getApplicationContext());
        // Both settings calls run before the result is passed on to the superclass.
        settings.clearNickname();
        settings.clearDeviceId();

        super.onCanceled(data);
    }
}
