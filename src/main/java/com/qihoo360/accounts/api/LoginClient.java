/*
 * Checks login input on the caller's thread and runs the network login on a new thread. Each
 * rejected input is posted to the LoginHandler as message 1, with a category in arg1 and a code in
 * arg2. Otherwise a LoginRunnable performs the request and posts its outcome to the same handler,
 * so every listener call arrives on the given looper.
 */
package com.qihoo360.accounts.api;

import android.content.Context;
import android.os.Looper;
import android.text.TextUtils;

import com.qihoo360.accounts.listener.LoginListener;
import com.qihoo360.accounts.request.ClientSettings;
import com.qihoo360.accounts.config.util.NetworkUtils;

import java.util.Map;

public final class LoginClient {
			
	final Context context;
	final ClientSettings settings;
	final LoginHandler handler;
	final LoginListener listener;
	/**
	 * Written by LoginRunnable from its worker thread once a login gets errno 0 with a user; it
	 * may be set to null.
	 */
	Map mResponseParams;
	
	public LoginClient(Context context, ClientSettings settings, Looper looper, LoginListener listener) {
		this.context = context;
		this.settings = settings;
		this.handler = new LoginHandler(this, looper);
		this.listener = listener;
		if (this.listener == null) {
			throw new NullPointerException("listener is Null!");
		}
	}

	public final void login(String userName, String pwd, String verifyKey, String vCode, String clientAuthKey) {
		// A null userName throws here, before any check runs.
		String trimUserName = userName.trim();
		if (!NetworkUtils.isNetworkAvailable(context)) {
			// The network check comes first, so with no network even empty input reports 20100.
			handler.obtainMessage(1, 10001, 20100).sendToTarget();
		} else if (TextUtils.isEmpty(trimUserName) || TextUtils.isEmpty(pwd) || TextUtils.isEmpty(clientAuthKey)) {
			handler.obtainMessage(1, 10002, 20015).sendToTarget();
		} else if ((verifyKey == null || "".equals(verifyKey)) && !(vCode == null || vCode.equals(""))) {
			// 有验证码但缺少对应的验证码key
			handler.obtainMessage(1, 10002, 20016).sendToTarget();
        } else {
			// A verifyKey without a vCode still gets here; LoginRunnable then sends no captcha,
			// since it needs both.
			new Thread(new LoginRunnable(this, trimUserName, pwd, verifyKey, vCode, clientAuthKey)).start();
		}
	}
}
