/*
 * Custom binding for contact list rows. setViewValue fills five view ids itself from the cursor,
 * accepts the support image without changing it, and returns false for any other id so the
 * adapter's default binding runs. The display name comes from the owning ContactAdapter's lookup
 * by telephone number and falls back to the trimmed nickname. The connect time becomes an
 * abbreviated relative span, and the portrait resource is resolved with the adapter's activity.
 */
package com.android.remotecare.activity;

import android.database.Cursor;
import android.text.TextUtils;
import android.text.format.DateUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.SimpleCursorAdapter;
import android.widget.TextView;

import com.android.remotecare.qiku.R;

final class ContactViewBinder implements SimpleCursorAdapter.ViewBinder {

    /**
     * Construct a new view binder for the contact list.
     * 
     * @param adapter Owning contact list
     */
    ContactViewBinder(ContactAdapter adapter) {
        owner = adapter;
    }

    final ContactAdapter owner;

    @Override
    public final boolean setViewValue(View view, Cursor cursor, int column) {
        // Starts true, and only an unhandled id clears it.
        boolean bound = true;

        // Claimed but left untouched, so default binding never sets this image.
        if (view.getId() == R.id.img_support_available) {
            // Do nothing.
        } else if (view.getId() == R.id.text_display_nickname) {
            String display = "";
            // Read by column name, not from the passed column, which holds the nickname here.
            String tel = cursor.getString(cursor.getColumnIndex("tel"));
            if (!TextUtils.isEmpty(tel)) {
                display = owner.lookupDisplayName(tel);
            }

            // An empty lookup result, or a missing telephone number, falls back to the nickname.
            if (!TextUtils.isEmpty(display)) {
                ((TextView) view).setText(display);
            } else {
                String nickname = cursor.getString(column);
                ((TextView) view).setText(jp.co.telvezo.optialib.config.AppPreferences.trimMarker(nickname));
            }
        } else if (view.getId() == R.id.text_uid) {
            ((TextView) view).setText(String.valueOf(cursor.getInt(column)));
        } else if (view.getId() == R.id.text_version) {
            ((TextView) view).setText(String.valueOf(cursor.getInt(column)));
        } else if (view.getId() == R.id.text_time) {
            String timestr = cursor.getString(cursor.getColumnIndex("connect_time"));
            if (!TextUtils.isEmpty(timestr)) {
                Long timestamp;
                try {
                    timestamp = Long.parseLong(timestr);
                } catch (NumberFormatException error) {
                    // An unparsable value is treated as the current moment, so it shows as
                    // happening just now.
                    timestamp = System.currentTimeMillis();
                }

                // At minute resolution, a timestamp five minutes before now gives an abbreviated
                // five-minutes-ago span.
                CharSequence relative = DateUtils.getRelativeTimeSpanString(timestamp, System
                        .currentTimeMillis(), DateUtils.MINUTE_IN_MILLIS, DateUtils.FORMAT_ABBREV_RELATIVE);

                ((TextView) view).setText(relative.toString());
            } else {
                ((TextView) view).setText("");
            }
        } else if (view.getId() == R.id.image_portrait) {
            String nickname = cursor.getString(column);
            int image = jp.co.telvezo.optialib.config.ContactStore.getPortraitResId(owner.getActivity(), nickname);
            ((ImageView) view).setImageResource(image);
        } else {
            // False lets the adapter's default binding handle this view.
            bound = false;
        }

        return bound;
    }
}
