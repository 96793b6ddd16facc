/*
 * Describes the captcha fetch call: the shared settings add the common parameters for
 * UserIntf.getCaptcha once, at construction, and each getPairs builds the sent pairs from them.
 */
package com.qihoo360.accounts.request;

import android.content.Context;

import com.qihoo360.accounts.net.ApiRequest;

import java.net.URI;
import java.util.ArrayList;
import java.util.List;

/**
 * CaptchaRequest
 */
public final class CaptchaRequest implements ApiRequest {
	private final Context context;
	private final ClientSettings settings;

	private final ArrayList params;

	public CaptchaRequest(Context context, ClientSettings settings) {
		this.context = context;
		this.settings = settings;

		params = new ArrayList();
		this.settings.addCommonParams(this.context, "UserIntf.getCaptcha", params);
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
		// Null makes PostRequest add no Cookie header.
		return null;
	}

	@Override
	public final List getPairs() {
		return this.settings.buildPairs(this.params);
	}
}
