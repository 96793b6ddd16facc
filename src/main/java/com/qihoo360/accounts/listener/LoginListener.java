/*
 * Callbacks for one login attempt: a success path with the parsed result, and one error path per
 * case, the general one carrying code, system code, message and JSON detail.
 */
package com.qihoo360.accounts.listener;

import com.qihoo360.accounts.config.api.result.LoginResult;

import org.json.JSONObject;

/**
 * Login interface block
 */
public interface LoginListener {
	void onLoginSuccess(LoginResult info);

	void onLoginNeedDynaminPwd(int errno, String errorMessage, JSONObject errObj);

	void onLoginNeedEmailActive(String loginEmail, String mailHostUrl);

	void onLoginError(int code, int sysCode, String msg, JSONObject errObj);

	void onRegNeedCaptcha();

	void onRegWrongCaptcha();
}
