/*
 * Drains an HTTP entity into a byte array and stores it in the owning ByteRequest's data field.
 */
package com.qihoo360.accounts.net;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

import org.apache.http.HttpEntity;

final class ByteReader implements EntityHandler {
	final ByteRequest request;

	ByteReader(ByteRequest request) {
		this.request = request;
	}

	@Override
	public final void readEntity(HttpEntity entity) throws IOException {
		try {
			InputStream is = entity.getContent();
			ByteArrayOutputStream baos = new ByteArrayOutputStream();
			byte[] temp = new byte[1024];
			int size = 0;
			while ((size = is.read(temp)) != -1) {
				baos.write(temp, 0, size);
			}
			request.data = baos.toByteArray();
		} catch (OutOfMemoryError e) {
			throw new IOException(e);
		}
	}
}
