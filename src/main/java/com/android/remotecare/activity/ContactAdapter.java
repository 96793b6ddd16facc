/*
 * Binds the contact provider's rows to item_contact through ContactListConfig's column and view
 * lists, with ContactViewBinder binding each cell. Taps and long presses copy the row's columns
 * into the activity's peer fields before calling the activity, so it acts on the row last touched.
 * The host activity is cast to ContactListActivity.
 */
package com.android.remotecare.activity;

import android.app.ListFragment;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.provider.ContactsContract.PhoneLookup;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.SimpleCursorAdapter;

import com.android.remotecare.qiku.R;

/**
 * The friend list over the contact provider. The adapter requeries when the table changes, and
 * ListRefresher redraws the rows every 30 s so the "last connected" times stay current. A tap
 * opens the friend's action menu, a long press the friend's details.
 */
public class ContactAdapter extends ListFragment implements AdapterView.OnItemLongClickListener {
    SimpleCursorAdapter adapter;

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The cursor stays open for the view's whole life. The adapter holds it until
        // changeCursor(null) closes it in onDestroyView.
        Cursor cursor = getActivity().getContentResolver().query(ContactListConfig.contactType.uri, null, null, null, null);
        adapter = new SimpleCursorAdapter(getActivity(), R.layout.item_contact, cursor,
                ContactListConfig.columnNames, ContactListConfig.viewIds);
        adapter.setViewBinder(new ContactViewBinder(this));
        setListAdapter(adapter);
        getListView().setOnItemLongClickListener(this);
        getListView().postDelayed(new ListRefresher(this, getListView()), 30000L);
    }

    @Override
    public void onDestroyView() {
        // Ends the ListRefresher chain.
        adapter.changeCursor(null);
        adapter = null;
        super.onDestroyView();
    }

    /** The phone book's name for a telephone number, or null. */
    String lookupDisplayName(String tel) {
        String name = null;
        // PhoneLookup matches by the provider's phone-number rules, not by exact text. The number
        // is URI-encoded so characters such as # or + survive in the path.
        Cursor cursor = getActivity().getContentResolver().query(
                Uri.withAppendedPath(PhoneLookup.CONTENT_FILTER_URI, Uri.encode(tel)),
                new String[] { PhoneLookup.DISPLAY_NAME }, null, null, null);
        if (cursor != null) {
            // When several contacts share the number, only the first match is used.
            if (cursor.moveToFirst()) {
                name = cursor.getString(0);
            }
            cursor.close();
        }
        return name;
    }

    /** Hands the friend in the row to the activity. */
    private ContactListActivity select(int position) {
        Cursor c = (Cursor) adapter.getItem(position);
        ContactListActivity activity = (ContactListActivity) getActivity();
        activity.contactId = c.getString(c.getColumnIndex("contact_id"));
        // The nickname column serves as both peerId and peerNickname.
        activity.peerId = c.getString(c.getColumnIndex("nickname"));
        activity.peerNickname = activity.peerId;
        activity.peerSupport = c.getInt(c.getColumnIndex("connection_state"));
        activity.peerTel = c.getString(c.getColumnIndex("tel"));
        activity.peerVersion = c.getInt(c.getColumnIndex("version"));
        activity.targetUid = c.getString(c.getColumnIndex("uid"));
        return activity;
    }

    @Override
    public void onListItemClick(ListView list, View view, int position, long id) {
        // Event 2 acts only while the activity is in state 6; in other states the tap updates the
        // peer fields but nothing opens.
        select(position).dispatch(2);
    }

    @Override
    public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
        select(position).showDetail();
        // Returning true consumes the press, so no click follows it.
        return true;
    }
}
