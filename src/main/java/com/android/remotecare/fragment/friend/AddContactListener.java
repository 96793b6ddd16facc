/*
 * Callback through which the add-contact screen hands a type code and the typed account to its
 * host.
 */
package com.android.remotecare.fragment.friend;

public interface AddContactListener
{

    public abstract void onContactAdded(int type, String account);
}
