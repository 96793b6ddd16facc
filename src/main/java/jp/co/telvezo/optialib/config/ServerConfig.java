/*
 * Keeps a millisecond timeout, a charset name and a server URL as public statics, each replaced by
 * its setter without checks.
 */
package jp.co.telvezo.optialib.config;

/**
 * サーバー接続設定
 */
public final class ServerConfig {

	public static int timeoutMs = 30000;               
    public static void setTimeoutMs(int v) { timeoutMs = v; }

    // 文字エンコーディング
	public static String charset = "UTF-8";            
    public static void setCharset(String v) { charset = v; }

    // サーバーのURL
	public static String serverUrl = "https://server.example";
    public static void setServerUrl(String v) { serverUrl = v; }
}
