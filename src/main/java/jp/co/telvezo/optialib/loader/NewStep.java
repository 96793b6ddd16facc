/*
 * Runs the new-flow check by having the server client fetch friend requests into the loader's
 * request database. On success it keeps the upper bits and replaces the low 16 bits with 100,
 * which makes FriendRequestLoader stop polling.
 */
package jp.co.telvezo.optialib.loader;

import android.util.Log;

import jp.co.telvezo.optialib.config.ResponseCode;
import jp.co.telvezo.optialib.config.ServerClient;

/**
 * 新フローでのリクエスト
 */
final class NewStep extends RequestHandler {
    final FriendRequestLoader outer;

    /**
     * コンストラクタ
     *
     * @param outer 呼び出し元のLoader
     * @param client アプリサーバクライアント
     */
    public NewStep(FriendRequestLoader outer, ServerClient client) {
        super(outer, client);
        this.outer = outer;
    }

    @Override
    public final int nextStatus() {
        Log.d("III", "next to new");
        int status = this.client.fetchFriendRequests(this.outer.helper);
        if (ResponseCode.isSuccess(status)) {
            status &= ~0xffff;
            status |= 100;
        }
        return status;
    }
}
