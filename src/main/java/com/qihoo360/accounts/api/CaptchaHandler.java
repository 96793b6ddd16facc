/*
 * Delivers captcha outcomes on the client's looper: what 0 carries a CaptchaResult for
 * onCaptchaSuccess, and what 1 passes arg2, the error code from CaptchaTask, to onCaptchaError;
 * other codes only reach the base Handler.
 */
package com.qihoo360.accounts.api;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.qihoo360.accounts.config.api.result.CaptchaResult;

final class CaptchaHandler extends Handler {

	final CaptchaClient client;
	
	CaptchaHandler(CaptchaClient client, Looper looper) {
		super(looper);
		this.client = client;
	}
	
	@Override
	public final void handleMessage(Message msg) {
		switch (msg.what) {
		case 0: {
			client.listener.onCaptchaSuccess((CaptchaResult)msg.obj);
			break;
		}
		case 1: {
			client.listener.onCaptchaError(msg.arg2);
			break;
		}
		}
		super.handleMessage(msg);
	}
}
