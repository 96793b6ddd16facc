/*
 * Contract for one account server request: its address, signature, body and form pairs.
 */
package com.qihoo360.accounts.net;

import java.net.URI;
import java.util.List;

/**
 * Description of an account server request: where it goes, its signed form pairs and the body
 * sent as its Cookie header (null for none). PostRequest sends it.
 */
public interface ApiRequest {
	String sign(String appKey);

	URI getUri();

	String getBody();

	List getPairs();
}
