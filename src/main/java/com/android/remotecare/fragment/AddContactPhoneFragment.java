/*
 * Lists the device's phone contacts that match a search box and lets the user pick one to add.
 * Loader 0 queries phone rows containing searchText. onLoadFinished reorders the rows through
 * buildContactCursor so friends come first, then hands them to a SimpleCursorAdapter whose
 * AvatarViewBinder draws avatars and invite labels. Friend numbers are read in onCreateView, and
 * isFriend, the binder and onItemClick all test against them. SearchTextWatcher and
 * ClearSearchClickListener update searchText and restart loader 0, so onCreateLoader runs again
 * with the new text.
 */
package com.android.remotecare.fragment;

import android.app.Activity;
import android.app.Fragment;
import android.app.LoaderManager;
import android.content.ContentUris;
import android.content.CursorLoader;
import android.content.Loader;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.database.MergeCursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.provider.ContactsContract.CommonDataKinds.Phone;
import android.provider.ContactsContract.CommonDataKinds.Photo;
import android.provider.ContactsContract.Data;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.SimpleCursorAdapter;
import android.widget.TextView;
import android.widget.Toast;

import com.android.remotecare.fragment.friend.AddContactListener;
import com.android.remotecare.qiku.R;
import jp.co.telvezo.optialib.model.ProviderTable;

import java.util.ArrayList;

public final class AddContactPhoneFragment extends Fragment implements
		LoaderManager.LoaderCallbacks, AdapterView.OnItemClickListener {

	/**
	 * Matched position by position with columns; the second PHOTO_ID entry only gives the invite
	 * label a column, and AvatarViewBinder sets that label's text itself.
	 */
	private static int[] viewIds = { R.id.address_book_list_row_id,
			R.id.address_book_name, R.id.address_book_tel_number,
			R.id.address_book_avatar, R.id.address_book_invite };

	/**
	 * Also the loader's projection and the schema of every MatrixCursor built here, so its five
	 * entries must stay in step with viewIds and the rows added in buildContactCursor.
	 */
	private static String[] columns = { Phone._ID, Phone.DISPLAY_NAME,
			Phone.NUMBER, Phone.PHOTO_ID, Phone.PHOTO_ID };

	private static final ProviderTable contactDataType = ProviderTable.CONTACT;

	private final static String[] avatarProjection = { Photo.PHOTO };

	private SimpleCursorAdapter contactAdapter = null;

	EditText searchBox;
	ListView resultList;
	ImageView clearButton;
	LoaderManager.LoaderCallbacks loaderCallbacks;

	/**
	 * Filled in onCreateView; isFriend reads it, so isFriend may only be called once the view
	 * exists.
	 */
	private ArrayList friendTelNumbers;

	/**
	 * Read by onCreateLoader to build the LIKE arguments; written by the search helpers and by
	 * buildContactCursor.
	 */
	String searchText = "";

	int avatarSize;
	float avatarTextSize;
	float avatarTextX;
	float avatarTextY;

	private Activity activity;
	private AddContactListener listener = null;

	// Friends are listed before the other contacts; a typed number with no
	// matching contact is offered as a single row.
	private Cursor buildContactCursor(Cursor originCursor) {
		// Returned only if building the result throws, so the list then shows as empty.
		MatrixCursor emptyCursor = new MatrixCursor(columns);
		try {
			// Spaces are removed, e.g. "090 1234" becomes "0901234", and that form is what the
			// fallback row shows.
			searchText = searchBox.getText().toString().replaceAll(" ", "");

			// With no match and some text typed, the text is offered as a row only if it holds a
			// digit: "Ann5" qualifies, "Ann" falls through to an empty result.
			if ((originCursor.getCount() == 0) && (searchText.length() > 0)) {
				boolean isPhoneNumber = (!stripNonDigits(searchText)
						.isEmpty());

				if (isPhoneNumber) {
					MatrixCursor singlePhoneCursor = new MatrixCursor(columns);
					// The typed text goes in the name column and the number stays empty, so
					// onItemClick falls back to the search box and the binder draws a plain-colour
					// avatar.
					Object [] objectArray = new Object[]{0, searchText, "", 0, ""};
					singlePhoneCursor.addRow(objectArray);
					return singlePhoneCursor;
				}
			} 
				
			// Rows are split into two cursors and merged, so friends come first while each group
			// keeps the loader's DISPLAY_NAME order.
			MatrixCursor friendContactCursor = new MatrixCursor(columns);
			MatrixCursor unfriendContactCursor = new MatrixCursor(columns);
			MatrixCursor[] cursorArray = { friendContactCursor,
					unfriendContactCursor };
			while (originCursor.moveToNext()) {
				int id = originCursor.getInt(originCursor
						.getColumnIndex(Phone._ID));
				String name = originCursor.getString(originCursor
						.getColumnIndex(Phone.DISPLAY_NAME));
				String telNumber = originCursor.getString(originCursor
						.getColumnIndex(Phone.NUMBER));
				int photoId = originCursor.getInt(originCursor
						.getColumnIndex(Phone.PHOTO_ID));
				Object[] objectArray = new Object[] { id, name, telNumber,
						photoId, "" };
				// Exact string match against the stored friend numbers, so "090-1234" and
				// "0901234" count as different.
				if (isFriend(telNumber)) {
					cursorArray[0].addRow(objectArray);
				} else {
					cursorArray[1].addRow(objectArray);
				}
			}
			return new MergeCursor(cursorArray);
		} catch (Exception exc) {
			exc.printStackTrace();
		}
		return emptyCursor;
	}

	/**
	 * Reads the PHOTO blob of the Data row whose id is photoId and decodes it; returns null when
	 * there is no row, no blob, or undecodable bytes.
	 */
	Bitmap loadContactPhoto(int photoId) {
		Bitmap contactPhoto = null;
		Uri photoUri = ContentUris.withAppendedId(Data.CONTENT_URI, photoId);
		Cursor c = activity.getContentResolver().query(photoUri,
				avatarProjection, null, null, null);
		if (c != null) {
			try {
				if (c.moveToFirst()) {
					byte[] photoData = c.getBlob(0);
					contactPhoto = photoData != null ? BitmapFactory
							.decodeByteArray(photoData, 0, photoData.length)
							: null;
				}
			} finally {
				if (c != null) {
					c.close();
				}
			}
		}

		return contactPhoto;
	}

	/**
	 * Keeps only the digits 0-9, e.g. "+81 (90) 12" gives "819012", and text without digits gives
	 * "".
	 */
	static String stripNonDigits(String num) {
		return num.replaceAll("[^0-9]", "");
	}

	final boolean isFriend(String telNumber) {
		return friendTelNumbers.contains(telNumber);
	}

	@Override
	public final void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);

		// Stored so the helper listener classes can restart loader 0 with this fragment as its
		// callbacks.
		loaderCallbacks = this;
		Loader contactListLoader = getLoaderManager().getLoader(0);
		// Loader 0 is created only when absent; onDestroyView destroys it, so a rebuilt view gets
		// a fresh one.
		if (contactListLoader == null) {
			getLoaderManager().initLoader(0, null, loaderCallbacks);
		}
	}

	@Override
	public final void onAttach(Activity activity) {
		super.onAttach(activity);

		if (getParentFragment() instanceof AddContactListener) {
			listener = (AddContactListener) getParentFragment();
		} else if (activity instanceof AddContactListener) {
			listener = (AddContactListener) activity;
		} else {
			throw new ClassCastException("listener faild");
		}

		// 40dp rounded to pixels: at density 3.0, 120.5 truncates to 120, giving text size 105, x
		// 72 and y 114.
		avatarSize = (int) (getResources().getDisplayMetrics().density * 40 + 0.5f);
		avatarTextSize = 0.875f * avatarSize;
		avatarTextX = avatarSize * 0.6f;
		avatarTextY = avatarSize * 0.95f;

	}

	@Override
	public final void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		activity = getActivity();
	}

	@Override
	public final Loader onCreateLoader(int id, Bundle args) {
		// Phone rows whose name or normalized number contains searchText, sorted by name; an empty
		// searchText gives "%%", which matches any non-null value.
		return new CursorLoader(getActivity(), Phone.CONTENT_URI, columns,
				Phone.MIMETYPE + "=? AND " + Phone.HAS_PHONE_NUMBER + "=1 AND ("
						+ Phone.DISPLAY_NAME + " LIKE ? OR "
						+ Phone.NORMALIZED_NUMBER + " LIKE ? )",
				new String[] { Phone.CONTENT_ITEM_TYPE, "%" + searchText + "%",
						"%" + searchText + "%" },
				Phone.DISPLAY_NAME);
	}

	@Override
	public final View onCreateView(LayoutInflater inflater,
			ViewGroup container, Bundle savedInstanceState) {
		super.onCreateView(inflater, container, savedInstanceState);
		View root = inflater.inflate(R.layout.fragment_add_contact_phone,
				container, false);

		searchBox = (EditText) root.findViewById(R.id.et_search);
		clearButton = (ImageView) root.findViewById(R.id.ivClearText);
		clearButton.setVisibility(View.INVISIBLE);

		resultList = (ListView) root.findViewById(android.R.id.list);
		resultList.setClickable(true);
		resultList.setOnItemClickListener(this);

		// Friend numbers are read once per view creation from the table's "tel" column; a null
		// cursor leaves the list empty.
		ArrayList friendTelNumbers = new ArrayList();
		Cursor c = activity
				.getContentResolver()
				.query(contactDataType.contentUri,
						new String[] { "tel" },
						null, null, null);
		if (c != null) {
			while (c.moveToNext()) {
				friendTelNumbers.add(c.getString(0));
			}
			c.close();
		}

		this.friendTelNumbers = friendTelNumbers;

		searchBox.addTextChangedListener(new SearchTextWatcher(this));
		clearButton.setOnClickListener(new ClearSearchClickListener(this));

		contactAdapter = new SimpleCursorAdapter(resultList.getContext(),
				R.layout.item_address_book, null, columns, viewIds,
				SimpleCursorAdapter.FLAG_REGISTER_CONTENT_OBSERVER);
		contactAdapter.setViewBinder(new AvatarViewBinder(this));

		resultList.setAdapter(contactAdapter);
		resultList.setEmptyView(root.findViewById(android.R.id.empty));

		return root;
	}

	@Override
	public final void onDestroyView() {
		super.onDestroyView();

		LoaderManager lm = getLoaderManager();
		lm.destroyLoader(0);
	}

	@Override
	public final void onItemClick(AdapterView adapterView, View view,
			int position, long id) {
		TextView textView = (TextView) view
				.findViewById(R.id.address_book_tel_number);
		String telNumber = textView.getText().toString();
		// The fallback row has an empty number, so the raw search box text, spaces included, is
		// used instead.
		if (telNumber.isEmpty())
			telNumber = searchBox.getText().toString();

		// A number not yet a friend is passed on with the code 1; an existing friend only brings
		// up a toast with the row's name.
		if (!isFriend(telNumber)) {
			listener.onContactAdded(1, telNumber);
		} else {
			textView = (TextView) view.findViewById(R.id.address_book_name);
			String name = textView.getText().toString();
			Toast.makeText(activity,
					getActivity().getString(R.string.msg_friend_updated, name),
					Toast.LENGTH_LONG).show();
		}
	}

	@Override
	public final void onLoadFinished(Loader loader, Object data) {
		Cursor originCursor = (Cursor) data;
		// The adapter gets the rebuilt cursor, never the loader's own cursor, which the loader
		// keeps (and closes) so it can reload when the contacts change.
		if (originCursor != null)
			contactAdapter.swapCursor(buildContactCursor(originCursor));
	}

	@Override
	public final void onLoaderReset(Loader loader) {
		contactAdapter.swapCursor(null);
	}
}
