/*
 * Shared base for the request steps that holds the server client and the FriendRequestLoader that
 * owns the steps. A null client raises NullPointerException; the owner is not checked.
 */
package jp.co.telvezo.optialib.loader;

import jp.co.telvezo.optialib.config.ServerClient;

/**
 * リクエスト処理
 *
 */
abstract class RequestHandler implements RequestStep {
    protected ServerClient client;
    final FriendRequestLoader owner;

    /**
     * コンストラクタ
     *
     * @param outer 呼び出し元のLoader
     * @param client アプリサーバクライアント
     */
    public RequestHandler(FriendRequestLoader outer, ServerClient client) {
        this.owner = outer;
        this.client = client;
        if (client == null) {
            throw new NullPointerException("Client can't be null");
        }
    }
}
