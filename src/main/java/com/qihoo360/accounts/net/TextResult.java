/*
 * Holds the text read and a status code for one text request.
 */
package com.qihoo360.accounts.net;

/**
 * Outcome of a StringTask; code stays 1 (success) unless a failure sets it
 */
final class TextResult {
	String text;
	int code = 1;
}
