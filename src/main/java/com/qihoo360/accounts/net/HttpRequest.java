/*
 * Wraps one Apache HttpClient exchange: it builds the method from createRequest, adds the extra
 * headers, and sends through the optional proxy with the timeout fields. A 200 response's entity
 * then goes to the handler. Failures during the exchange become an ApiException carrying the HTTP
 * status or a fixed code. Chosen response headers and all cookies are copied into maps that
 * callers read after send. setUri and setHandler must be called first, and send retries once for
 * https URIs.
 */
package com.qihoo360.accounts.net;

import com.qihoo360.accounts.config.ProxySettings;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.SocketTimeoutException;
import java.net.URI;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.apache.http.Header;
import org.apache.http.HttpHost;
import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.CookieStore;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpRequestBase;
import org.apache.http.conn.ConnectTimeoutException;
import org.apache.http.cookie.Cookie;
import org.apache.http.impl.client.DefaultHttpClient;

/**
 * Request standardized packaging Tools
 */
public class HttpRequest implements Request {
	/** Handler receiving the response entity */
	protected EntityHandler handler;
	protected URI uri;
	/**
	 * Both timeouts are in milliseconds, so 20000 is 20 seconds.
	 */
	protected int connectTimeout = 20000;
	protected int socketTimeout = 20000;

	/**
	 * Filled only after a 200 response, and null until then.
	 */
	private Map cookies;
	/**
	 * Created on the first response, even a non-200 one, so getHeaders returns null only if no
	 * response arrived.
	 */
	private Map headers;
	private Map extraHeaders;

	private String charset = "UTF-8";
	/** The need to collect the response header */
	private List headerNames = null;

	protected boolean secure = false;

	public HttpRequest() {

	}

	public HttpRequest(List headerNames) {
		this.headerNames = headerNames;
	}

	private void collectHeaders(HttpResponse httpResponse) {
		if (headers == null) {
			headers = new HashMap();
		}

		// With no names given, only the errno header is kept, under the name the server sent.
		if (headerNames != null) {
			for (Iterator i = headerNames.iterator(); i.hasNext();) {
				String k = (String) i.next();
				Header header = httpResponse.getFirstHeader(k);
				if (header != null) {
					headers.put(k, header.getValue());
				}
			}
		} else {
			Header header = httpResponse.getFirstHeader("errno");
			if (header != null) {
				headers.put(header.getName(), header.getValue());
			}
		}
	}

	private void collectCookies(HttpClient httpClient) {
		// The cast holds because execute always creates a DefaultHttpClient.
		DefaultHttpClient defaultHttpClient = (DefaultHttpClient) httpClient;
		CookieStore cookieStore = defaultHttpClient.getCookieStore();
		if (cookieStore == null) {
			return;
		}

		List cookieList = cookieStore.getCookies();
		if (cookieList == null) {
			return;
		}

		if (cookies == null) {
			cookies = new HashMap();
		}

		// A later cookie with the same name overwrites the earlier value.
		for (Iterator i = cookieList.iterator(); i.hasNext();) {
			Cookie cookie = (Cookie) i.next();
			cookies.put(cookie.getName(), cookie.getValue());
		}
	}

	private void applyHeaders(HttpRequestBase request) {
		if (extraHeaders == null) {
			return;
		}

		for (Iterator i = extraHeaders.entrySet().iterator(); i.hasNext();) {
			Map.Entry entry = (Map.Entry) i.next();
			request.addHeader((String) entry.getKey(),
					(String) entry.getValue());
		}
	}

	private void execute() throws ApiException {
		HttpClient httpClient = null;
		try {
			httpClient = new DefaultHttpClient();
			// support proxy
			if (ProxySettings.proxyHost != null && ProxySettings.proxyPort != 0) {
				HttpHost proxy = new HttpHost(ProxySettings.proxyHost,
						ProxySettings.proxyPort);
				httpClient.getParams().setParameter("http.route.default-proxy",
						proxy);
			}
			httpClient.getParams().setParameter("http.connection.timeout",
					Integer.valueOf(connectTimeout));
			httpClient.getParams().setParameter("http.socket.timeout",
					Integer.valueOf(socketTimeout));
			try {
				HttpRequestBase request = createRequest();
				applyHeaders(request);
				HttpResponse httpResponse = httpClient.execute(request);
				// Headers are collected before the status check, so error responses still expose
				// them.
				collectHeaders(httpResponse);

				int statusCode = httpResponse.getStatusLine().getStatusCode();
				if (statusCode != HttpStatus.SC_OK) {
					throw new ApiException(statusCode,
							"server response exception");
				}
				collectCookies(httpClient);
				try {
					this.handler.readEntity(httpResponse.getEntity());
				} catch (IOException e) {
					throw new ApiException(20102,
							"receive response data exception", e);
				}
			} catch (ApiException e) {
				// Rethrown as is, so the generic catch below does not rewrap it with code 20107.
				throw e;
			} catch (ClientProtocolException e) {
				throw new ApiException(20101,
						"client protocol exception", e);
			} catch (ConnectTimeoutException e) {
				throw new ApiException(20103,
						"client protocol exception", e);
			} catch (SocketTimeoutException e) {
				throw new ApiException(20104,
						"client protocol exception", e);
			} catch (Exception e) {
				throw new ApiException(20107,
						"unknow exception", e);
			}
		} finally {
			// Each call gets its own client, and its connection manager is shut down whether the
			// request succeeded or threw.
			if (httpClient != null) {
				httpClient.getConnectionManager().shutdown();
			}
		}
	}

	@Override
	public final void send() throws ApiException {
		try {
			execute();
		} catch (ApiException e) {
			// Any ApiException, including a non-200 status, triggers one more execute when secure;
			// a failure of that second execute is thrown unchanged.
			if (secure) {
				// retry once, over the same secure address
				execute();
			} else {
				throw e;
			}
		}
	}

	@Override
	public final void setHandler(EntityHandler handler) {
		this.handler = handler;
	}

	/**
	 * Null values are dropped, which is how a request whose body is null sends no Cookie header.
	 */
	public final void addHeader(String name, String value) {
		if (value != null) {
			if (extraHeaders == null) {
				extraHeaders = new HashMap();
			}
			extraHeaders.put(name, value);
		}
	}

	public final void setUri(URI uri) {
		// Nothing here sets secure back to false, so once an https URI was set the retry stays on;
		// a null uri throws NullPointerException here.
		if ("https".equals(uri.getScheme())) {
			secure = true;
		}
		this.uri = uri;
	}

	/**
	 * Subclasses override this to build another method; the default is a GET with no body.
	 */
	protected HttpRequestBase createRequest() throws UnsupportedEncodingException {
		return new HttpGet(this.uri);
	}

	@Override
	public final String getCharset() {
		return this.charset;
	}

	public final Map getCookies() {
		return cookies;
	}

	public final Map getHeaders() {
		return headers;
	}
}
