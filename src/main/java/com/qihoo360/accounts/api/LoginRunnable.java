/*
 * Performs one login request on a worker thread and reports each outcome to the client's
 * LoginHandler as a message. It builds a LoginRequest and runs it through RequestExecutor, then
 * maps the parsed errno to message codes: 11 and 12 for captcha, 13 for inactive accounts, 14 for
 * a dynamic password, 1 for other errors, and 0 with a LoginResult on success. Any Throwable is
 * caught and reported as message 1 with category 10001.
 */
package com.qihoo360.accounts.api;

import android.text.TextUtils;

import com.qihoo360.accounts.request.CaptchaInfo;
import com.qihoo360.accounts.request.LoginRequest;
import com.qihoo360.accounts.response.LoginResponse;
import com.qihoo360.accounts.config.api.result.LoginResult;
import com.qihoo360.accounts.net.ApiException;
import com.qihoo360.accounts.config.net.task.RequestExecutor;

import java.util.Map;

import javax.net.ssl.SSLException;

final class LoginRunnable implements Runnable {

	final LoginClient client;
	final String userName;
	final String password;
	final String captchaToken;
	final String captchaAnswer;
	final boolean ignoreCaptcha;
	final String clientId;
	
	LoginRunnable(LoginClient client, String userName, String password, String captchaToken,
			String captchaAnswer, String clientId) {
		this.client = client;
		this.userName = userName;
		this.password = password;
		this.captchaToken = captchaToken;
		this.captchaAnswer = captchaAnswer;
		// Fixed to false; no constructor argument sets it.
		this.ignoreCaptcha = false;
		this.clientId = clientId;
	}

	@Override
	public final void run() {
		try {
			CaptchaInfo captcha = null;
			// A token without an answer, or an answer without a token, sends no captcha at all.
			if (!TextUtils.isEmpty(captchaToken) && !TextUtils.isEmpty(captchaAnswer)) {
				captcha = new CaptchaInfo(captchaToken, captchaAnswer);
			}
			LoginRequest req = new LoginRequest(client.context, client.settings, captcha, userName, 
					password, ignoreCaptcha, clientId);

			RequestExecutor executor = new RequestExecutor(req);
			String json = executor.requestJson();
			if (TextUtils.isEmpty(json)) {
				/** 服务器返回数据为空 */
				client.handler.obtainMessage(1, 10002, 
						20001, null).sendToTarget();
			} else {
				LoginResponse response = new LoginResponse();
				/** 解析JSON出错 */
				if (!response.parse(json)) {
					client.handler.obtainMessage(1, 10002,
							20001, null).sendToTarget();
				} else if (response.errno == 5010) {
					/** 需要输入验证码 */
					client.handler.obtainMessage(11).sendToTarget();
				} else if (response.errno == 5011) {
					/** 验证码错误 */
					client.handler.obtainMessage(12).sendToTarget();
					// 用户尚未激活
				} else if (response.errno == 20000 || response.errno == 20005) {
					// obj is the errorDetail, which LoginHandler casts to JSONObject for message
					// 13.
					client.handler.obtainMessage(13, response.errorDetail).sendToTarget();
				} else if (response.errno == 155000) {					
					client.handler.obtainMessage(14, response).sendToTarget();
				} else if (response.errno != 0) {
					// Any other nonzero errno: the server's code goes in arg2 and the response as
					// obj.
					client.handler.obtainMessage(1, 10000,	response.errno, response).sendToTarget();
				} else if (response.user == null) {
					// errno 0 with no parsed user counts as bad data, code 20001.
					client.handler.obtainMessage(1, 10002, 20001, null).sendToTarget();
				} else {					
					// This login's own headers; the field on the client is written from the worker thread.
					Map responseParams = executor.getResponseParams();
					// Stored before the null check, so a null map also replaces the previous
					// value.
					client.mResponseParams = responseParams;
					if (responseParams == null) {
						client.handler.obtainMessage(1, 10002, 20002, null).sendToTarget();
					} else {
						String Q = null;
						String T = null;
						if (responseParams != null && 
							responseParams.containsKey("Q")) {
							Q = (String) responseParams.get("Q");
						} else {
							// A missing key counts as empty, just like an empty value.
							Q = "";
						}
						if (responseParams != null &&
							responseParams.containsKey("T")) {
							T = (String) responseParams.get("T");	
						} else {
							T = "";
						}
						// 如果Q、T两者有其一为空
						if (TextUtils.isEmpty(Q) || TextUtils.isEmpty(T)) {
							// 当客户端Header中不能传递Q、T时，使用返回的JSON中的Q、T
							String Q_FromJson = response.user.tokenQ;
							String T_FromJson = response.user.tokenT;
							// 如果JSON中的Q、T有其一为空
							if (TextUtils.isEmpty(Q_FromJson) || TextUtils.isEmpty(T_FromJson)) {
								// Neither source yields a full pair, so login fails with 20002
								// even though the server returned errno 0.
								client.handler.obtainMessage(1, 10002, 20002, null).sendToTarget();
								return;
							}
							// Both tokens are replaced together, so a header Q is never paired
							// with a JSON T; for example, header Q present and T missing yields
							// both values from the JSON.
							Q = Q_FromJson;
							T = T_FromJson;
						}						
						// q and t are the header values, or the JSON user's when a header lacks one.
						LoginResult result = new LoginResult();
						result.userId = response.user.qid;
						result.userName = response.user.username;
						result.nickName = response.user.nickname;
						result.q = Q;
						result.t = T;
						result.loginEmail = response.user.loginEmail;
						// Any nonzero headFlag means the user has an avatar; 0 means none.
						result.hasAvatar = response.user.headFlag != 0;
						result.avatarUrl = response.user.headPic;
						result.phoneZone = response.user.securePhone.zone;
						result.phoneNumber = response.user.securePhone.number;
						result.secureEmail = response.user.secureEmail;
						result.userType = response.user.json.optString("type");
						client.handler.obtainMessage(0, result).sendToTarget();
					}
				}
			}
		} catch (Throwable e) {
			// Exceptions map to codes in three ways: an ApiException caused by an SSLException
			// gives 20017, any other ApiException gives its own error code with the cause's
			// message if there is one, and any other Throwable gives 20106 with its message.
			if (e instanceof ApiException) {	
				ApiException ae = (ApiException) e;
				int errno = ae.getErrorCode();
				Throwable cause = ae.getCause();
				//判断是否是证书错误
				if (cause instanceof SSLException) {
					client.handler.obtainMessage(1, 10001, 20017, cause.getMessage()).sendToTarget();
				} else {
					client.handler.obtainMessage(1, 10001, errno, cause != null ? cause.getMessage() : null).sendToTarget();
				}
			} else {
				client.handler.obtainMessage(1, 10001, 20106, e.getMessage()).sendToTarget();
			}
		}
	}
}
