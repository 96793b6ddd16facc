/*
 * Binds two views of each contact row itself and leaves the others to SimpleCursorAdapter's
 * default binding. The avatar shows the stored photo when PHOTO_ID is non-zero, otherwise a
 * generated bitmap of a colour and the name's first letter. The invite label says whether the
 * number is in the fragment's friend list. It reads avatar sizes and friend numbers from
 * AddContactPhoneFragment, so it relies on onAttach and onCreateView having run.
 */
package com.android.remotecare.fragment;

import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.provider.ContactsContract.CommonDataKinds.Phone;
import android.text.TextPaint;
import android.view.View;
import android.widget.SimpleCursorAdapter;
import android.widget.TextView;

import com.android.remotecare.qiku.R;
import com.android.remotecare.widget.CircleImageView;

final class AvatarViewBinder implements SimpleCursorAdapter.ViewBinder {
	final AddContactPhoneFragment fragment;

	AvatarViewBinder(AddContactPhoneFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public final boolean setViewValue(View view, Cursor cursor,
			int columnIndex) {
		if (view.getId() == R.id.address_book_avatar) {
			CircleImageView cImage = (CircleImageView) view;
			Integer photoId = cursor.getInt(cursor
					.getColumnIndex(Phone.PHOTO_ID));
			Bitmap photo = null;
			if (photoId != 0) {
				photo = fragment.loadContactPhoto(photoId);
				if (photo != null) {
					cImage.setImageBitmap(photo);
				}
			} else {
				String phoneNumber = cursor.getString(cursor
						.getColumnIndex(Phone.NUMBER));
				phoneNumber = AddContactPhoneFragment.stripNonDigits(phoneNumber);
				
				// No digits at all, as in the typed-text fallback row, gives the plain avatar_12
				// colour.
				if (phoneNumber.length() == 0) {
					cImage.setImageDrawable(new ColorDrawable(fragment.getResources()
							.getColor(R.color.avatar_12)));
				} else if (phoneNumber.length() > 0) {
					// The last two digits pick the background colour
					int colorTag = Integer.parseInt(phoneNumber
							.substring(Math.max(0, phoneNumber.length() - 2)));
					// The tag is 0 to 99, so colorTag / 5 picks index 0 to 19, e.g. a number
					// ending in 47 gives 9 and a one-digit 7 gives 1; contact_avatar needs at
					// least 20 entries.
					int[] colorArray = fragment.getResources().getIntArray(
							R.array.contact_avatar);
					photo = Bitmap.createBitmap(fragment.avatarSize, fragment.avatarSize,
							Bitmap.Config.ARGB_8888);

					Canvas myCanvas = new Canvas(photo);
					TextPaint tp = new TextPaint(Paint.ANTI_ALIAS_FLAG);
					// Translucent white letter, drawn centred on avatarTextX over the background
					// colour.
					tp.setColor(0x25ffffff);
					tp.setTypeface(Typeface.create(Typeface.SANS_SERIF,
							Typeface.BOLD));
					tp.setTextSize(fragment.avatarTextSize);
					tp.setTextAlign(Paint.Align.CENTER);
					tp.setFakeBoldText(true);
					myCanvas.drawColor(colorArray[colorTag / 5]);

					String name = cursor.getString(cursor
							.getColumnIndex(Phone.DISPLAY_NAME));
					String initial = name.substring(0, 1).toUpperCase();
					myCanvas.drawText(initial, fragment.avatarTextX,
							fragment.avatarTextY, tp);

					cImage.setImageBitmap(photo);
				}
			}
			return true;
		} else if (view.getId() == R.id.address_book_invite) {
			TextView inviteText = (TextView) view;
			String number = cursor.getString(cursor
					.getColumnIndex(Phone.NUMBER));
			// The added label shows only for a non-empty number found in the friend list; the
			// fallback row's empty number always gets the add label.
			if ((number.length() > 0) && fragment.isFriend(number)) {
				inviteText.setText(R.string.has_add_contact);
			} else {
				inviteText.setText(R.string.add_contact);
			}
			return true;
		} else {
			// false lets SimpleCursorAdapter bind the remaining views in its default way.
			return false;
		}
	}

}
