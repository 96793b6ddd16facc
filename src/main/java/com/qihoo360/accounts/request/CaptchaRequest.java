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
	private final ClientSettings transport;

	private final ArrayList params;

	public CaptchaRequest(Context context, ClientSettings transport) {
		this.context = context;
		this.transport = transport;

		params = new ArrayList();
		this.transport.addCommonParams(this.context, "UserIntf.getCaptcha", params);
	}

	@Override
	public final String sign(String appKey) {
		return transport.sign(appKey);
	}

	@Override
	public final URI getUri() {
		URI uri = null;
		try {
			uri = ClientSettings.getServerUri();
		} catch (Exception e) {
		}

		return uri;
	}

	@Override
	public final String getBody() {
		return null;
	}

	@Override
	public final List getPairs() {
		return this.transport.buildPairs(this.params);
	}
}
