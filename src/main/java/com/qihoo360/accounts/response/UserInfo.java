/*
 * Reads the account fields from a user object whose keys differ from the field names, such as q,
 * t, loginemail and secmobile, and keeps the whole object in json.
 */
package com.qihoo360.accounts.response;

import org.json.JSONObject;

/**
 * User Information
 */
public final class UserInfo extends BaseResponse {

	public String qid;
	public String username;
	public String loginEmail;
	public String nickname;
	public String tokenQ;
	public String tokenT;
	public String headPic;
	public int headFlag;
	public PhoneNumber securePhone;
	public String secureEmail;

	public JSONObject json;

	@Override
	public final void parse(JSONObject json) {
		if (json == null)
			return;

		this.qid = json.optString("qid");
		this.username = json.optString("username");
		this.loginEmail = json.optString("loginemail");
		this.nickname = json.optString("nickname");
		this.tokenQ = json.optString("q");
		this.tokenT = json.optString("t");
		this.headPic = json.optString("head_pic");
		this.headFlag = json.optInt("head_flag");

		// securePhone is always created, so it is non-null after a non-null parse even without
		// secmobile.
		this.securePhone = new PhoneNumber();
		this.securePhone.parse(json.optJSONObject("secmobile"));

		this.secureEmail = json.optString("secemail");

		this.json = json;
	}
}
