/*
 * Holds the contact table selection and two parallel arrays of ten entries each that pair cursor
 * column names with view ids by position, so the column at index i goes with the view at index i.
 */
package com.android.remotecare.activity;

import com.android.remotecare.qiku.R;

/**
 * Static list configuration data mapping contact columns to views.
 */
public final class ContactListConfig {

    static final jp.co.telvezo.optialib.model.ProviderTable contactType = jp.co.telvezo.optialib.model.ProviderTable.CONTACT;

    /**
     * A column may repeat: "nickname" feeds positions 1, 3 and 7, and "connection_state" feeds
     * positions 5 and 6.
     */
    static final String[] columnNames = {
            "contact_id",
            "nickname",
            "tel",
            "nickname",
            "uid",
            "connection_state",
            "connection_state",
            "nickname",
            "connect_time",
            "version"
    };

    /**
     * Must keep the same length and order as columnNames, because reordering one array without the
     * other pairs columns with the wrong views.
     */
    static final int[] viewIds = {
            R.id.text_contact_code,
            R.id.text_nickname,
            R.id.text_telephone,
            R.id.text_display_nickname,
            R.id.text_uid,
            R.id.text_support_available,
            R.id.img_support_available,
            R.id.image_portrait,
            R.id.text_time,
            R.id.text_version
    };
}
