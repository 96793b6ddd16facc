/*
 * Runs the old-flow check through checkFriendRequest and returns the server status unchanged.
 * FriendRequestLoader then decides from the low 16 bits whether polling goes on.
 */
package jp.co.telvezo.optialib.loader;

import android.util.Log;

import jp.co.telvezo.optialib.config.ServerClient;

/**
 * 旧フローでのリクエスト
 */
final class OldStep extends RequestHandler {
    final FriendRequestLoader outer;

    /**
     * コンストラクタ
     *
     * @param outer 呼び出し元のLoader
     * @param client アプリサーバクライアント
     */
    public OldStep(FriendRequestLoader outer, ServerClient client) {
        super(outer, client);
        this.outer = outer;
    }

    @Override
    public final int nextStatus() {
        Log.d("III", "next to old");
        return this.client.checkFriendRequest();
    }
}
