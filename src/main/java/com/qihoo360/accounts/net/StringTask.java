/*
 * Runs one POST off the main thread, decodes the reply as text and hands it to onSuccess or
 * onError on the main thread. The background step calls onBeforeRequest and transform around each
 * read. It repeats the read once when the transformed text equals one fixed error reply. Every
 * read goes through the task's single cached PostRequest, which collects only the errno header
 * because it is given no header names.
 */
package com.qihoo360.accounts.net;

import android.os.AsyncTask;

import java.io.IOException;
import java.util.Map;

public abstract class StringTask extends AsyncTask {
	private final Map postParams;
	private final ApiRequest request;
	private PostRequest post;

	public StringTask(Map postParams, ApiRequest request) {
		this.postParams = postParams;
		this.request = request;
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
		TextResult tResult = (TextResult) result;
		super.onPostExecute(tResult);
		// 1 means success
		if (tResult.code == 1) {
			onSuccess(tResult.text);
		} else {
			onError(tResult.code);
		}
	}

	@Override
	protected void onPreExecute() {
		super.onPreExecute();
	}

	protected abstract void onSuccess(String result);

	/**
	 * 请求失败时的回调
	 * 
	 * @param code
	 */
	public abstract void onError(int code);

	/**
	 * 真正的执行体
	 */
	private TextResult runInBackground() {
		TextResult result = new TextResult();
		final TextRequest request = new StringTaskRequest(this);
		try {
			// Unlike BinaryTask, this hook runs on the background thread, before each attempt.
			onBeforeRequest();
			result.text = request.readText();
			result.text = transform(result.text);
			// 服务器返回 RSA 解密错误时，重试一次
			if ("{\"errno\":\"1021001\",\"errmsg\":\"RSA\u89e3\u5bc6\u9519\u8bef\"}".equals(result.text)) {
				onBeforeRequest();
				result.text = request.readText();
				result.text = transform(result.text);
			}
		} catch (IOException e) {
			result.code = 0;
		} catch (ApiException e) {
			result.code = e.getErrorCode();
		}
		return result;
	}

	/**
	 * 在请求之前应该做的处理
	 */
	protected void onBeforeRequest() {

	}

	protected String transform(String text) {
		return text;
	}

	public Request createRequest() {
		if (post == null) {
			post = new PostRequest(null, request);
		}
		return post;
	}

	protected Map getExtras() {
		return postParams;
	}

	/**
	 * Valid only after the request ran; before that post is null.
	 */
	protected Map getHeaders() {
		return post.getHeaders();
	}
}
