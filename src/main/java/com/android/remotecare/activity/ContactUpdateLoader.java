package com.android.remotecare.activity;

import android.content.Context;
import android.os.Bundle;

import com.android.remotecare.user.User;

/**
 * Loader that registers the user or the nickname in the background.
 */
public final class ContactUpdateLoader extends jp.co.telvezo.optialib.b.q {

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
            user = (User) args.getSerializable("user");
            // A serialized user selects user registration; only without one is the nickname read
            // and suffixed.
            if (user == null) {
                nickname = args.getString("nickname") + "~_$0";
            }
        }
    }

    private String nickname = "";
    private User user = null;

    @Override
    public final Object loadInBackground() {
        final jp.co.telvezo.optialib.a.o server = new jp.co.telvezo.optialib.a.o(getContext());
        int status = server.a();
        // Hand back the first status code when it does not pass the check
        if (!jp.co.telvezo.optialib.a.e.a(status)) {
            return status;
        } else if (user == null) {
            // Without a user only the nickname is sent, and its status replaces the first one.
            status = server.d(nickname);
        } else {
            status = server.a(user);
        }
        return status;
    }

    @Override
    public final void onCanceled(Object data) {
        // loadInBackground always returns a boxed int status, so this cast holds for its result.
        Integer status = (Integer) data;
        jp.co.telvezo.optialib.a.i settings =
                jp.co.telvezo.optialib.a.i.a(getContext().getApplicationContext());
        // Both settings calls run before the result is passed on to the superclass.
        settings.a();
        settings.c();

        super.onCanceled(status);
    }
}
