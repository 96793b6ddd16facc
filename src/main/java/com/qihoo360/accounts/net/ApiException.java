/*
 * Checked exception that carries a numeric error code next to its message. Callers read the code
 * to tell HTTP status failures from the request's own failure codes.
 */
package com.qihoo360.accounts.net;

/**
 * A failed request with its error code: the HTTP status when it is not 200, or one of the 201xx
 * codes of HttpRequest. Not an IOException: the tasks catch the two apart.
 */
public final class ApiException extends Exception {
	private final int errorCode;

	public ApiException(int errorCode, String message) {
		super(message);
		this.errorCode = errorCode;
	}

	public ApiException(int errorCode, String message, Throwable cause) {
		super(message, cause);
		this.errorCode = errorCode;
	}

	/**
	 * The value is set once in the constructor and never changes.
	 */
	public final int getErrorCode() {
		return errorCode;
	}
}
