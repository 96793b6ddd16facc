/*
 * Immutable pair of captcha strings, both set once by the constructor.
 */
package com.qihoo360.accounts.request;

/**
 * A captcha token (sc) and the user's answer (uc)
 */
public final class CaptchaInfo {
	public final String sc;
	public final String uc;

	public CaptchaInfo(String sc, String uc) {
		this.sc = sc;
		this.uc = uc;
	}
}
