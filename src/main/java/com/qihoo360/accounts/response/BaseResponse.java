/*
 * Parses response text as JSON and hands the object to the subclass; text that is not valid JSON
 * returns false and leaves fields untouched.
 */
package com.qihoo360.accounts.response;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The base class Response
 */
public abstract class BaseResponse {

	public final boolean parse(String respText) {
		JSONObject jsObj = null;
		try {
			jsObj = new JSONObject(respText);
		} catch (JSONException e) {
		}

		if (jsObj == null)
			return false;

		parse(jsObj);
		return true;
	}

	public abstract void parse(JSONObject json);
}
