/*
 * Describes the login call: the form carries the username, a hash of the password, fixed session
 * flags and optional captcha fields. The common parameters for UserIntf.login are appended last,
 * and no cookie body is sent.
 */
package com.qihoo360.accounts.request;

import android.content.Context;

import com.qihoo360.accounts.common.util.HashUtil;
import com.qihoo360.accounts.net.ApiRequest;

import java.net.URI;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.message.BasicNameValuePair;

/**
 * login class
 */
public final class LoginRequest implements ApiRequest {
	private final Context context;
	private final ClientSettings settings;

	/**
	 * captcha values, may be null
	 */
	private final CaptchaInfo captcha;
	private final String username;
	private final String password;

	private final ArrayList params;

	public LoginRequest(Context context, ClientSettings settings,
			CaptchaInfo captcha, String username, String password,
			boolean ignoreCaptcha, String head_type) {
		this.context = context;
		this.settings = settings;

		this.captcha = captcha;
		this.username = username;
		this.password = password;

		params = new ArrayList();
		params.add(new BasicNameValuePair("username", this.username));
		// The password is hashed by HashUtil before it goes into the form; the plain value stays
		// only in the field.
		params.add(new BasicNameValuePair("password", HashUtil
				.hash(this.password)));

		params.add(new BasicNameValuePair("sec_type", "data"));
		params.add(new BasicNameValuePair("head_type", head_type));
		params.add(new BasicNameValuePair("is_keep_alive", "1"));

		// ignore_captcha is added only when requested; otherwise the pair is omitted rather than
		// sent as 0.
		if (ignoreCaptcha)
			params.add(new BasicNameValuePair("ignore_captcha", "1"));
		// sc and uc are sent together, only when captcha info is given.
		if (this.captcha != null) {
			params.add(new BasicNameValuePair("sc", this.captcha.sc));
			params.add(new BasicNameValuePair("uc", this.captcha.uc));
		}

		// Common parameters are added after the login fields, so they follow them in the list.
		this.settings.addCommonParams(context, "UserIntf.login", params);
	}

	@Override
	public final String sign(String appKey) {
		return settings.sign(appKey);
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
		return settings.buildPairs(params);
	}
}
