/*
 * Mutable holder of one connection attempt's result code, server status and session ID, starting
 * at zero and empty.
 */
package jp.co.telvezo.optialib.config;

/**
 * 接続処理の結果。
 *
 */
public final class ConnectResult {

    /**コード。*/
	public int code = 0;

	/**サーバからの応答値*/
	public int status = 0;

	/** セッションID。*/
	public String sessionId = "";
    /**
     * コンストラクタ。
     */
    public ConnectResult() {
    	code = 0;
    	status = 0;
        sessionId = "";
    }

}
