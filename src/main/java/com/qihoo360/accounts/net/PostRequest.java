/*
 * Turns an ApiRequest into a form-encoded POST, with its pairs as the form body and its body
 * string as the Cookie header.
 */
package com.qihoo360.accounts.net;

import java.io.UnsupportedEncodingException;
import java.util.List;

import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.methods.HttpRequestBase;

/**
 * Request standardized pack
 */
public final class PostRequest extends HttpRequest {
	protected List params = null;

	public PostRequest() {
	}

	public PostRequest(List headerNames) {
		super(headerNames);
	}

	/**
	 * Sends request: its pairs as the form, its body (if any) as the Cookie header
	 */
	public PostRequest(List headerNames, ApiRequest request) {
		super(headerNames);
		// setUri also turns on the single retry when the URI is https.
		setUri(request.getUri());
		setParams(request.getPairs());
		addHeader("Cookie", request.getBody());
	}

	public final void setParams(List params) {
		this.params = params;
	}

	@Override
	protected final HttpRequestBase createRequest() throws UnsupportedEncodingException {
		HttpPost request = new HttpPost(this.uri);
		// Without params the POST is sent with no entity; pairs are encoded with the UTF-8 charset
		// from getCharset.
		if (this.params != null)
			request.setEntity(new UrlEncodedFormEntity(this.params, getCharset()));
		return request;
	}
}
