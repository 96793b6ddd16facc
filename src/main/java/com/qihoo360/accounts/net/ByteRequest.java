/*
 * Sends the subclass's Request with a ByteReader attached and returns whatever bytes that reader
 * stored, else null.
 */
package com.qihoo360.accounts.net;

import java.io.IOException;

public abstract class ByteRequest {
	byte[] data = null;
	private Request request;

	public final byte[] execute() throws IOException, ApiException {
		request = this.createRequest();
		request.setHandler(new ByteReader(this));
		request.send();
		return data;
	}

	public abstract Request createRequest();
}
