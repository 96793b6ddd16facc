package com.qihoo360.accounts.net;

import java.io.IOException;

public abstract class TextRequest extends ByteRequest {
	public String readText() throws IOException, ApiException {
		String text = "";
		byte[] b = super.execute();
		if (b != null) {
			try {
				text = new String(b, createRequest().getCharset());
			} catch (OutOfMemoryError e) {
			}
		}
		return text;
	}
}
