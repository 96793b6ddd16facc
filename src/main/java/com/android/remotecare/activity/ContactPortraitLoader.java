package com.android.remotecare.activity;

import android.content.Context;
import android.os.Bundle;

/**
 * Responsible for asynchronous loading data for a contact entry.
 */
public final class ContactPortraitLoader extends jp.co.telvezo.optialib.loader.BaseLoader {

    /**
     * Construct a new action loader for updating the portrait picture.
     * 
     * @param context Application context
     * @param args Arguments
     */
    public ContactPortraitLoader(Context context, Bundle args) {
        super(context);
        if (args != null) {
            // The key joins the nickname and portrait id with "~_$"; the "protraitid" key must
            // match the caller's exactly. Without arguments the key stays empty.
            key = args.getString("nickname") + "~_$" + args.getString("protraitid");
        }
    }

    private String key = "";

    @Override
    public final Object loadInBackground() {
        final jp.co.telvezo.optialib.config.ServerClient server = new jp.co.telvezo.optialib.config.ServerClient(getContext());
        return server.registerByNickname(key);
    }
}
