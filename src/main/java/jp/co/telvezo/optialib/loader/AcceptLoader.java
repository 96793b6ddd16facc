/*
 * Sends the user's accept-or-refuse answer to the server in the background, then cancels the
 * pending friend request and delivers the answer call's result. The cancel call's result is
 * dropped.
 */
package jp.co.telvezo.optialib.loader;

import android.content.Context;
import android.os.Bundle;

import jp.co.telvezo.optialib.config.ServerClient;

/**
 * 許可通知実施用Loader
 */
public final class AcceptLoader extends BaseLoader {

	/**
	 * 許可通知のフラグ
	 * <br/>true： 承諾
	 * <br/>false：拒否
	 */
	private boolean accept = false;

	/**
	 * コンストラクタ
	 *
	 * @param context Context
	 */
	public AcceptLoader(Context context, Bundle bundle) {
		super(context);
		// The bundle must not be null; a missing "accept" key reads as false, which means refuse.
		accept = bundle.getBoolean("accept");
	}

	@Override
	public final Object loadInBackground() {
		ServerClient client = new ServerClient(this.getContext());

		//	許可通知送信
		Integer res = client.answerFriendRequest(accept);

		//	リクエストキャンセル
		client.cancelFriendRequest();

		//	返却値セット
		return res;
	}
}
