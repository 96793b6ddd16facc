/*
 * Adapts a BinaryTask to the captcha client: a received body and its "sc" response value are
 * wrapped in a CaptchaResult and posted as message 0, and an error is posted as message 1.
 */
package com.qihoo360.accounts.api;

import com.qihoo360.accounts.config.api.result.CaptchaResult;
import com.qihoo360.accounts.net.ApiRequest;
import com.qihoo360.accounts.net.BinaryTask;

import java.util.ArrayList;

final class CaptchaTask extends BinaryTask {

	final CaptchaClient client;
	
	CaptchaTask(CaptchaClient client, ApiRequest request, ArrayList<String> keys) {
		super(request, keys);
		this.client = client;
	}
	
	@Override
	protected final void onSuccess(byte[] data) {
		CaptchaResult result = new CaptchaResult();
		result.bytes = data;
		result.sc = (String) getResponseValues().get("sc");
		client.handler.obtainMessage(0, result).sendToTarget();
	}

	@Override
	public final void onError(int code) {
		// CaptchaHandler reads only arg2, so the 10000 in arg1 never reaches the listener.
		client.handler.obtainMessage(1, 10000, code).sendToTarget();
	}

}
