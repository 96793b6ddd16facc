/*
 * Callback pair receiving either a parsed captcha result or an error code.
 */
package com.qihoo360.accounts.listener;

import com.qihoo360.accounts.config.api.result.CaptchaResult;

public interface CaptchaListener {
	void onCaptchaSuccess(CaptchaResult info);

	void onCaptchaError(int code);
}
