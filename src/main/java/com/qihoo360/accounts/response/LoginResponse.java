/*
 * Adds consume and the nested user object to the error fields.
 */
package com.qihoo360.accounts.response;

import org.json.JSONObject;

/**
 * Login result
 */
public final class LoginResponse extends ErrorResponse {
	int consume;

	public UserInfo user;

	public LoginResponse() {

	}

	@Override
	public final void parse(JSONObject json) {
		super.parse(json);
		if (json == null)
			return;

		this.consume = json.optInt("consume");
		// user is always created once json is non-null, with null fields if the user key is
		// missing.
		this.user = new UserInfo();
		this.user.parse(json.optJSONObject("user"));
	}
}
