/*
 * Exposes a proxy host and port as plain public static fields with no accessors.
 */
package com.qihoo360.accounts.config;

/**
 * Holds static settings; the fields stay null and 0 until some caller assigns them.
 */
public final class ProxySettings {

    public static String proxyHost;

    public static int proxyPort;
}
