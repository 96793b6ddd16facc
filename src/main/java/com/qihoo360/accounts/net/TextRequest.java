/*
 * Decodes the fetched bytes with the request's charset; null bytes or running out of memory leave
 * the empty string.
 */
package com.qihoo360.accounts.net;

import java.io.IOException;

public abstract class TextRequest extends ByteRequest {
	public String readText() throws IOException, ApiException {
		String text = "";
		byte[] bytes = super.execute();
		if (bytes != null) {
			try {
				text = new String(bytes, createRequest().getCharset());
			} catch (OutOfMemoryError e) {
			}
		}
		return text;
	}
}
