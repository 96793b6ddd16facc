/*
 * Starts a captcha fetch: requestCaptcha runs a CaptchaTask on a CaptchaRequest built from the
 * stored context and settings. The task posts its result to a CaptchaHandler on the given Looper,
 * which calls the listener on that looper's thread.
 */
package com.qihoo360.accounts.api;

import android.content.Context;
import android.os.Looper;

import com.qihoo360.accounts.listener.CaptchaListener;
import com.qihoo360.accounts.request.CaptchaRequest;
import com.qihoo360.accounts.request.ClientSettings;

import java.util.ArrayList;

public final class CaptchaClient {

	private final Context context;
	private final ClientSettings settings;
	final CaptchaHandler handler;
	final CaptchaListener listener;
	
	public CaptchaClient(Context context, ClientSettings settings, Looper looper, CaptchaListener listener) {
		this.context = context;
		this.settings = settings;
		this.handler = new CaptchaHandler(this, looper);
		this.listener = listener;
	}
	
	public final void requestCaptcha() {
		CaptchaRequest req = new CaptchaRequest(context, settings);
		ArrayList<String> keys = new ArrayList<String>();
		// CaptchaTask later reads this "sc" value from getResponseValues() into CaptchaResult.sc.
		keys.add("sc");
		CaptchaTask task = new CaptchaTask(this, req, keys);
		task.execute();
	}
}
