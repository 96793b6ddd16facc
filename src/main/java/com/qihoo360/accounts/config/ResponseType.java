/*
 * Four int codes, 1 to 4, naming the kind of value expected; the class holds no behaviour.
 */
package com.qihoo360.accounts.config;

/**
 * How DataResponse reads the value under its data key
 */
public final class ResponseType {
	public static final int INT = 1;
	public static final int BOOLEAN = 2;
	public static final int STRING = 3;
	public static final int JSON_OBJECT = 4;
}
