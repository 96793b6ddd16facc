/*
 * Immutable value for one vendor sign-in result: the vendor's user id, the vendor type number, a
 * session token and three profile strings. It is Serializable so it can travel in a Bundle, as
 * ContactListActivity.onResult passes it under the key user.
 */
package com.android.remotecare.account;

import java.io.Serializable;

/**
 * An account of an outside vendor that the user signed in with, as sent to the server when the
 * device registers under it (ServerClient.registerVendorAccount).
 */
public class VendorAccount implements Serializable {
    private final String uid;
    private final int vendorType;
    /**
     * For accounts made by VendorSignIn, this is the session cookie text in the form "Q=...;
     * T=...".
     */
    private final String token;
    private final String userName;
    private final String nickName;
    private final String telephone;

    public VendorAccount(String uid, int vendorType, String token, String userName, String nickName, String telephone) {
        this.uid = uid;
        this.vendorType = vendorType;
        this.token = token;
        this.userName = userName;
        this.nickName = nickName;
        this.telephone = telephone;
    }

    public String getUid() {
        return uid;
    }

    public int getVendorType() {
        return vendorType;
    }

    public String getToken() {
        return token;
    }

    public String getUserName() {
        return userName;
    }

    public String getNickName() {
        return nickName;
    }

    public String getTelephone() {
        return telephone;
    }
}
