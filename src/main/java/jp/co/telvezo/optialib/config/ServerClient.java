/*
 * Talks to a relay server over HTTP for device registration, friend requests, receipt numbers and
 * support sessions, and stores what the server returns in AppPreferences. Each public operation
 * builds a JSON or form body and sends it through one of the private request helpers. Each helper
 * makes a fresh DefaultHttpClient and passes this object as the ResponseHandler, so readResponse
 * and handleHeaders write the shared errorCode, httpStatus and sessionCookie fields during the
 * call. Each operation then reads errorCode, usually folds it through ResponseCode.pack with its
 * own operation number, and returns it. Signed calls hash the stored auth key and device ID, which
 * fetchAuthKey and the device registration calls store.
 */
package jp.co.telvezo.optialib.config;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.util.Log;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import com.android.remotecare.account.VendorAccount;
import com.android.remotecare.database.RequestDatabase;

import jp.co.telvezo.optialib.SupportRequestCancel;
import jp.co.telvezo.optialib.loader.DeviceRequest;

import org.apache.http.Header;
import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.NameValuePair;
import org.apache.http.StatusLine;
import org.apache.http.client.HttpClient;
import org.apache.http.client.ResponseHandler;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpDelete;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.methods.HttpPut;
import org.apache.http.client.methods.HttpRequestBase;
import org.apache.http.entity.StringEntity;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicHeader;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.params.CoreProtocolPNames;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

// Relayサーバとの通信用クラス 
public final class ServerClient implements ResponseHandler<Object> {
	// タイムアウト
	private final int timeoutMillis = ServerConfig.timeoutMs;
	/**
	 * Encodes the JSON bodies in postJson and putJson; form bodies and response reading do not use
	 * it.
	 */
	private final String charset = ServerConfig.charset;

	// エンドポイント名
	private final String baseUrl = ServerConfig.serverUrl;
	/**
	 * Templates below are filled with String.format in placeholder order, e.g. deviceFriendUrl
	 * takes the device ID first and the friend ID second.
	 */
	private final String apiUrl = baseUrl + "/";
	private final String friendRequestUrl = apiUrl + "friendRequest.do";
	private final String getFriendRequestUrl = apiUrl + "getFriendRequest.do";
	private final String getFriendListUrl = apiUrl + "getFriendList.do";
	
	private final String loginUrl = apiUrl + "login.do";
	
	private final String authenticationUrl = apiUrl + "authentication";
	private final String devicesUrl = apiUrl + "devices";
	/**
	 * Every template built on this one inherits its placeholder as the first format argument, e.g.
	 * "abc" gives baseUrl + "/devices/abc".
	 */
	private final String deviceUrl = devicesUrl + "/%s";
	private final String receiptsUrl = apiUrl + "receipts";
	private final String receiptUrl = receiptsUrl + "/%s";
	private final String deviceFriendsUrl = deviceUrl + "/friends";
	/**
	 * answerFriendRequest fills this with the requestor's device ID, then the stored friend ID.
	 */
	private final String deviceFriendUrl = deviceFriendsUrl + "/%s";
	private final String requestsUrl = deviceUrl + "/requests";
	private final String firstRequestUrl = requestsUrl + "/first";
	/**
	 * Filled with the own device ID, then the stored request ID, as cancelFriendRequest does.
	 */
	private final String requestUrl = requestsUrl + "/%s";
	private final String sessionsUrl = apiUrl + "sessions"; 
	private final String sessionUrl = sessionsUrl + "/%s";
	/**
	 * This template has no placeholder, so the device ID that syncDeviceFriends passes to
	 * String.format is ignored and the URL stays fixed.
	 */
	private final String devicefriendsUrl = apiUrl + "devicefriends";
	private final String connectionRequestsUrl = deviceUrl	+ "/connectionrequests";

	private final String purchasesUrl = apiUrl + "purchases/";
	private final String purchaseRootUrl = purchasesUrl;
	private final String purchaseByIdUrl = purchasesUrl + "%s";
	/**
	 * Positional placeholders put the purchase ID in the path and the device ID and auth value in
	 * the query.
	 */
	private final String purchaseAuthUrl = purchasesUrl + "%1$s?deviceId=%2$s&auth=%3$s";
	private final String purchaseNonceUrl = purchasesUrl + "%s/nonce";
	private final String purchaseEntryUrl = purchasesUrl + "%s";
	private final String purchaseNonceByIdUrl = purchasesUrl + "%1$s/nonce/%2$s";
	private final String purchaseStatusUrl = purchasesUrl + "%s";
	private final String purchaseReceiptUrl = purchasesUrl + "%s";
	private final String purchaseAuthByIdUrl = purchasesUrl + "%1$s?deviceId=%2$s&auth=%3$s";
	private final String purchaseDetailUrl = purchasesUrl + "%s";
	
	private final String supportsUrl = apiUrl + "supports/%s";

	/**
	 * Shared by all requests; addCommonHeaders attaches it to GET and DELETE requests as well,
	 * even though those carry no body.
	 */
	private static final Header jsonContentTypeHeader = new BasicHeader(
			"Content-type", "application/json");

	/**
	 * Result of the last exchange and operation, returned by every public method. The low 16 bits
	 * hold a detail: 0 for none, 1 for a parse, encode or read failure, 0x18 for HTTP 500, 0x1d
	 * for a failed exchange, or a parseErrorCode value. The "& 0xffff0000" steps keep the high 16
	 * bits when they replace the detail.
	 */
	private int errorCode;
	/**
	 * Set only in readResponse. If execute throws before a response arrives, this still holds the
	 * previous call's status, which logFriendCode and fetchFriendRequests then read.
	 */
	private int httpStatus;
	/**
	 * Whole Set-Cookie value captured by handleHeaders. updateNickname and registerVendorAccount
	 * send it back, so an earlier exchange on this same instance must have captured it; otherwise
	 * their Cookie header value is null.
	 */
	private String sessionCookie;
	private Context context;
	private ContextHolder localStore = null;

	/**
	 * ctx is kept for preferences, device info, contacts and starting the cancel service;
	 * errorCode starts at 0.
	 */
	public ServerClient(Context ctx) {
		// コンストラクタ
		context = ctx;
		errorCode = 0;
		localStore = new ContextHolder(ctx);
	}

	/**
	 * GETs the authentication endpoint without a hash and stores deviceAuthKeyInfo.key.
	 * computeAuthHash uses that key later, so any result that isSuccess rejects clears it and no
	 * old key stays behind.
	 */
	public final int fetchAuthKey() {
		// サーバから認証情報を取得して AppPreferences に AuthKey を保存
		AppPreferences pref = AppPreferences.getInstance(context);
		try {
			String resp = getJson(authenticationUrl);
			if (errorCode == 0) {
				// A 202, 204, 400 or 404 without an error header leaves errorCode 0 with a null
				// body. This check routes that case into the parse-failure path as well.
				if (TextUtils.isEmpty(resp)) {
					throw new JSONException((String) null);
				} else {
					JSONObject root = new JSONObject(resp);
					String authKey = root.getJSONObject("deviceAuthKeyInfo")
							.getString("key");
					// 実行に成功
					pref.setAuthKey(authKey);
				}
			} else {
				// The exchange or a server error header already set the detail, so it is only
				// packed with operation number 2.
				errorCode = ResponseCode.pack(errorCode, 2);
			}
		} catch (JSONException e) {
			// Keeps the high bits and sets the detail to 1, e.g. 0x00050018 becomes 0x00050001.
			errorCode = (errorCode & 0xffff0000) | 1;
			errorCode = ResponseCode.pack(errorCode, 2);
		}

		if (!ResponseCode.isSuccess(errorCode)) {
			pref.clearAuthKey();
		}
		return errorCode;
	}

	/**
	 * Sends a body with the given sharable value but no push ID and no nickname. updateDeviceInfo
	 * does the PUT, and JSON build errors are packed with 4.
	 */
	public final int registerDevice(int sharable) {
		// サーバの端末情報を更新して ID・ニックネームを取得し AppPreferences に保存
		try {
			JSONObject root = buildDeviceBody(null, sharable, null, 0);
			return updateDeviceInfo(root);
		} catch (JSONException e) {
			errorCode = (errorCode & 0xffff0000) | 1;
			errorCode = ResponseCode.pack(errorCode, 4);
		}
		return errorCode;
	}

	/**
	 * POSTs to the device collection using the raw stored auth key instead of the hash, plus the
	 * captured session cookie. It stores the nickname, device ID and sender ID the server returns
	 * and clears all three on failure.
	 */
	public final int updateNickname(String nickname) {
		AppPreferences pref = AppPreferences.getInstance(context);

		try {
			Header[] header = { new BasicHeader("Cookie", sessionCookie), };
			// リクエストJSONデータの生成
			JSONObject root = new JSONObject();
			root.put("nickName", nickname); // ニックネーム
			root.put("version", 32); // 機種が対応しているバージョン
			// 認証情報（認証キー）の付加
			JSONObject authKey = new JSONObject();
			authKey.put("key", pref.getAuthKey());
			root.put("deviceAuthKeyInfo", authKey);
			// Sharable comes from preferences here, unlike the PUT variants, which can take it as
			// an argument.
			root.put("sharable", pref.getSupportSharable());

			String resp = postJson(devicesUrl, header, root);
			if (errorCode == 0) {
				if (TextUtils.isEmpty(resp)) {
					throw new JSONException((String) null);
				} else {
					// JSON レスポンスを解析
					root = new JSONObject(resp);
					// 端末情報を保存
					nickname = root.getString("nickName");
					String deviceId = root.getString("deviceId");
					String senderIds = root.getString("senderId");
					pref.setNickname(nickname);
					pref.setDeviceId(deviceId);
					pref.setSenderIds(senderIds);
				}
			} else {
				errorCode = ResponseCode.pack(errorCode, 3);
			}
		} catch (JSONException e) {
			// 解析エラー
			errorCode = (errorCode & 0xffff0000) | 1;
			errorCode = ResponseCode.pack(errorCode, 3);
		}

		if (!ResponseCode.isSuccess(errorCode)) {
			pref.clearNickname();
			pref.clearDeviceId();
			pref.clearSenderIds();
		}
		return errorCode;
	}

	/**
	 * Passing -1 makes buildDeviceBody read sharable from preferences, so only the nickname
	 * changes.
	 */
	public final int registerByNickname(String nickname) {
		// サーバの端末情報をニックネームで更新し AppPreferences に保存
		try {
			JSONObject root = buildDeviceBody(null, -1, nickname, 0);
			return updateDeviceInfo(root);
		} catch (JSONException e) {
			errorCode = (errorCode & 0xffff0000) | 1;
			errorCode = ResponseCode.pack(errorCode, 4);
		}
		return errorCode;
	}

	/**
	 * pushChannel 1 becomes the pushMethod field. It is sent only because a registration ID is
	 * given, since buildDeviceBody drops both fields when that ID is null.
	 */
	public final int registerPushDevice(String registrationId, int sharable) {
		// サーバの端末情報にプッシュ通知の登録IDを追加し AppPreferences に保存
		try {
			// リクエストJSONデータの生成
			JSONObject root = buildDeviceBody(registrationId, sharable, null, 1);
			return updateDeviceInfo(root);
		} catch (JSONException e) {
			// 生成エラー
			errorCode = (errorCode & 0xffff0000) | 1;
			errorCode = ResponseCode.pack(errorCode, 4);
		}
		return errorCode;
	}

	/**
	 * PUTs to the path of the stored device ID. The deviceId in the reply replaces the stored one,
	 * so a changed ID takes effect here. Parse errors propagate to the caller, which packs them
	 * with 4. Stored values are not cleared on failure.
	 */
	private int updateDeviceInfo(JSONObject root) throws JSONException {
		AppPreferences pref = AppPreferences.getInstance(context);
		String deviceId = pref.getDeviceId();

		String resp = putJson(String.format(deviceUrl, deviceId), root);
		if (errorCode == 0) {
			if (TextUtils.isEmpty(resp)) {
				throw new JSONException((String) null);
			} else {
				// JSON レスポンスを解析
				root = new JSONObject(resp);
				// 端末情報を保存
				String nickname = root.getString("nickName");
				deviceId = root.getString("deviceId");
				String senderIds = root.getString("senderId");
				pref.setNickname(nickname);
				pref.setDeviceId(deviceId);
				pref.setSenderIds(senderIds);
			}
		} else {
			errorCode = ResponseCode.pack(errorCode, 4);
		}
		return errorCode;
	}

	/**
	 * The auth hash goes into every body. A null registrationId leaves out both push fields, so
	 * pushChannel is ignored. A sharable of -1 means the stored value is used. A null nickname is
	 * left out.
	 */
	private JSONObject buildDeviceBody(String registrationId, int sharable,
			String nickname, int pushChannel) throws JSONException {
		JSONObject root = new JSONObject();
		if (registrationId != null) {
			// プッシュ通知の登録ID
			root.put("registrationId", registrationId);
			root.put("pushMethod", pushChannel);
		}
		// 認証情報（認証キー）の付加
		JSONObject auth = new JSONObject();
		auth.put("auth", computeAuthHash());
		root.put("deviceAuthInfo", auth);

		AppPreferences pref = AppPreferences.getInstance(context);
		root.put(
				"sharable",
				sharable == -1 ? pref
						.getSupportSharable() : sharable);
		root.put("version", 32); // 機種が対応しているバージョン

		if (nickname != null) {
			root.put("nickName", nickname); // ニックネーム
		}
		return root;
	}

	/**
	 * GETs the first request addressed to this device, with the receipt number and hash in the
	 * query. A nonzero errorCode from the GET is returned without packing; checkFriendRequest
	 * packs it.
	 */
	private int fetchFirstRequest() {
		AppPreferences pref = AppPreferences.getInstance(context);

		try {
			String deviceId = pref.getDeviceId(); // 端末用ID
			String receiptsNumber = pref.getMyReceiptNumber(); // 受け取り番号

			String param = String.format("?receiptsNumber=%s&auth=%s",
					receiptsNumber, computeAuthHash());

			String resp = getJson(String.format(firstRequestUrl, deviceId)
					+ param);
			if (errorCode == 0) {
				if (TextUtils.isEmpty(resp)) {
					throw new JSONException((String) null);
				} else {
					// JSON レスポンスを解析
					JSONObject root = new JSONObject(resp);
					String requestId = root.getString("requestId");
					String status = root.getString("status");
					String friendId = root.getString("friendId");

					// The requestor's ID and nickname are stored for any status, but its sharable,
					// uid, telephone and version go into the target fields only when the status is
					// not "reject".
					if (!root.isNull("requestor")) {
						JSONObject requestor = root.getJSONObject("requestor");
						String requestorId = requestor.getString("deviceId");
						String senderNickname = requestor
								.getString("nickName");
						String sharable = root.getJSONObject("requestor")
								.getString("sharable");
						pref.setRequestorId(requestorId);
						pref.setRequestorNickname(senderNickname);
						// 拒否でなければ相手の情報を保存
						if (!TextUtils.equals(status, "reject")) {
							pref.setTargetSupportSharable(sharable);
							pref.setTargetUid(requestor.getString("uid"));
							pref.setTargetTelephone(requestor.getString("telephone"));
							pref.setTargetVersion(requestor.getInt("version"));
						}
					}

					// When both blocks are present, the target block is written second, so its
					// values replace the ones just copied from the requestor.
					if (!root.isNull("target")) {
						JSONObject receiver = root.getJSONObject("target");
						String receiverId = receiver.getString("deviceId");
						String receiverNickname = receiver
								.getString("nickName");
						String sharable = receiver.getString("sharable");
						pref.setTargetId(receiverId);
						pref.setTargetNickname(receiverNickname);
						pref.setTargetSupportSharable(sharable);
						pref.setTargetUid(receiver.getString("uid"));
						pref.setTargetTelephone(receiver.getString("telephone"));
						pref.setTargetVersion(receiver.getInt("version"));
					}

					// リクエストの結果を保存
					pref.setFriendRequestId(requestId);
					pref.setMyReceiptStatus(status);
					pref.setFriendId(friendId);
				}
			}
		} catch (JSONException e) {
			// 解析エラー
			errorCode = (errorCode & 0xffff0000) | 1;
			errorCode = ResponseCode.pack(errorCode, 10);
		}

		// Clears the request and person fields this method writes, so a failed fetch leaves no
		// half-updated request behind.
		if (!ResponseCode.isSuccess(errorCode)) {
			pref.clearFriendRequestId();
			pref.clearMyReceiptStatus();
			pref.clearFriendId();
			pref.clearRequestorId();
			pref.clearRequestorNickname();
			pref.clearTargetId();
			pref.clearTargetNickname();
			pref.clearTargetTelephone();
			pref.clearTargetUid();
			pref.clearTargetVersion();
		}
		return errorCode;
	}

	/**
	 * Sends form type "0" through sendFriendRequest and logs the resulting status and code.
	 */
	public final int deleteFriend(String friendId) {
		int result = sendFriendRequest("0", friendId);
		Log.d("III", "deleteFriend " + friendId + ", " + httpStatus + ", ercd " + errorCode);
		return result;
	}

	/**
	 * The friend is identified by telephone when byTel is set. Otherwise a uidType other than -1
	 * sends the vendor type and vendor user name, e.g. uidType 3 gives vendorType "3". With -1 the
	 * identifier is sent as receiveUid.
	 */
	public final int requestFriend(String friendId, boolean byTel , int uidType) {
		// サーバにフレンド申請を出す。
		AppPreferences pref = AppPreferences.getInstance(context);
		try {
			List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
			nameValuePairs.add(new BasicNameValuePair("type", "1"));
			
			if (byTel){
				nameValuePairs.add(new BasicNameValuePair("telephone", friendId));
			}else {
				if (uidType != -1){
					nameValuePairs.add(new BasicNameValuePair("vendorType", String.valueOf(uidType)));
					nameValuePairs.add(new BasicNameValuePair("vendorUserName", friendId));
				}else {
					nameValuePairs.add(new BasicNameValuePair("receiveUid", friendId));
				}
				
			}
			
			nameValuePairs.add(new BasicNameValuePair("uid", pref.getMyReceiptNumber()));
			String token = computeAuthHash();
			nameValuePairs.add(new BasicNameValuePair("token", token));

			// The response body is not used; logFriendCode judges the outcome from httpStatus
			// alone.
			postForm(friendRequestUrl, null , nameValuePairs);

			logFriendCode();

		} catch (Exception e) {
			errorCode = (errorCode & 0xffff0000) | 1;
			errorCode = ResponseCode.pack(errorCode, 7);
		}

		// A success marks the target's receipt status "waiting", which other code can then poll.
		if (!ResponseCode.isSuccess(errorCode)) {
			pref.clearFriendRequestId();
		} else {
			pref.setTargetReceiptStatus("waiting");
		}			
		return errorCode;
	}

	/**
	 * Changes errorCode only when the exchange left it 0. Any status other than 200 is packed with
	 * 7, and the switch then replaces the detail, e.g. a 201 without an error header gives pack(0,
	 * 7) with low bits 119. A 200 leaves errorCode 0. friendcode only feeds the log line.
	 */
	private void logFriendCode() {
		int friendcode = 0;
		if (errorCode == 0){
			if (httpStatus != HttpStatus.SC_OK){
				errorCode = ResponseCode.pack(errorCode, 7);
			}
			switch (httpStatus){
				case HttpStatus.SC_CREATED:
					friendcode = 119;
					errorCode = (errorCode & 0xffff0000) | 119;
					break;
				case HttpStatus.SC_ACCEPTED:
					friendcode = 120;
					errorCode = (errorCode & 0xffff0000) | 120;
					break;
				case HttpStatus.SC_NO_CONTENT:
					friendcode = 121;
					errorCode = (errorCode & 0xffff0000) | 121;
					break;
				case HttpStatus.SC_NOT_FOUND:
					friendcode = 25;
					errorCode = (errorCode & 0xffff0000) | 25;
					break;
				case HttpStatus.SC_FORBIDDEN:
					friendcode = 122;
					errorCode = (errorCode & 0xffff0000) | 122;
					break;
				case HttpStatus.SC_BAD_REQUEST:
					friendcode = 123;
					errorCode = (errorCode & 0xffff0000) | 123;
					break;
			}
		}
		Log.d("III", "setFriendCode " + friendcode + ", ercd " + errorCode + ", http " + httpStatus);
	}

	/**
	 * Reduces the fetched request to an outcome. Detail 0 with a stored status of "request" keeps
	 * the code, and any other status gives 655388. Detail 17, which a 0x2003 server header maps
	 * to, gives 655386. Any other detail, or a result isSuccess rejects, is packed with 10.
	 */
	public final int checkFriendRequest() {
		// 最初の受け取り要求を検索する。
		AppPreferences pref = AppPreferences.getInstance(context);
		errorCode = fetchFirstRequest();
		if (ResponseCode.isSuccess(errorCode)) {
			switch (errorCode & 0xffff) {
			case 0:
				String status = pref.getMyReceiptStatus();
				if (!TextUtils.equals(status, "request")) {
					errorCode = 655388;
				}
				break;
			case 17:
				errorCode = 655386;
				break;
			default:
				errorCode = ResponseCode.pack(errorCode, 10);
				break;
			}
		} else {
			errorCode = ResponseCode.pack(errorCode, 10);
		}
		return errorCode;
	}

	/**
	 * The requestUrl parameter shadows the field of the same name. It is appended to baseUrl, not
	 * apiUrl, so it must carry its own leading slash, e.g. "/devices/a/requests/b". The requestor
	 * block is required, because getJSONObject throws when it is missing.
	 */
	public final int fetchFriendRequestStatus(String requestUrl, String myReceiptNumber) {
		// 申請中の要求の状態を取得して詳細情報をセット
		String param;
		AppPreferences pref = AppPreferences.getInstance(context);
		try {

			param = String.format("?receiptsNumber=%s&auth=%s",
					myReceiptNumber, computeAuthHash());

			String resp = getJson(baseUrl + requestUrl + param);
			if (errorCode == 0) {
				if (TextUtils.isEmpty(resp)) {
					throw new JSONException((String) null);
				}

				// JSON レスポンスを解析
				JSONObject root = new JSONObject(resp);
				String requestId = root.getString("requestId");
				String status = root.getString("status");
				String friendId = root.getString("friendId");
				// 申請側の情報
				String senderId = root.getJSONObject("requestor")
						.getString("deviceId");
				String senderNickname = root.getJSONObject("requestor")
						.getString("nickName");
				if (!root.isNull("target")) {
					// 被申請者の情報
					JSONObject receiver = root.getJSONObject("target");
					String target = receiver.getString("deviceId");
					String targetNickname = receiver.getString("nickName");
					String sharable = receiver.getString("sharable");
					pref.setTargetId(target);
					pref.setTargetNickname(targetNickname);
					pref.setTargetSupportSharable(sharable);
					pref.setTargetUid(receiver.getString("uid"));
					pref.setTargetTelephone(receiver.getString("telephone"));
					pref.setTargetVersion(receiver.getInt("version"));
				}

				// リクエストの結果を保存
				pref.setFriendRequestId(requestId);
				// Writes the target's receipt status, not the own one that fetchFirstRequest sets.
				pref.setTargetReceiptStatus(status);
				pref.setFriendId(friendId);

				pref.setRequestorId(senderId);
				pref.setRequestorNickname(senderNickname);

			} else {
				errorCode = ResponseCode.pack(errorCode, 10);
			}
		} catch (JSONException e) {
			// 解析エラー
			errorCode = (errorCode & 0xffff0000) | 1;
			errorCode = ResponseCode.pack(errorCode, 10);
		}

		if (!ResponseCode.isSuccess(errorCode)) {
			pref.clearFriendRequestId();
			pref.clearTargetReceiptStatus();
			pref.clearFriendId();
			pref.clearRequestorId();
			pref.clearRequestorNickname();
			pref.clearTargetId();
			pref.clearTargetNickname();
			pref.clearTargetTelephone();
			pref.clearTargetUid();
			pref.clearTargetVersion();
		}
		return errorCode;
	}

	/**
	 * The stored request ID is cleared whatever the server answers, and only a nonzero code is
	 * packed with 12.
	 */
	public final int cancelFriendRequest() {
		AppPreferences pref = AppPreferences.getInstance(context);
		String param = String.format("?auth=%s", computeAuthHash());
		Log.i("request", pref.getFriendRequestId());
		deleteRequest(String.format(requestUrl, pref.getDeviceId(),
				pref.getFriendRequestId()) + param);
		pref.clearFriendRequestId();
		if (errorCode != 0) {
			errorCode = ResponseCode.pack(errorCode, 12);
		}
		return errorCode;
	}

	// 申請を拒否、承諾する
	public final int answerFriendRequest(boolean yes) {
		// PUTs the answer to the friend path under the requestor's device, with the own device ID
		// in the body. It stores the status and request ID from the reply as the own receipt
		// state.
		AppPreferences pref = AppPreferences.getInstance(context);
		try {
			String requestType = "friend_request";
			String status = yes ? "accept" : "reject";
			// リクエストJSONデータの生成
			JSONObject root = new JSONObject();
			root.put("type", requestType);
			root.put("status", status);
			root.put("deviceId", pref.getDeviceId());

			// 認証情報（認証キー）の付加
			JSONObject auth = new JSONObject();
			auth.put("auth", computeAuthHash());
			root.put("deviceAuthInfo", auth);
			// サーバに送信する
			String targetId = pref.getRequestorId();
			String friendId = pref.getFriendId();
			String url = String.format(deviceFriendUrl, targetId, friendId);

			String resp = putJson(url, root);
			if (errorCode == 0) {

				if (TextUtils.isEmpty(resp)) {
					throw new JSONException((String) null);
				}

				JSONObject json = new JSONObject(resp);
				// 回答の結果
				String receiptStatus = json.getString("status");
				String requestId = json.getString("requestId");

				pref.setMyReceiptStatus(receiptStatus);
				pref.setFriendRequestId(requestId);

			} else {
				errorCode = ResponseCode.pack(errorCode, 9);

			}
		} catch (JSONException e) {
			// 解析エラー
			errorCode = (errorCode & 0xffff0000) | 1;
			errorCode = ResponseCode.pack(errorCode, 9);
		}

		if (!ResponseCode.isSuccess(errorCode)) {
			pref.clearFriendRequestId();
			pref.clearMyReceiptStatus();
		}
		return errorCode;
	}

	// 受け取り番号を作成して保存
	public final int createReceipt(int friendCount) {
		// POSTs the device ID, telephone, friend count and hash, and stores the receipt number
		// from the reply; failure clears it.
		AppPreferences pref = AppPreferences.getInstance(context);
		try {
			JSONObject root = new JSONObject();
			root.put("deviceId", pref.getDeviceId()); // 端末ID
			String telephone = DeviceInfo.getInstance(context).getPhoneNumber();
			// 電話番号は数字のみ送る
			root.put("telephone", !TextUtils.isEmpty(telephone) ? telephone.replaceAll("[^0-9]", "") : telephone);
			root.put("friendCount", friendCount);
			// 認証情報（認証キー）の付加
			JSONObject auth = new JSONObject();
			auth.put("auth", computeAuthHash());
			root.put("deviceAuthInfo", auth);

			String resp = postJson(receiptsUrl, null, root);
			if (errorCode == 0) {
				if (TextUtils.isEmpty(resp)) {
					throw new JSONException((String) null);
				}
				pref.setMyReceiptNumber(new JSONObject(resp).getString("number"));
			} else {
				errorCode = ResponseCode.pack(errorCode, 5);
			}
		} catch (JSONException e) {
			// 解析エラー
			errorCode = (errorCode & 0xffff0000) | 1;
			errorCode = ResponseCode.pack(errorCode, 5);
		}

		if (!ResponseCode.isSuccess(errorCode)) {
			pref.clearMyReceiptNumber();
		}
		return errorCode;
	}

	/**
	 * The stored receipt number is cleared even when the DELETE fails; a nonzero code is packed
	 * with 5.
	 */
	public final int deleteReceipt() {
		AppPreferences pref = AppPreferences.getInstance(context);
		String param;
		Log.i("deviceId", pref.getDeviceId());
		param = String.format("?deviceId=%s&auth=%s", pref.getDeviceId(),
				computeAuthHash());
		deleteRequest(String.format(receiptUrl,
				pref.getMyReceiptNumber()) + param);
		pref.clearMyReceiptNumber();
		if (errorCode != 0) {
			errorCode = ResponseCode.pack(errorCode, 5);
		}
		return errorCode;
	}

	/**
	 * Works like updateNickname but registers a vendor account. The nickname is the vendor's
	 * nickname, or the user name when that is empty, and the vendor user name is also stored as
	 * the vendor ID.
	 */
	public final int registerVendorAccount(VendorAccount data) {
		AppPreferences pref = AppPreferences.getInstance(context);

		try {
			Header[] header = { new BasicHeader("Cookie", sessionCookie), };
			// リクエストJSONデータの生成
			JSONObject root = new JSONObject();
			String vendorNickName = data.getNickName();
			String nickName;
			if (!TextUtils.isEmpty(vendorNickName)) {
				nickName = vendorNickName; // ニックネーム
			} else {
				nickName = data.getUserName();
			}
			root.put("nickName", nickName);
			root.put("vendorUid", data.getUid());
			root.put("vendorType", data.getVendorType());
			root.put("vendorToken", data.getToken());
			root.put("vendorUserName", data.getUserName());
			root.put("telephone", data.getTelephone());
			root.put("version", 32); // 機種が対応しているバージョン
			// 認証情報（認証キー）の付加
			JSONObject authKey = new JSONObject();
			authKey.put("key", pref.getAuthKey());
			root.put("deviceAuthKeyInfo", authKey);
			root.put("sharable", pref.getSupportSharable());

			String resp = postJson(devicesUrl, header, root);
			if (errorCode == 0) {
				if (TextUtils.isEmpty(resp)) {
					throw new JSONException((String) null);
				} else {
					// JSON レスポンスを解析
					root = new JSONObject(resp);
					// 端末情報を保存
					String nickname = root.getString("nickName");
					String deviceId = root.getString("deviceId");
					String senderIds = root.getString("senderId");
					pref.setNickname(nickname);
					pref.setDeviceId(deviceId);
					pref.setVendorId(data.getUserName());
					pref.setSenderIds(senderIds);
				}
			} else {
				errorCode = ResponseCode.pack(errorCode, 3);
			}
		} catch (JSONException e) {
			// 解析エラー
			errorCode = (errorCode & 0xffff0000) | 1;
			errorCode = ResponseCode.pack(errorCode, 3);
		}

		if (!ResponseCode.isSuccess(errorCode)) {
			pref.clearNickname();
			pref.clearDeviceId();
			pref.clearSenderIds();
		}
		return errorCode;
	}

	/**
	 * Sends the stored contact IDs, and syncContacts replaces the contacts with the devices array
	 * of the reply. The strings name the keys read from each entry. A false return from
	 * syncContacts gives detail 1, packed with 21.
	 */
	public final int syncDeviceFriends() {
		AppPreferences pref = AppPreferences.getInstance(context);
		try {
			JSONObject root = new JSONObject();
			root.put("deviceId", pref.getDeviceId()); // 端末ID
			ContactStore contactStore = new ContactStore(context);
			root.put("targetDevices", contactStore.getContactIds());
			JSONObject auth = new JSONObject();
			auth.put("auth", computeAuthHash());
			root.put("deviceAuthInfo", auth);
			String url = String.format(devicefriendsUrl, pref.getDeviceId());
			String resp = postJson(url, null, root);

			if (errorCode == 0) {
				if (TextUtils.isEmpty(resp)) {
					throw new JSONException((String) null);
				}
				// 結果を反映
				root = new JSONObject(resp);
				boolean synced = contactStore.syncContacts(root.getJSONArray("devices"), "deviceId", "nickName", "sharable", "telephone", "uid", "version");
				if (!synced) {
					// 処理失敗
					errorCode = (errorCode & 0xffff0000) | 1;
					errorCode = ResponseCode.pack(errorCode, 21);
				}
			} else {
				// Compares the whole value, so it matches only when the high bits are 0, as
				// readResponse leaves them. A 0x2007 header then calls syncContacts with null.
				// Other codes are returned without packing.
				if (errorCode == 25) {
					contactStore.syncContacts(null, "deviceId", "nickName", "sharable", "telephone", "uid", "version");
				}
			}

		} catch (JSONException e) {
			errorCode = (errorCode & 0xffff0000) | 1;
			errorCode = ResponseCode.pack(errorCode, 21);
		}
		return errorCode;
	}

	/**
	 * After fetchSession, detail 0 with status "ringing" gives 1048603. A status that is neither
	 * "reject" nor "accept" gives 1048604. Either of those two answers keeps the code unchanged.
	 */
	public final int checkSession(String requestId) {
		AppPreferences pref = AppPreferences.getInstance(context);
		errorCode = fetchSession(requestId);
		if (ResponseCode.isSuccess(errorCode)) {
			switch (errorCode & 0xffff) {
			case 0:
				String status = pref.getSessionStatus();
				if (TextUtils.equals(status, "ringing")) {
					errorCode = 1048603;
				} else if (!TextUtils.equals(status, "reject")
						&& !TextUtils.equals(status, "accept")) {
					errorCode = 1048604;
				}
				break;
			default:
				errorCode = ResponseCode.pack(errorCode, 16);
				break;
			}
		} else {
			errorCode = ResponseCode.pack(errorCode, 16);
		}
		return errorCode;
	}

	/**
	 * GETs the session with the device ID and hash in the query. Relay values are stored only when
	 * the reply has a connect block, and the status is always stored on a parsed reply.
	 */
	private int fetchSession(String requestId) {
		AppPreferences pref = AppPreferences.getInstance(context);

		try {
			String deviceId = pref.getDeviceId();
			String param = String.format("?deviceId=%s&auth=%s", deviceId,
					computeAuthHash());

			String resp = getJson(String.format(sessionUrl, requestId) + param);
			if (errorCode == 0) {
				if (TextUtils.isEmpty(resp)) {
					throw new JSONException((String) null);
				} else {
					// JSON レスポンスを解析
					JSONObject json = new JSONObject(resp);
					String status = json.getString("status");
					if (!json.isNull("connect")) {
						// 中継サーバーの情報
						JSONObject server = json.getJSONObject("connect");
						String relayUrl = server.getString("url");
						String relaySessionId = server.getString("relaySessionId");
						String limit = server.getString("limit");
						String relayCert = server.getString("cert");
						String directCert = server.getString("directCert");
						String directP12 = server.getString("directP12");
						String directPass = server.getString("password");

						Log.d(ServerClient.class.getSimpleName(), relayUrl);
						// 中継サーバー接続用情報
						pref.setRelayUrl(relayUrl);
						pref.setRelaySessionId(relaySessionId);
						// The limit is scaled by 1000, e.g. "300" is stored as 300000. A
						// non-numeric value throws NumberFormatException, which this method's
						// catch does not handle.
						pref.setRelayLimit(Long.valueOf(limit) * 1000);
						pref.setRelayCert(relayCert);
						pref.setDirectCert(directCert);
						pref.setDirectP12(directP12);
						pref.setDirectPassword(directPass);
					}
					// 申請の結果を保存
					pref.setSessionStatus(status);
				}
			} else {
				errorCode = ResponseCode.pack(errorCode, 15);
			}

		} catch (JSONException e) {
			// 解析エラー
			errorCode = (errorCode & 0xffff0000) | 1;
			// Returns at once, so the clearing block below is skipped and the stored relay values
			// stay as they were.
			return ResponseCode.pack(errorCode, 15);
		}

		if (!ResponseCode.isSuccess(errorCode)) {
			pref.clearSessionStatus();
			pref.clearRelayUrl();
			pref.clearRelaySessionId();
			pref.clearRelayLimit();
			pref.clearRelayCert();
			pref.clearDirectCert();
			pref.clearDirectP12();
			pref.clearDirectPassword();
		}
		return errorCode;
	}

	/**
	 * The body names the requestor with its support type and language and the target by device ID.
	 * The returned sessionId is stored. questionnaireInfo must be present, and inactive "0" stores
	 * the survey URL while any other value clears it.
	 */
	public final int createSession(String targetId, int supportType) {
		// サポートを要求し、返ったセッションIDを保存
		AppPreferences pref = AppPreferences.getInstance(context);
		try {
			// リクエストJSONデータの生成
			JSONObject root = new JSONObject();
			JSONObject sender = new JSONObject();
			sender.put("deviceId", pref.getDeviceId()); // 申請者ID
			sender.put("support", supportType);
			Locale defloc = Locale.getDefault();
			// Language code only, e.g. "ja", without the country part.
			sender.put("language", defloc.getLanguage());

			root.put("requestor", sender);

			JSONObject receiver = new JSONObject();
			receiver.put("deviceId", targetId); // 被申請者ID

			root.put("target", receiver);

			// 認証情報（認証キー）の付加
			JSONObject auth = new JSONObject();
			auth.put("auth", computeAuthHash());

			root.put("deviceAuthInfo", auth);
			String resp = postJson(sessionsUrl, null, root);
			if (errorCode == 0) {
				if (TextUtils.isEmpty(resp)) {
					throw new JSONException((String) null);
				} else {
					// JSON レスポンスを解析
					JSONObject json = new JSONObject(resp);
					String requestId = json.getString("sessionId");
					// アンケート情報
					JSONObject questionnaire = json.getJSONObject("questionnaireInfo");
					String inactive = questionnaire.getString("inactive");
					
					// 申請の結果を保存
					pref.setSessionId(requestId);
					
					if(TextUtils.equals(inactive, "0")){
						pref.setSurveyUrl(questionnaire.getString("url"));
					}
					else{
						pref.clearSurveyUrl();
					}
				}
			} else {
				errorCode = ResponseCode.pack(errorCode, 13);
			}
		} catch (JSONException e) {
			// 解析エラー
			errorCode = (errorCode & 0xffff0000) | 1;
			errorCode = ResponseCode.pack(errorCode, 13);
		}

		if (!ResponseCode.isSuccess(errorCode)) {
			pref.clearSessionId();
		}
		return errorCode;
	}

	/**
	 * PUTs the accept or reject answer with the language and time zone ID. Only an accept reads
	 * the connect and questionnaire blocks and stores the session ID, status and relay details. A
	 * reject parses only the status and stores nothing.
	 */
	public final int answerSession(String sessionId, boolean yes) {
		AppPreferences pref = AppPreferences.getInstance(context);

		try {
			// リクエストJSONデータの生成
			JSONObject root = new JSONObject();
			root.put("deviceId", pref.getDeviceId()); // 端末ID
			root.put("status", yes ? "accept" : "reject"); // 回答

			Locale defloc = Locale.getDefault();
			root.put("language", defloc.getLanguage());
			// 認証情報
			JSONObject auth = new JSONObject();
			auth.put("auth", computeAuthHash());
			root.put("deviceAuthInfo", auth);

			root.put("timeZoneId", DeviceInfo.getTimeZoneId());

			String resp = putJson(String.format(sessionUrl, sessionId), root);
			if (errorCode == 0) {
				if (TextUtils.isEmpty(resp)) {
					throw new JSONException((String) null);
				} else {
					// JSON レスポンスを解析
					JSONObject json = new JSONObject(resp);
					String status = json.getString("status");
					if (yes) {
						JSONObject srcs = json.getJSONObject("connect");
						String relayUrl = srcs.getString("url");
						String relaySessionId = srcs
								.getString("relaySessionId");
						String limit = srcs.getString("limit");
						String relayCert = srcs.getString("cert");
						String directCert = srcs.getString("directCert");
						String directP12 = srcs.getString("directP12");
						String directPass = srcs.getString("password");
						// アンケート情報
						JSONObject questionnaire = json.getJSONObject("questionnaireInfo");
						String inactive = questionnaire.getString("inactive"); 
						// 保存
						pref.setSessionId(sessionId);
						// 申請の結果を保存
						pref.setSessionStatus(status);
						pref.setRelayUrl(relayUrl);
						pref.setRelaySessionId(relaySessionId);
						pref.setRelayLimit(Long.valueOf(limit) * 1000);
						pref.setRelayCert(relayCert);
						pref.setDirectCert(directCert);
						pref.setDirectP12(directP12);
						pref.setDirectPassword(directPass);
						
						if(TextUtils.equals(inactive, "0")){
							pref.setSurveyUrl(questionnaire.getString("url"));
						}
						else{
							pref.clearSurveyUrl();
						}
					}
				}

			} else {
				errorCode = ResponseCode.pack(errorCode, 14);
			}
		} catch (JSONException e) {
			// 解析エラー
			errorCode = (errorCode & 0xffff0000) | 1;
			errorCode = ResponseCode.pack(errorCode, 14);
		}

		if (!ResponseCode.isSuccess(errorCode)) {
			pref.clearSessionStatus();
			pref.clearRelayUrl();
			pref.clearRelaySessionId();
			pref.clearRelayLimit();
			pref.clearRelayCert();
			pref.clearDirectCert();
			pref.clearDirectP12();
			pref.clearDirectPassword();
		}
		return errorCode;
	}

	public final int fetchConnectionRequest() {
		// サポート申請要求を検索する。見つかった場合は要求元の情報をセットする。

		AppPreferences pref = AppPreferences.getInstance(context);
		try {
			JSONObject root = new JSONObject();
			root.put("deviceId", pref.getDeviceId()); // 端末ID
			// 認証情報（認証キー）の付加
			JSONObject auth = new JSONObject();
			auth.put("auth", computeAuthHash());
			root.put("deviceAuthInfo", auth);
			// Two placeholders: the device ID, then the auth hash in the query.
			String url = String.format(
					connectionRequestsUrl + "?auth=%s",
					pref.getDeviceId(), computeAuthHash());

			String resp = getJson(url);
			if (errorCode == 0) {
				if (TextUtils.isEmpty(resp)) {
					throw new JSONException((String) null);
				} else {
					// JSON レスポンスを解析
					JSONObject json = new JSONObject(resp);
					String sessionId = json.getString("sessionId");
					String senderId = json.getString("deviceId");
					String senderNickname = json.getString("nickName");
					int support = json.getInt("support");
					// A support type of 0 that this device cannot host is cancelled by starting
					// SupportRequestCancel with the session ID. The packed code then goes through
					// the clearing check below, which isSuccess decides.
					if (support == 0 && !DeviceInfo.getInstance(context).isHostUsable()) {
						// 対応できない要求はキャンセルする
						Intent intent = new Intent(context, SupportRequestCancel.class);
						intent.putExtra("session_id", sessionId);
						context.startService(intent);
						errorCode = ResponseCode.pack(errorCode, 22);
					} else {
						// 申請の結果を保存
						pref.setSessionId(sessionId);
						pref.setRelayTargetId(senderId);
						pref.setRelayTargetNickname(senderNickname);
						pref.setPeerSupportType(support);
					}
				}
			} else {
				errorCode = ResponseCode.pack(errorCode, 22);
			}
		} catch (JSONException e) {
			// 解析エラー
			errorCode = (errorCode & 0xffff0000) | 1;
			errorCode = ResponseCode.pack(errorCode, 22);
		}

		if (!ResponseCode.isSuccess(errorCode)) {
			pref.clearSessionId();
			pref.clearRelayTargetId();
			pref.clearRelayTargetNickname();
		}
		return errorCode;
	}

	/**
	 * DELETEs the session with the device ID and hash in the query. No stored session values are
	 * cleared here.
	 */
	public final int endSession(String sessionId) {
		AppPreferences pref = AppPreferences.getInstance(context);
		String deviceId = pref.getDeviceId();
		String param = String.format("?deviceId=%s&auth=%s", deviceId,
				computeAuthHash());
		deleteRequest(String.format(sessionUrl, sessionId) + param);
		if (errorCode != 0) {
			errorCode = ResponseCode.pack(errorCode, 17);
		}
		return errorCode;
	}

	/**
	 * Adds deviceAuthInfo to the caller's own JSONObject before the PUT and ignores the reply
	 * body; a nonzero code is packed with 20.
	 */
	public final int updateSupport(String supportId, JSONObject root) {
		try {
			// 認証情報（認証キー）の付加
			JSONObject auth = new JSONObject();
			auth.put("auth", computeAuthHash());
			root.put("deviceAuthInfo", auth);
			putJson(String.format(supportsUrl, supportId), root);
			if (errorCode != 0) {
				errorCode = ResponseCode.pack(errorCode, 20);
			}
		} catch (JSONException e) {
			errorCode = (errorCode & 0xffff0000) | 1;
			errorCode = ResponseCode.pack(errorCode, 20);
		}
		return errorCode;
	}

	/**
	 * Every path ends with the level set to errorCode. A failed exchange or server error gives
	 * STATUS_CLOSED with code 18 packed. A null body gives STATUS_NONE. A parsed body gives
	 * STATUS_OPEN with the redirect URL, IDs and status. Any exception, including a missing key,
	 * gives STATUS_CLOSED.
	 */
	public final DeviceRequest fetchReceiptResult() {
		String deviceId = AppPreferences.getInstance(context).getDeviceId(); // 端末用ID
		// Two placeholders: the device ID from deviceUrl, then the auth hash.
		String firstReceiptUrl  = deviceUrl + "/receipts/first?auth=%s";
		String url = String.format(firstReceiptUrl,deviceId, computeAuthHash());

		DeviceRequest result = new DeviceRequest();
		try {			
			String resp = getJson(url);
			// 29 equals 0x1d, the detail the request methods set when the exchange fails, and 0x18
			// the one readResponse sets for a server error. Only the low 16 bits are compared, as
			// a failed exchange keeps the high bits of an earlier call.
			int detail = errorCode & 0xffff;
			if (detail == 29 || detail == 0x18) {
				// 通信に失敗した場合
				errorCode = ResponseCode.pack(errorCode, 18);
				result.setLevel(errorCode);
				result.setState(DeviceRequest.STATUS_CLOSED);
				return result;
			}
			// A 202, 204, 400 or 404 leaves no body and lands here. A read error with detail 1
			// also does, since it is neither 29 nor 0x18.
			if (resp == null) {
				result.setState(DeviceRequest.STATUS_NONE);
			} else {
				result.setState(DeviceRequest.STATUS_OPEN);
				// JSON レスポンスを結果に登録
				JSONObject json = new JSONObject(resp);
				String resultUrl = json.getJSONObject("redirect").getString("url");
				String requestId = json.getString("requestId");
				String friendId = json.getString("friendId");
				String status = json.getString("status");
				String myNumber = "";
				// The receipts block is optional, and the number stays "" when it is null or
				// absent.
				if (!json.isNull("receipts")) {
					myNumber = json.getJSONObject("receipts").getString("number");
				}
				result.setDeviceRequest(resultUrl, friendId, myNumber, status);
				result.setNote(requestId);
			}

		} catch (Exception e) {
			// 通信エラー、解析エラー
			result.setState(DeviceRequest.STATUS_CLOSED);
			errorCode = ResponseCode.pack(errorCode, 18);
		}
		result.setLevel(errorCode);
		return result;
	}

	public final int sendFriendRequestTo(String sourceId) {
		// Form type "-1", sent through the shared sender.
		return sendFriendRequest("-1", sourceId);
	}

	public final int sendDeviceRequest(String sourceId) {
		// Form type "2", sent through the shared sender.
		return sendFriendRequest("2", sourceId);
	}

	/**
	 * POSTs the type, the receiver ID, the own receipt number and the hash as a form with an
	 * explicit form content type. logFriendCode turns the status into the result.
	 */
	private int sendFriendRequest(String requestType, String sourceId) {
		AppPreferences pref = AppPreferences.getInstance(context);
		try {

			List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
			nameValuePairs.add(new BasicNameValuePair("type", requestType));
			nameValuePairs.add(new BasicNameValuePair("receiveUid",	sourceId));
			nameValuePairs.add(new BasicNameValuePair("uid", pref.getMyReceiptNumber()));
			String token = computeAuthHash();
			nameValuePairs.add(new BasicNameValuePair("token", token));
			Header[] header = { new BasicHeader("Content-type", "application/x-www-form-urlencoded") };

			postForm(friendRequestUrl, header , nameValuePairs);
			logFriendCode();

		} catch (Exception e) {
			errorCode = ResponseCode.pack(errorCode, 7);
			errorCode = (errorCode & 0xffff0000) | 1;
		}
		return errorCode;
	}



	/**
	 * HttpClient.execute calls this for each response, and the helpers cast the returned Object
	 * back to String.
	 */
	@Override
	public final Object handleResponse(HttpResponse response) {
		return readResponse(response);
	}

	/**
	 * Unlike the JSON helpers, this does not call addCommonHeaders, so there are no locale or
	 * network headers. The body uses UrlEncodedFormEntity's default encoding, not charset. The
	 * connection manager shuts down in finally, so each client serves one request.
	 */
	private String postForm(String url, Header[] header, List<NameValuePair> nameValuePairs) {
		String resp = null;
		HttpClient client = new DefaultHttpClient();
		HttpPost req = new HttpPost(url);
		HttpParams httpparam = client.getParams();
		HttpConnectionParams.setConnectionTimeout(httpparam, timeoutMillis);// 接続タイムアウト
		HttpConnectionParams.setSoTimeout(httpparam, timeoutMillis);// データ取得タイムアウト

		try {
			if (header != null) {
				req.setHeaders(header);
			}

			setUserAgent(client);
			req.setEntity(new UrlEncodedFormEntity(nameValuePairs));

			// readResponse runs inside execute and resets errorCode. If execute throws, errorCode
			// keeps its high bits with detail 0x1d.
			resp = (String) client.execute(req, this);

		} catch (UnsupportedEncodingException e) {
			// エンコードエラー
			errorCode = (errorCode & 0xffff0000) | 1;
		} catch (Exception e) {
			// 判断できないエラー
			errorCode = (errorCode & 0xffff0000) | 0x1d;
		} finally {
			// 接続終了
			client.getConnectionManager().shutdown();
		}

		// 結果を表示
		String logTime = new SimpleDateFormat("HH:mm:ss.SSS").format(new Date(
				System.currentTimeMillis()));
		Log.d("III", "post " + logTime + " n:" + url + " ("
				+ (resp != null ? resp.length() + " chars" : "null") + ") "
				+ errorCode + " code " + httpStatus);

		return resp;
	}
	
	private String postJson(String url, Header[] header, JSONObject root) {
		String resp = null;
		HttpClient client = new DefaultHttpClient();
		HttpPost req = new HttpPost(url);
		HttpParams httpparam = client.getParams();
		HttpConnectionParams.setConnectionTimeout(httpparam, timeoutMillis);// 接続タイムアウト
		HttpConnectionParams.setSoTimeout(httpparam, timeoutMillis);// データ取得タイムアウト

		try {
			if (header != null) {
				// setHeaders replaces any headers already on the request, so it must run before
				// addCommonHeaders; in the other order it would drop the common headers.
				req.setHeaders(header);
			}
			addCommonHeaders(req);
			setUserAgent(client);
			
			req.setEntity(new StringEntity(root.toString(),charset));

			resp = (String) client.execute(req, this);

		} catch (UnsupportedEncodingException e) {
			// エンコードエラー
			errorCode = (errorCode & 0xffff0000) | 1;
		} catch (Exception e) {
			// 判断できないエラー
			errorCode = (errorCode & 0xffff0000) | 0x1d;
		} finally {
			// 接続終了
			client.getConnectionManager().shutdown();
		}

		// 結果を表示
		String logTime = new SimpleDateFormat("HH:mm:ss.SSS").format(new Date(
				System.currentTimeMillis()));
		Log.d("III", "post " + logTime + " o:" + url + " ("
				+ (resp != null ? resp.length() + " chars" : "null") + ") "
				+ errorCode + " code " + httpStatus);

		return resp;
	}

	/**
	 * Same flow as postJson without extra headers, so the session cookie is never sent on a PUT.
	 */
	private String putJson(String url, JSONObject root) {
		String resp = null;
		HttpClient client = new DefaultHttpClient();
		HttpPut req = new HttpPut(url);
		HttpParams httpparam = client.getParams();
		HttpConnectionParams.setConnectionTimeout(httpparam, timeoutMillis);// 接続タイムアウト
		HttpConnectionParams.setSoTimeout(httpparam, timeoutMillis);// データ取得タイムアウト

		try {
			addCommonHeaders(req);
			setUserAgent(client);
			req.setEntity(new StringEntity(root.toString(),charset));

			resp = (String) client.execute(req, this);

		} catch (UnsupportedEncodingException e) {
			// エンコードエラー
			errorCode = (errorCode & 0xffff0000) | 1;
		} catch (Exception e) {
			// 判断できないエラー
			errorCode = (errorCode & 0xffff0000) | 0x1d;
		} finally {
			// 接続終了
			client.getConnectionManager().shutdown();
		}

		// 結果を表示
		String logTime = new SimpleDateFormat("HH:mm:ss.SSS").format(new Date(
				System.currentTimeMillis()));
		Log.d("III", "put " + logTime + " n:" + url + " ("
				+ (resp != null ? resp.length() + " chars" : "null") + ") "
				+ errorCode + " code " + httpStatus);

		return resp;
	}

	private String getJson(String url) {
		String resp = null;
		HttpClient client = new DefaultHttpClient();
		HttpGet req = new HttpGet(url);
		HttpParams httpparam = client.getParams();
		HttpConnectionParams.setConnectionTimeout(httpparam, timeoutMillis);// 接続タイムアウト
		HttpConnectionParams.setSoTimeout(httpparam, timeoutMillis);// データ取得タイムアウト

		try {
			addCommonHeaders(req);
			setUserAgent(client);

			resp = (String) client.execute(req, this);
		} catch (UnsupportedEncodingException e) {
			// エンコードエラー
			errorCode = (errorCode & 0xffff0000) | 1;
		} catch (Exception e) {
			// 判断できないエラー
			errorCode = (errorCode & 0xffff0000) | 0x1d;
		} finally {
			// 接続終了
			client.getConnectionManager().shutdown();
		}
		// 結果を表示（認証情報を含むクエリは出力しない）
		String logTime = new SimpleDateFormat("HH:mm:ss.SSS").format(new Date(
				System.currentTimeMillis()));
		// Splitting at the first "?" logs only the path.
		Log.d("III", "get " + logTime + " n:" + url.split("\\?", 2)[0] + " ("
				+ (resp != null ? resp.length() + " chars" : "null") + ") "
				+ errorCode + " code " + httpStatus);

		return resp;
	}

	/**
	 * Nothing is logged, and the returned body is ignored by every caller shown. An encoding error
	 * falls through to the final null.
	 */
	private String deleteRequest(String url) {
		String resp = null;
		HttpClient client = new DefaultHttpClient();
		HttpDelete req = new HttpDelete(url);
		HttpParams httpparam = client.getParams();
		HttpConnectionParams.setConnectionTimeout(httpparam, timeoutMillis);// 接続タイムアウト
		HttpConnectionParams.setSoTimeout(httpparam, timeoutMillis);// データ取得タイムアウト

		try {
			addCommonHeaders(req);
			setUserAgent(client);
			resp = (String) client.execute(req, this);
			return resp;
		} catch (UnsupportedEncodingException e) {
			// エンコードエラー
			errorCode = (errorCode & 0xffff0000) | 1;
		} catch (Exception e) {
			// 判断できないエラー
			errorCode = (errorCode & 0xffff0000) | 0x1d;
			return null;
		} finally {
			// 接続終了
			client.getConnectionManager().shutdown();
		}

		return null;
	}

	/**
	 * Status decides the outcome. 200 and 201 read the body. 202, 204, 400 and 404 only read
	 * headers and return null. 500 reads headers and then forces detail 0x18 over any header
	 * value. Every other status gives 0x1d without reading headers.
	 */
	private String readResponse(HttpResponse response) {
		String resp = null;
		InputStream in = null;

		// Reset first so that a code from a previous call cannot leak into this response's result.
		errorCode = 0;

		StatusLine statusLine = response.getStatusLine();
		// Stored before the switch so that logFriendCode and fetchFriendRequests see the status
		// even when no body is read.
		httpStatus = statusLine.getStatusCode();
		switch (httpStatus) {
		case HttpStatus.SC_OK:
		case HttpStatus.SC_CREATED:
			handleHeaders(response);
			try {
				// サーバからの response を取得
				in = response.getEntity().getContent();
				BufferedReader reader = new BufferedReader(
						new InputStreamReader(in));
				StringBuilder result = new StringBuilder();
				String line = null;
				// readLine drops line breaks, so a multi-line body is joined without them. The
				// reader uses the platform default charset.
				while ((line = reader.readLine()) != null) {
					result.append(line);
				}
				resp = result.toString();
				in.close();
			} catch (IOException e) {
				// 読み込みエラー
				errorCode = (errorCode & 0xffff0000) | 1;
			}
			break;
		case HttpStatus.SC_ACCEPTED:
		case HttpStatus.SC_NO_CONTENT:
		case HttpStatus.SC_BAD_REQUEST:
		case HttpStatus.SC_NOT_FOUND:
			handleHeaders(response);
			break;
		case HttpStatus.SC_INTERNAL_SERVER_ERROR:
			// サーバエラー
			handleHeaders(response);
			errorCode = (errorCode & 0xffff0000) | 0x18;
			break;
		// This includes 403, so its cookie and error header are never read.
		default:
			errorCode = (errorCode & 0xffff0000) | 0x1d;
			break;
		}

		Log.i("status", String.valueOf(statusLine.getStatusCode()));
		return resp;
	}

	/**
	 * The first cookie starting with JSESSIONID wins, and its whole value is kept, attributes
	 * included, e.g. "JSESSIONID=abc; Path=/".
	 */
	private void handleHeaders(HttpResponse response) {
		Header[] cookies = response.getHeaders("Set-Cookie");
		for (Header cookie : cookies) {
			String value = cookie.getValue();
			if (value.startsWith("JSESSIONID")) {
				sessionCookie = value;
				break;
			}
		}

		// A missing header sets errorCode to 0. Otherwise the hex value is mapped by
		// parseErrorCode into the low bits while the high bits are kept.
		Header errCode = response.getFirstHeader("X-Optimal-Remote-Error-Code");
		if (errCode == null) {
			errorCode = 0;
		} else {
			String errCodeVal = errCode.getValue();
			errorCode = (errorCode & 0xffff0000)
				| parseErrorCode(errCodeVal);
		}
	}

	// サーバのエラーコード(16進)を内部のエラーコードに変換
	private static int parseErrorCode(String header) {
		// The header is read as hex, e.g. "1005" is 0x1005 and gives 7, and "2007" gives 25.
		// Unknown values such as "1009" and non-hex text give 24.
		int result;
		try {
			int code = Integer.parseInt(header, 16);
			switch (code) {
			case 0x1000:
				result = 2;
				break;
			case 0x1001:
				result = 3;
				break;
			case 0x1002:
				result = 4;
				break;
			case 0x1003:
				result = 5;
				break;
			case 0x1004:
				result = 6;
				break;
			case 0x1005:
				result = 7;
				break;
			case 0x1006:
				result = 8;
				break;
			case 0x1007:
				result = 9;
				break;
			case 0x1008:
				result = 10;
				break;
			case 0x1100:
				result = 11;
				break;
			case 0x1200:
				result = 12;
				break;
			case 0x1900:
				result = 13;
				break;
			case 0x2000:
				result = 14;
				break;
			case 0x2001:
				result = 15;
				break;
			case 0x2002:
				result = 16;
				break;
			case 0x2003:
				result = 17;
				break;
			case 0x2004:
				result = 18;
				break;
			case 0x2005:
				result = 19;
				break;
			case 0x2006:
				result = 20;
				break;
			case 0x2007:
				result = 25;
				break;
			case 0x2100:
				result = 21;
				break;
			case 0x2200:
				result = 22;
				break;
			case 0x2300:
				result = 23;
				break;
			default:
				result = 24;
				break;
			}
		} catch (NumberFormatException e) {
			result = 24;
		}
		return result;
	}

	/**
	 * Hashes the stored auth key followed by the device ID with SHA-256, using String.getBytes()
	 * in the default charset. The result is lowercase hex, 64 characters long. A null key or ID is
	 * concatenated as "null". If SHA-256 is unavailable, the exception message is returned
	 * instead.
	 */
	private String computeAuthHash() {
		AppPreferences pref = AppPreferences.getInstance(context);
		String deviceId = pref.getDeviceId();
		String authKey = pref.getAuthKey();
		String auth = authKey + deviceId;

		String authHash = null;
		try {
			MessageDigest m = MessageDigest.getInstance("SHA-256");
			byte[] digest = m.digest(auth.getBytes());

			StringBuffer sb = new StringBuffer();
			for (byte b : digest) {
				String hex = Integer.toHexString(b & 0xff);
				// Pads single-digit bytes, e.g. 0x0a becomes "0a"; without this the hex string
				// would be shorter and would not match a 64-character hash.
				if (hex.length() == 1) {
					sb.append("0");
				}
				sb.append(hex);
			}
			authHash = sb.toString();

		} catch (NoSuchAlgorithmException e) {
			authHash = e.getMessage();
		}

		return authHash;
	}

	/**
	 * Copies the platform's http.agent system property; if it is unset, the parameter is set to
	 * null.
	 */
	private static void setUserAgent(HttpClient client) {
		HttpParams p = client.getParams();
		p.setParameter(CoreProtocolPNames.USER_AGENT,
				System.getProperty("http.agent"));
	}

	/**
	 * Locale.toString gives values such as "ja_JP". The network type name comes from DeviceInfo on
	 * every call.
	 */
	private void addCommonHeaders(HttpRequestBase req) {
		req.addHeader(jsonContentTypeHeader);
		Locale locale = Locale.getDefault();
		String localeName = locale.toString();
		req.addHeader("X-Optimal-Remote-Device-Locale", localeName);
		DeviceInfo info = DeviceInfo.getInstance(context);
		String networkType = info.getNetworkTypeName();
		req.addHeader("X-Optimal-Remote-Device-Network-Type-Name", networkType);
	}
	
	/**
	 * A null database is rejected at once. The method POSTs the receipt number and hash, and a 404
	 * gives the fixed code 655386. Otherwise it inserts the applyUser, confirmUser and refuseUser
	 * arrays into the Apply, Agreed and Refused tables. The insert results are logged only, not
	 * returned.
	 */
	public final int fetchFriendRequests(RequestDatabase database) {
		if (database == null) {
			throw new NullPointerException("FriendRequestHelper can't null");
		}
		
		AppPreferences pref = AppPreferences.getInstance(context);
		try {
			List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();

			nameValuePairs.add(new BasicNameValuePair("uid", pref.getMyReceiptNumber()));
			String token = computeAuthHash();
			nameValuePairs.add(new BasicNameValuePair("token", token));
			Header[] header = null;

			
			String resp = postForm(getFriendRequestUrl, header , nameValuePairs);
			if (errorCode == 0) {
				if (httpStatus == HttpStatus.SC_NOT_FOUND){
					// 受信箱がない
					errorCode = (errorCode & 0xffff0000) | 0x11;
					errorCode = 655386;
				}else {
					// A null body, e.g. from a 202, 204 or 400, fails to parse here. getJSONArray
					// throws for a missing key, so all three arrays are required, and both
					// failures are caught below and packed with 7.
					JSONObject json = new JSONObject(resp);
					JSONArray applyUsers = json.getJSONArray("applyUser");
					JSONArray confirmUsers = json.getJSONArray("confirmUser");
					JSONArray refuseUsers = json.getJSONArray("refuseUser");

					boolean applyResult = false;
					boolean confirmResult = false;
					boolean refuseResult = false;

					if (applyUsers != null){
						applyResult = database.insertRows("Apply",applyUsers);
					}
					if(confirmUsers != null){
						confirmResult = database.insertRows("Agreed",confirmUsers);
					}
					if(refuseUsers != null){
						refuseResult = database.insertRows("Refused",refuseUsers);
					}

					Log.d("III","apply " + applyResult +", confirm " + confirmResult
							+ ", refuse " + refuseResult);
				}
			} else {
				// A nonzero code from the exchange or an error header is packed with 10, not 7.
				errorCode = ResponseCode.pack(errorCode, 10);
			}
		} catch (Exception e) {
			e.printStackTrace();
			errorCode = (errorCode & 0xffff0000) | 1;
			errorCode = ResponseCode.pack(errorCode, 7);
		}
		
		return errorCode;
	}
}
