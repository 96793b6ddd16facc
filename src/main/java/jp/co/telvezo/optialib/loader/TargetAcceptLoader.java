/*
 * Sends the accept-or-refuse answer, cancels the pending request, and then contacts the target
 * user. Acceptance sends a device request to that user id and refusal sends a friend request to
 * it. Only the result of this last call is delivered.
 */
package jp.co.telvezo.optialib.loader;

import android.content.Context;
import android.os.Bundle;

import jp.co.telvezo.optialib.config.ServerClient;

/**
 * 対象ユーザーへの許可結果送信用Loader<br/>
 * サーバーへ許可結果を送信し、リクエストをキャンセルした後、
 * 対象ユーザーへリクエストを送信する
 */
public final class TargetAcceptLoader extends BaseLoader {

	private String targetUid;
	private boolean accept = false;

	/**
	 * コンストラクタ
	 *
	 * @param context Context
	 */
	public TargetAcceptLoader(Context context, Bundle bundle) {
		super(context);
		targetUid = bundle.getString("target_uid");
		accept = bundle.getBoolean("accept");
	}

	@Override
	public final Object loadInBackground() {
		ServerClient client = new ServerClient(getContext());

		//	許可通知を送信
        client.answerFriendRequest(accept);

		//	リクエストのキャンセル
        client.cancelFriendRequest();

        //	承諾か拒否かに応じて対象ユーザーへリクエスト送信
		Integer response = accept ? client.sendDeviceRequest(targetUid + "") : client.sendFriendRequestTo(targetUid + "");

		//	返却値セット
		return response;
	}
}
