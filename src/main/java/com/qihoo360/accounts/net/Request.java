/*
 * Contract a sender meets: a charset for decoding, an entity handler, and one send.
 */
package com.qihoo360.accounts.net;

public interface Request {
	/**
	 * The receiving encoding format
	 */
	String getCharset();

	void setHandler(EntityHandler handler);

	/**
	 * The request
	 */
	void send() throws ApiException;
}
