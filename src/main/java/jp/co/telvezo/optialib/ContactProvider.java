/*
 * Declares the contact table and its columns; TableProvider stores it in contact.db.
 */
package jp.co.telvezo.optialib;

/**
 * The friend list (ProviderTable.CONTACT): one row per friend device; connect_time in ms.
 */
public final class ContactProvider extends TableProvider {
    public ContactProvider() {
        // The schema is applied only when contact.db is first created, since the helper is at
        // version 1.
        super("contact", "_id INTEGER PRIMARY KEY AUTOINCREMENT, contact_id TEXT, nickname TEXT, tel TEXT,"
                + " uid INTEGER, connection_state TEXT, connect_time INTEGER, version INTEGER");
    }
}
