/*
 * Holds per-app credentials and one server address shared by all instances. addCommonParams
 * appends the method name and app key to a caller's list. buildPairs returns a copy of that list
 * with a signature over the original pairs added. sign hashes a key joined with the secret, and
 * getServerUri parses the shared address each time it is called.
 */
package com.qihoo360.accounts.request;

import android.content.Context;

import com.qihoo360.accounts.common.util.HashUtil;
import com.qihoo360.accounts.net.SignUtil;

import java.net.URI;
import java.net.URISyntaxException;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.message.BasicNameValuePair;

/**
 * What every account request shares: the app's key and secret, the common parameters, the
 * signature and the account server's address.
 */
public final class ClientSettings {

	// 账号服务器地址; setServerUrl points the clients elsewhere (e.g. a local server)
	private static String serverUrl = "https://accounts.example/";

	/**
	 * Changes the address for every ClientSettings at once. The value is not checked until
	 * getServerUri parses it.
	 */
	public static void setServerUrl(String url) {
		serverUrl = url;
	}

	public static URI getServerUri() throws URISyntaxException {
		// Throws URISyntaxException if the stored address is malformed.
		return new URI(serverUrl);
	}

	private final String appKey;
	private final String secretKey;

	public ClientSettings(String appKey, String secretKey) {
		this.appKey = appKey;
		this.secretKey = secretKey;
	}

	/**
	 * Adds the API method name and the app key to params
	 */
	public final void addCommonParams(Context context, String method, ArrayList params) {
		// Appends to the caller's list, so calling it twice adds the pairs twice.
		params.add(new BasicNameValuePair("method", method));
		params.add(new BasicNameValuePair("from", appKey));
	}

	/**
	 * The pairs to send: params and their signature "sig"
	 */
	public final List buildPairs(ArrayList params) {
		// Copies first, so the caller's list stays without "sig" and the signature covers only the
		// original pairs.
		ArrayList pairs = new ArrayList(params);
		pairs.add(new BasicNameValuePair("sig", SignUtil.sign(params, secretKey)));
		return pairs;
	}

	public final String sign(String appKey) {
		// The argument, not the appKey field, is joined with the secret. Example: "a" and secret
		// "b" hash the string "ab".
		return HashUtil.hash(appKey + secretKey);
	}
}
