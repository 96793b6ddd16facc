package com.qihoo360.accounts.listener;

import com.qihoo360.accounts.config.api.result.LoginResult;

import org.json.JSONObject;

/**
 * Login interface block
 */
public interface LoginListener {
	void onLoginSuccess(LoginResult info);

	void onLoginNeedDynaminPwd(int errno, String captchaType, JSONObject errObj);

	void onLoginNeedEmailActive(String username, String sec_email);

	void onLoginError(int code, int sysCode, String msg, JSONObject errObj);

	void onRegNeedCaptcha();

	void onRegWrongCaptcha();
}
