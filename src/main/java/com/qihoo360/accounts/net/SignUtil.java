/*
 * Builds a signature from request pairs: each pair's text form is sorted and concatenated, then
 * the key is appended and the whole string is hashed.
 */
package com.qihoo360.accounts.net;

import com.qihoo360.accounts.common.util.HashUtil;

import java.util.ArrayList;
import java.util.Collections;

import org.apache.http.NameValuePair;

public final class SignUtil {
	// normalize and sign param
	public static String sign(ArrayList params, String appSecretKey) {
		ArrayList list = new ArrayList();
		for (int i = 0; i < params.size(); i++) {
			NameValuePair param = (NameValuePair) params.get(i);
			list.add(param.toString());
		}
		// Sorting makes the result independent of pair order, e.g. texts b=2 and a=1 join as
		// a=1b=2 before the key.
		Collections.sort(list);
		StringBuilder builder = new StringBuilder();
		for (int i = 0; i < list.size(); i++) {
			builder.append(list.get(i));
		}
		builder.append(appSecretKey);
		return HashUtil.hash(builder.toString());
	}
}
