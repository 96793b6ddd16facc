/*
 * Callback that reads the body of a successful HTTP response.
 */
package com.qihoo360.accounts.net;

import java.io.IOException;

import org.apache.http.HttpEntity;

/**
 * Receives the body of a successful response
 */
public interface EntityHandler {
	void readEntity(HttpEntity entity) throws IOException;
}
