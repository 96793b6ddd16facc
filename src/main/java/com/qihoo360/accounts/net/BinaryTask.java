/*
 * Runs one POST off the main thread and hands the raw response bytes to subclass callbacks.
 * doInBackground builds a BinaryTaskRequest, which asks this task for its cached PostRequest,
 * sends it and collects the body. onPostExecute then calls onSuccess or onError on the main
 * thread. The headers named in keys are captured on that same PostRequest and read back through
 * getResponseValues.
 */
package com.qihoo360.accounts.net;

import android.os.AsyncTask;

import java.io.IOException;
import java.util.List;
import java.util.Map;

public abstract class BinaryTask extends AsyncTask {
	private final ApiRequest request;
	/** The response headers to keep */
	private final List keys;
	private PostRequest post;

	public BinaryTask(ApiRequest request, List keys) {
		this.request = request;
		this.keys = keys;
	}

	@Override
	protected Object doInBackground(Object[] params) {
		return runInBackground();
	}

	@Override
	protected void onCancelled() {

		super.onCancelled();
	}

	@Override
	protected void onPostExecute(Object result) {
		BinaryResult bResult = (BinaryResult) result;
		super.onPostExecute(bResult);
		// 1 means success
		if (bResult.code == 1) {
			onSuccess(bResult.data);
		} else {
			onError(bResult.code);
		}
	}

	@Override
	protected void onPreExecute() {
		super.onPreExecute();
		onBeforeRequest();
	}

	protected abstract void onSuccess(byte[] bytes);

	/**
	 * 请求失败时的回调
	 * 
	 * @param code
	 */
	public abstract void onError(int code);

	/**
	 * 真正的执行体
	 */
	private BinaryResult runInBackground() {
		// Only a caught exception sets code, so success relies on the result's initial code.
		BinaryResult result = new BinaryResult();
		final ByteRequest request = new BinaryTaskRequest(this);
		try {
			result.data = request.execute();
		} catch (IOException e) {
			result.code = 0;
		} catch (ApiException e) {
			result.code = e.getErrorCode();
		} catch (Exception e) {
			result.code = 0;
		}
		return result;
	}

	protected void onBeforeRequest() {
	}

	public Request createRequest() {
		if (post == null) {
			post = new PostRequest(keys, request);
		}
		return post;
	}

	protected Map getResponseValues() {
		return post.getHeaders();
	}
}
