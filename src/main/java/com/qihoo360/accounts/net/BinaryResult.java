/*
 * Holds the bytes read and a status code for one binary request.
 */
package com.qihoo360.accounts.net;

/**
 * Outcome of a BinaryTask; code stays 1 (success) unless a failure sets it
 */
final class BinaryResult {
	byte[] data;
	int code = 1;
}
