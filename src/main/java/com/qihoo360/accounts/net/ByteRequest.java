package com.qihoo360.accounts.net;

import java.io.IOException;

public abstract class ByteRequest {
	byte[] data = null;
	private Request response;

	public final byte[] execute() throws IOException, ApiException {
		response = this.createRequest();
		response.setHandler(new ByteReader(this));
		response.send();
		return data;
	}

	public abstract Request createRequest();
}
