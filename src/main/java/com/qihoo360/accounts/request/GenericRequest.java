/*
 * Describes any call by method name: a copy of the caller's params plus the common parameters,
 * sent with the Q and T tokens as a cookie string.
 */
package com.qihoo360.accounts.request;

import android.content.Context;

import com.qihoo360.accounts.net.ApiRequest;

import java.net.URI;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * request class
 */
public final class GenericRequest implements ApiRequest {
	private final Context context;
	private final ClientSettings settings;

	private ArrayList params;

	private String tokenQ;
	private String tokenT;

	/**
	 * @param method
	 *            the API method name
	 * @param tokens
	 *            map holding the "Q" and "T" tokens, may be null
	 */
	public GenericRequest(Context context, ClientSettings settings,
			String method, ArrayList params, Map tokens) {
		this.context = context;
		this.settings = settings;

		// Copying keeps addCommonParams from changing the caller's list; a null params list throws
		// here.
		this.params = new ArrayList();
		this.params.addAll(params);

		if (tokens != null) {
			this.tokenQ = (String) tokens.get("Q");
			this.tokenT = (String) tokens.get("T");
		}

		this.settings.addCommonParams(context, method, this.params);
	}

	@Override
	public final String sign(String appKey) {
		return settings.sign(appKey);
	}

	@Override
	public final URI getUri() {
		URI uri = null;
		try {
			// Any failure to get the server URI is swallowed and yields null.
			uri = ClientSettings.getServerUri();
		} catch (Exception e) {
		}

		return uri;
	}

	@Override
	public final String getBody() {
		// With tokens a and b this is "Q=a; T=b"; a missing token appears as the text null.
		return "Q=" + this.tokenQ + "; T=" + this.tokenT;
	}

	@Override
	public final List getPairs() {
		return settings.buildPairs(params);
	}
}
