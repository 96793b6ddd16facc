/*
 * Turns login outcome messages into LoginListener calls on the handler's looper. Message 0 carries
 * a LoginResult and message 1 an error, with the category in arg1 and the code in arg2. Messages
 * 11 and 12 signal a needed or wrong captcha, 13 an account awaiting email activation, and 14 a
 * dynamic-password prompt.
 */
package com.qihoo360.accounts.api;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.qihoo360.accounts.response.ErrorResponse;
import com.qihoo360.accounts.config.api.result.LoginResult;

import org.json.JSONObject;

final class LoginHandler extends Handler {

	final LoginClient client;
	
	LoginHandler(LoginClient client, Looper looper) {
		super(looper);
		this.client = client;
	}
	
	@Override
	public final void handleMessage(Message msg) {
		switch(msg.what) {
		case 0: {
			client.listener.onLoginSuccess((LoginResult)msg.obj);
			break;
		}
		case 1: {
			// obj may be null, an exception message String or a response; only an ErrorResponse
			// supplies its own message and detail.
			if (msg.obj instanceof ErrorResponse) {
				ErrorResponse error = (ErrorResponse)msg.obj;
				client.listener.onLoginError(msg.arg1, msg.arg2, error.errorMessage, error.errorDetail);
			} else {
				client.listener.onLoginError(msg.arg1, msg.arg2, (String)msg.obj, null);
			}
			break;
		}
		case 11: {
			client.listener.onRegNeedCaptcha();
			break;
		}
		case 12: {
			client.listener.onRegWrongCaptcha();
			break;
		}
		case 13: {
			JSONObject errorDetail = (JSONObject) msg.obj;
			// optString returns an empty string for a missing key, so neither value passed on is
			// null.
			String loginEmail = errorDetail.optString("loginEmail");
			String mailHostUrl = errorDetail.optString("mailHostUrl");
			client.listener.onLoginNeedEmailActive(loginEmail, mailHostUrl);
			break;
		}
		case 14: {
			// LoginRunnable sends the whole response here, so errno, message and detail come from
			// one object.
			ErrorResponse err = (ErrorResponse) msg.obj;			
			client.listener.onLoginNeedDynaminPwd(err.errno, err.errorMessage, err.errorDetail);
			break;
		}
		}
		super.handleMessage(msg);
	}

}
