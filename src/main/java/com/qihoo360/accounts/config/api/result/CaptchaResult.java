/*
 * Plain mutable holder with a public image byte array and a token string.
 */
package com.qihoo360.accounts.config.api.result;

/**
 * A captcha image and the token ("sc") that login sends back with its answer
 */
public final class CaptchaResult {
	public byte[] bytes;
	public String sc;
}
