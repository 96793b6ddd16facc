/*
 * Holds a zone and number read from a JSON object; a null object leaves both null, and a missing
 * key gives the empty string.
 */
package com.qihoo360.accounts.response;

import org.json.JSONObject;

/**
 * Phone number information class
 */
public final class PhoneNumber extends BaseResponse {
	/**
	 * Area code
	 */
	public String zone;
	/**
	 * cell phone number
	 */
	public String number;

	public PhoneNumber() {

	}

	@Override
	public final void parse(JSONObject json) {
		if (json == null)
			return;

		this.zone = json.optString("zone");
		this.number = json.optString("number");
	}
}
