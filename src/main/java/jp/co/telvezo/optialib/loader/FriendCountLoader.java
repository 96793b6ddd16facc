/*
 * Sends the friend count as a new receipt. Before that, it carries out any cancellation the
 * preferences still mark as pending. A flagged friend-request cancel or receipt delete is sent to
 * the server and its flags are cleared before createReceipt runs.
 */
package jp.co.telvezo.optialib.loader;

import android.content.Context;
import android.os.Bundle;

import jp.co.telvezo.optialib.config.AppPreferences;
import jp.co.telvezo.optialib.config.ServerClient;

/**
 * 友だち数送信実施用Loader<br/>
 */
public final class FriendCountLoader extends BaseLoader {
	private int friendCount;

	/**
	 * コンストラクタ
	 *
	 * @param context Context
	 */
	public FriendCountLoader(Context context, Bundle bundle) {
		super(context);
		// A missing key reads as 0.
		friendCount = bundle.getInt("friend_count");
	}

	@Override
	public final Object loadInBackground() {
		ServerClient client = new ServerClient(getContext());
		AppPreferences pref = AppPreferences.getInstance(getContext());

		//	キャンセル時サーバーへリクエスト
		if (pref.getCancelDelete()) {
			client.cancelFriendRequest();
			pref.clearCancelDelete();
			pref.clearIsInput();
		}
		if (pref.getCancelReceipt()) {
			client.deleteReceipt();
			pref.clearCancelReceipt();
			pref.clearIsInput();
		}

		//	友だち数送信
		return client.createReceipt(friendCount);
	}
}
