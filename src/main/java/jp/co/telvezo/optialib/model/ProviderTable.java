/*
 * Gives each contact table its content URI, built once from ProviderAuthorities.contactAuthority
 * and the table path when the enum is first used, so a later change to that authority is not seen.
 */
package jp.co.telvezo.optialib.model;

import android.net.Uri;

import jp.co.telvezo.optialib.config.ProviderAuthorities;

/**
 * Tables of the contact provider (jp.co.telvezo.optialib.ContactProvider). uri and contentUri name
 * the same table.
 */
public enum ProviderTable {
    CONTACT("contact");

    public final Uri uri;
    public final Uri contentUri;

    ProviderTable(String path) {
        uri = Uri.parse("content://" + ProviderAuthorities.contactAuthority + "/" + path);
        contentUri = uri;
    }
}
