/*
 * Asks the server for the state of the friend request named by the restore URL and the target
 * receipt number saved in the app preferences. It delivers the server's status code as the load
 * result.
 */
package jp.co.telvezo.optialib.loader;

import android.content.Context;

import jp.co.telvezo.optialib.config.AppPreferences;
import jp.co.telvezo.optialib.config.ServerClient;

/**
 * 友だちリクエスト状態をサーバーへ問い合わせるLoader
 */
public final class DataLoader extends BaseLoader {
	public DataLoader(Context context) {
		super(context);
	}

    @Override
	public final Object loadInBackground() {
		ServerClient client = new ServerClient(getContext());
		AppPreferences pref = AppPreferences.getInstance(getContext());
		Integer result = 0;
		//	伝送URL取得　（アプリプリファレンス）
		String url = pref.getRestoreUrl();
		//	受付番号取得　（アプリプリファレンス）
		String rcpt = pref.getTargetReceiptNumber();
		//	サーバーへ問い合わせ
		result = client.fetchFriendRequestStatus(url, rcpt);
		//	戻り値セット
		return result;
	}
}
