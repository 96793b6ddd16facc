/*
 * Reads the error fields common to every reply; missing keys give 0, empty strings or null.
 */
package com.qihoo360.accounts.response;

import org.json.JSONObject;

/**
 * Error message class
 */
public class ErrorResponse extends BaseResponse {

	public int errno;
	public String errnoText;
	public String errorMessage;
	public JSONObject errorDetail;

	public ErrorResponse() {

	}

	@Override
	public void parse(JSONObject json) {
		if (json == null)
			return;

		this.errno = json.optInt("errno");
		// errno is read twice, so the exact text survives alongside the number.
		this.errnoText = json.optString("errno");
		this.errorMessage = json.optString("errmsg");
		this.errorDetail = json.optJSONObject("errdetail");
	}
}
