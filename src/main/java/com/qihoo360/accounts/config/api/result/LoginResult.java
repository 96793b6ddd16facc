/*
 * Plain mutable data holder: all fields are public, strings stay null and hasAvatar stays false
 * until they are set.
 */
package com.qihoo360.accounts.config.api.result;

/**
 * The signed-in user with its Q/T session tokens
 */
public final class LoginResult {
	public String userId;
	public String userName;
	public String nickName;
	public String q;
	public String t;
	public String loginEmail;
	public boolean hasAvatar;
	public String avatarUrl;
	public String phoneZone;
	public String phoneNumber;
	public String secureEmail;
	public String userType;
}
