/*
 * Adapts an ApiRequest to TextRequest. The PostRequest is built once and returned for every
 * request. requestJson reads the body as text through the base class, and getResponseParams
 * exposes the headers that PostRequest kept.
 */
package com.qihoo360.accounts.config.net.task;

import com.qihoo360.accounts.net.ApiException;
import com.qihoo360.accounts.net.ApiRequest;
import com.qihoo360.accounts.net.PostRequest;
import com.qihoo360.accounts.net.Request;
import com.qihoo360.accounts.net.TextRequest;

import java.io.IOException;
import java.util.Arrays;
import java.util.Map;

/**
 * Sends a request on the calling thread and keeps the Q and T response headers
 */
public final class RequestExecutor extends TextRequest {
	private final PostRequest post;

	public RequestExecutor(ApiRequest request) {
		// Only the headers named here, "Q" and "T", are asked to be kept from the response.
		post = new PostRequest(Arrays.asList("Q", "T"), request);
	}

	@Override
	public final Request createRequest() {
		// Returns the same PostRequest every time, so its headers are the ones getResponseParams
		// reports.
		return post;
	}

	public final String requestJson() throws IOException, ApiException {
		return readText();
	}

	public final Map getResponseParams() {
		return post.getHeaders();
	}
}
