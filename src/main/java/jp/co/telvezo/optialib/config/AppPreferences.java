/*
 * Keeps the app's small persistent values in the default SharedPreferences, each under its own
 * literal key with a getter and, for most keys, a setter and a clear method. One shared instance
 * holds the preferences handle, and getInstance must run with a Context before the static nickname
 * helpers, which read that instance directly. A stored nickname may end in a "~_$" marker plus a
 * number; the static helpers split it into the text before the marker and the int after it. A
 * setter and its getter meet only through the shared key string, so changing one side alone makes
 * the getter fall back to its default.
 */
package jp.co.telvezo.optialib.config;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

/**
 * Singleton over the default SharedPreferences. Every setter and clear call writes with commit(),
 * which blocks the calling thread until the write finishes; its boolean result is ignored. Getters
 * return a per-key default when the key is absent.
 */
public final class AppPreferences {
	/**
	 * The static getters below read this field without a null check, so getInstance must have run
	 * first or they throw NullPointerException.
	 */
	private static AppPreferences instance = null;

	/**
	 * Assigned once in the constructor and never replaced, so every method reads and writes the
	 * same preferences file for the life of the instance.
	 */
	private SharedPreferences prefs = null;

	/**
	 * Private, so getInstance is the only way to create an instance.
	 */
	private AppPreferences(Context context) {
		// The default preferences file is chosen by the app's package, so any Context from the
		// same app opens the same file.
		prefs = PreferenceManager.getDefaultSharedPreferences(context);
	}

	/**
	 * Cuts the name at the first "~_$" marker. For example, "taro~_$3" becomes "taro". A name with
	 * no marker comes back unchanged, and a marker at index 0 gives "". A null name throws
	 * NullPointerException.
	 */
	public static String trimMarker(String name) {
		final String marker = "~_$";
		// indexOf finds only the first marker, so "a~_$b~_$c" becomes "a", and everything after
		// it, including a second marker, is dropped.
		final int idx = name.indexOf(marker);
		if (idx >= 0) {
			name = name.substring(0, idx);
		}

		return name;
	}
	
	/**
	 * Creates the instance lazily with no locking. Only the context from the first call decides
	 * the preferences; contexts passed later are ignored.
	 */
	public static AppPreferences getInstance(Context context) {
		// Nothing in this class sets instance back to null, so after the first call every caller
		// shares one object and one preferences handle.
		if (instance == null) {
			instance = new AppPreferences(context);
		}

		return instance;
	}

	/**
	 * Because an unset nickname loads as "", this returns "" rather than null in that case.
	 */
	public static String getNicknameTrimmed() {
		// Example: a stored "name~_$12" gives "name", while a stored "name" with no marker comes
		// back whole.
		return trimMarker(instance.loadNickname());
	}

	public static String getRequestorNicknameTrimmed() {
		// Reads requestor_nickname through getRequestorNickname, so an unset key gives "" and a
		// stored "name~_$2" gives "name"; the number after the marker is discarded.
		return trimMarker(instance.getRequestorNickname());
	}

	public static String getTargetNicknameTrimmed() {
		// Splits target_nickname the same way; no helper here returns the number after the marker
		// for this key.
		return trimMarker(instance.getTargetNickname());
	}

	/**
	 * Parses the text after the marker as an int. For example, "taro~_$3" gives 3. The check is >
	 * 0, so a marker at index 0 gives 0 here, while trimMarker would give "". An empty or
	 * non-numeric suffix makes Integer.valueOf throw NumberFormatException.
	 */
	public static int getNicknameRevision() {
		// A second marker stays in the suffix: "a~_$3~_$4" passes "3~_$4" to Integer.valueOf,
		// which then throws NumberFormatException.
		final String nickname = instance.loadNickname();
		final String marker = "~_$";
		int rev = 0;
		// An unset nickname reads as "", where indexOf gives -1, so the result is 0 and nothing is
		// parsed.
		if (nickname.indexOf(marker) > 0) {
			// Integer.valueOf accepts a sign, so "a~_$-2" gives -2, and a suffix past the int
			// range, such as ten nines, throws NumberFormatException rather than wrapping.
			rev = Integer.valueOf(nickname.substring(nickname.indexOf(marker) + marker.length())).intValue();
		}
		return rev;
	}
	
	private String loadNickname() {
		// Private, so code outside this class reaches the nickname only through the trimmed and
		// revision helpers, and both of them see this "" default when the key is unset.
		return prefs.getString("nickname", "");
	}
	
	/**
	 * Like every setter here, this writes synchronously with commit(), so a slow disk stalls the
	 * caller.
	 */
	public final void setRemoteAutoAdjustment(int remoteAutoAdjustment) {
		// Until this runs, getRemoteAutoAdjustment reports 1 rather than 0.
		prefs.edit().putInt("remote_auto_adjustment", remoteAutoAdjustment).commit();
	}

	public final void setRelayLimit(long relayLimit) {
		// The value is stored with putLong, so it must be read back with getLong, as getRelayLimit
		// does; reading this key with getInt would throw ClassCastException.
		prefs.edit().putLong("relay_limit", relayLimit).commit();
	}

	/**
	 * The Boolean is unboxed for putBoolean, so passing null throws NullPointerException.
	 */
	public final void setCancelDelete(Boolean cancelDelete) {
		// getCancelDelete reads this back and reports false again once clearCancelDelete has
		// removed the key.
		prefs.edit().putBoolean("cancel_delete", cancelDelete).commit();
	}

	public final void setDeviceId(String deviceId) {
		// The Android editor treats putString with a null value as removing the key, so
		// setDeviceId(null) acts like clearDeviceId, and getDeviceId then returns "".
		prefs.edit().putString("device_id", deviceId).commit();
	}

	public final void setControlRequestReceived(boolean controlRequestReceived) {
		// This class has no clear method for this key, so only another call here changes what
		// isControlRequestReceived returns.
		prefs.edit().putBoolean("control_request_received", controlRequestReceived).commit();
	}

	public final String getVoipMuteStatus() {
		// Returns "" until setVoipMuteStatus stores a value, and a stored "" reads the same as an
		// unset key.
		return prefs.getString("voip_mute_status", "");
	}

	public final int getPeerSupportType() {
		// A stored 0 and an unset key both read as 0, so callers cannot tell them apart.
		return prefs.getInt("peer_support_type", 0);
	}

	public final String getDataUserAlertSkip() {
		// This class has no clear method for this key; its value changes only through
		// setDataUserAlertSkip.
		return prefs.getString("data_user_alert_skip", "");
	}

	/**
	 * Each clear method removes its key, so the matching getter then returns its default rather
	 * than the last stored value.
	 */
	public final void clearVendorId() {
		prefs.edit().remove("vendor_id").commit();
	}

	public final String getVendorId() {
		return prefs.getString("vendor_id", "");
	}

	public final void clearTargetTelephone() {
		prefs.edit().remove("target_telephone").commit();
	}

	public final String getTargetTelephone() {
		return prefs.getString("target_telephone", "");
	}

	public final void clearTargetUid() {
		prefs.edit().remove("target_uid").commit();
	}

	public final String getTargetUid() {
		// This is the only string getter whose default is null rather than "", so callers must
		// handle null.
		return prefs.getString("target_uid", null);
	}

	public final void clearTargetVersion() {
		prefs.edit().remove("target_version").commit();
	}

	public final int getTargetVersion() {
		// A stored 0 and a missing key both give 0 here.
		return prefs.getInt("target_version", 0);
	}

	/**
	 * After this, getRemoteAutoAdjustment falls back to 1, unlike most int keys here, whose
	 * default is 0.
	 */
	public final void clearRemoteAutoAdjustment() {
		prefs.edit().remove("remote_auto_adjustment").commit();
	}

	public final int getRemoteAutoAdjustment() {
		// The default is 1 when the key is unset or has been cleared, not 0.
		return prefs.getInt("remote_auto_adjustment", 1);
	}

	public final void clearRemoteCodec() {
		prefs.edit().remove("remote_codec").commit();
	}

	public final int getRemoteCodec() {
		// The default is 5 when the key is unset or has been cleared.
		return prefs.getInt("remote_codec", 5);
	}

	public final void clearRemoteQuality() {
		prefs.edit().remove("remote_quality").commit();
	}

	public final int getRemoteQuality() {
		// The default is 30 when the key is unset or has been cleared.
		return prefs.getInt("remote_quality", 30);
	}

	public final void clearRemoteProgressiveLv() {
		prefs.edit().remove("remote_progressive_lv").commit();
	}

	public final int getRemoteProgressiveLv() {
		// Unlike the other remote_ int getters, whose defaults are 1, 5, 30 and 50, this one falls
		// back to 0.
		return prefs.getInt("remote_progressive_lv", 0);
	}

	public final void clearRemoteScale() {
		prefs.edit().remove("remote_scale").commit();
	}

	public final int getRemoteScale() {
		// The default is 50 when the key is unset or has been cleared.
		return prefs.getInt("remote_scale", 50);
	}

	public final boolean isControlRequestReceived() {
		return prefs.getBoolean("control_request_received", false);
	}

	public final void clearGcmRegisteredError() {
		prefs.edit().remove("gcm_registered_error").commit();
	}

	public final String getGcmRegisteredError() {
		return prefs.getString("gcm_registered_error", "");
	}

	public final void clearIsInput() {
		prefs.edit().remove("is_input").commit();
	}

	/**
	 * The primitive result is boxed, so this never returns null.
	 */
	public final Boolean getIsInput() {
		return prefs.getBoolean("is_input", false);
	}

	public final void clearCancelDelete() {
		prefs.edit().remove("cancel_delete").commit();
	}

	public final Boolean getCancelDelete() {
		return prefs.getBoolean("cancel_delete", false);
	}

	public final void clearCancelReceipt() {
		prefs.edit().remove("cancel_receipt").commit();
	}

	public final Boolean getCancelReceipt() {
		return prefs.getBoolean("cancel_receipt", false);
	}

	public final void clearRestoreUrl() {
		prefs.edit().remove("restore_url").commit();
	}

	public final String getRestoreUrl() {
		// Returns "" when unset; setRestoreUrl and clearRestoreUrl use the same key.
		return prefs.getString("restore_url", "");
	}

	public final String getSupportCheckSkip() {
		return prefs.getString("support_check_skip", "");
	}

	public final int getSupportSharable() {
		// Read with getInt, matching the putInt in setSupportSharable; a result of 0 may mean the
		// key is unset.
		return prefs.getInt("support_sharable", 0);
	}

	public final String getTargetSupportSharable() {
		return prefs.getString("target_support_sharable", "");
	}

	public final String getVoipCallStatus() {
		return prefs.getString("voip_call_status", "");
	}

	public final String getVoipOnHook() {
		return prefs.getString("voip_on_hook", "");
	}

	public final String getDeviceId() {
		// Returns "" until setDeviceId runs, and again after clearDeviceId or setDeviceId(null).
		return prefs.getString("device_id", "");
	}

	public final void setRemoteCodec(int remoteCodec) {
		// getRemoteCodec reports 5 until this stores a value.
		prefs.edit().putInt("remote_codec", remoteCodec).commit();
	}

	/**
	 * The Boolean is unboxed for putBoolean, so passing null throws NullPointerException.
	 */
	public final void setCancelReceipt(Boolean cancelReceipt) {
		prefs.edit().putBoolean("cancel_receipt", cancelReceipt).commit();
	}

	public final void setSenderIds(String senderIds) {
		// The ids are stored as one string; this class never splits them.
		prefs.edit().putString("sender_ids", senderIds).commit();
	}

	public final void clearSenderIds() {
		prefs.edit().remove("sender_ids").commit();
	}

	public final void setRemoteQuality(int remoteQuality) {
		prefs.edit().putInt("remote_quality", remoteQuality).commit();
	}

	public final void setGcmId(String gcmId) {
		prefs.edit().putString("gcm_id", gcmId).commit();
	}

	public final String getSenderIds() {
		return prefs.getString("sender_ids", "");
	}

	public final void setRemoteProgressiveLv(int remoteProgressiveLv) {
		prefs.edit().putInt("remote_progressive_lv", remoteProgressiveLv).commit();
	}

	public final void setNickname(String nickname) {
		// For getNicknameRevision to succeed, a "~_$" in the name must be followed by digits only,
		// as in "name~_$4"; "name~_$" or "name~_$x" makes it throw NumberFormatException.
		prefs.edit().putString("nickname", nickname).commit();
	}

	public final void clearGcmId() {
		prefs.edit().remove("gcm_id").commit();
	}

	public final void setRemoteScale(int remoteScale) {
		// getRemoteScale reports 50 until this stores a value.
		prefs.edit().putInt("remote_scale", remoteScale).commit();
	}

	public final void setAuthKey(String authKey) {
		prefs.edit().putString("auth_key", authKey).commit();
	}

	public final String getGcmId() {
		return prefs.getString("gcm_id", "");
	}

	public final void setSupportSharable(int supportSharable) {
		prefs.edit().putInt("support_sharable", supportSharable).commit();
	}

	public final void setMyReceiptNumber(String myReceiptNumber) {
		prefs.edit().putString("my_receipt_number", myReceiptNumber).commit();
	}

	public final void clearNickname() {
		// Afterwards getNicknameTrimmed returns "" and getNicknameRevision returns 0, because both
		// read the "" default.
		prefs.edit().remove("nickname").commit();
	}

	public final void setPeerSupportType(int peerSupportType) {
		prefs.edit().putInt("peer_support_type", peerSupportType).commit();
	}

	public final void setMyReceiptStatus(String myReceiptStatus) {
		prefs.edit().putString("my_receipt_status", myReceiptStatus).commit();
	}

	public final void clearAuthKey() {
		prefs.edit().remove("auth_key").commit();
	}

	public final void setTargetVersion(int targetVersion) {
		// Stored with putInt, matching the getInt read of the same key in getTargetVersion.
		prefs.edit().putInt("target_version", targetVersion).commit();
	}

	public final void setTargetReceiptNumber(String targetReceiptNumber) {
		prefs.edit().putString("target_receipt_number", targetReceiptNumber).commit();
	}

	public final String getAuthKey() {
		return prefs.getString("auth_key", "");
	}

	public final void setTargetReceiptStatus(String targetReceiptStatus) {
		prefs.edit().putString("target_receipt_status", targetReceiptStatus).commit();
	}

	public final void clearMyReceiptNumber() {
		prefs.edit().remove("my_receipt_number").commit();
	}

	public final void setFriendRequestId(String friendRequestId) {
		prefs.edit().putString("friend_request_id", friendRequestId).commit();
	}

	public final String getMyReceiptNumber() {
		return prefs.getString("my_receipt_number", "");
	}

	public final void setFriendId(String friendId) {
		prefs.edit().putString("friend_id", friendId).commit();
	}

	public final void clearMyReceiptStatus() {
		prefs.edit().remove("my_receipt_status").commit();
	}

	public final void setRequestorId(String requestorId) {
		prefs.edit().putString("requestor_id", requestorId).commit();
	}

	public final String getMyReceiptStatus() {
		return prefs.getString("my_receipt_status", "");
	}

	public final void setRequestorNickname(String requestorNickname) {
		// getRequestorNicknameTrimmed cuts this value at its first "~_$", so text after the marker
		// is stored here but dropped by that helper.
		prefs.edit().putString("requestor_nickname", requestorNickname).commit();
	}

	public final String getTargetReceiptNumber() {
		return prefs.getString("target_receipt_number", "");
	}

	public final void setTargetId(String targetId) {
		prefs.edit().putString("target_id", targetId).commit();
	}

	public final void clearTargetReceiptStatus() {
		prefs.edit().remove("target_receipt_status").commit();
	}

	public final void setTargetNickname(String targetNickname) {
		// getTargetNicknameTrimmed reads this value back and cuts it at the first "~_$".
		prefs.edit().putString("target_nickname", targetNickname).commit();
	}

	public final String getTargetReceiptStatus() {
		return prefs.getString("target_receipt_status", "");
	}

	public final void setSessionId(String sessionId) {
		prefs.edit().putString("session_id", sessionId).commit();
	}

	public final void clearFriendRequestId() {
		prefs.edit().remove("friend_request_id").commit();
	}

	public final void setSessionStatus(String sessionStatus) {
		prefs.edit().putString("session_status", sessionStatus).commit();
	}

	public final String getFriendRequestId() {
		return prefs.getString("friend_request_id", "");
	}

	public final void setRelayTargetId(String relayTargetId) {
		prefs.edit().putString("relay_target_id", relayTargetId).commit();
	}

	public final void clearFriendId() {
		prefs.edit().remove("friend_id").commit();
	}

	public final void setRelayTargetNickname(String relayTargetNickname) {
		prefs.edit().putString("relay_target_nickname", relayTargetNickname).commit();
	}

	public final String getFriendId() {
		return prefs.getString("friend_id", "");
	}

	public final void setRelayUrl(String relayUrl) {
		prefs.edit().putString("relay_url", relayUrl).commit();
	}

	public final void clearRequestorId() {
		prefs.edit().remove("requestor_id").commit();
	}

	public final void setRelaySessionId(String relaySessionId) {
		prefs.edit().putString("relay_session_id", relaySessionId).commit();
	}

	public final String getRequestorId() {
		return prefs.getString("requestor_id", "");
	}

	public final void setRelayCert(String relayCert) {
		prefs.edit().putString("relay_cert", relayCert).commit();
	}

	public final void clearRequestorNickname() {
		prefs.edit().remove("requestor_nickname").commit();
	}

	public final void setDirectCert(String directCert) {
		prefs.edit().putString("direct_cert", directCert).commit();
	}

	public final String getRequestorNickname() {
		return prefs.getString("requestor_nickname", "");
	}

	public final void setDirectP12(String directP12) {
		prefs.edit().putString("direct_p12", directP12).commit();
	}

	public final void clearTargetId() {
		prefs.edit().remove("target_id").commit();
	}

	public final void setDirectPassword(String directPassword) {
		prefs.edit().putString("direct_password", directPassword).commit();
	}

	public final String getTargetId() {
		return prefs.getString("target_id", "");
	}

	public final void setSurveyUrl(String surveyUrl) {
		prefs.edit().putString("survey_url", surveyUrl).commit();
	}

	public final void clearSurveyUrl() {
		prefs.edit().remove("survey_url").commit();
	}

	public final String getSurveyUrl() {
		return prefs.getString("survey_url", "");
	}

	public final void clearDeviceId() {
		prefs.edit().remove("device_id").commit();
	}

	public final void clearDirectPassword() {
		prefs.edit().remove("direct_password").commit();
	}

	public final String getDirectPassword() {
		// Returns the string stored by setDirectPassword, or "" when it was never set or has been
		// cleared.
		return prefs.getString("direct_password", "");
	}

	public final void clearDirectP12() {
		prefs.edit().remove("direct_p12").commit();
	}

	public final String getDirectP12() {
		return prefs.getString("direct_p12", "");
	}

	public final void clearDirectCert() {
		prefs.edit().remove("direct_cert").commit();
	}

	public final String getDirectCert() {
		return prefs.getString("direct_cert", "");
	}

	public final void clearRelayCert() {
		prefs.edit().remove("relay_cert").commit();
	}

	public final String getRelayCert() {
		return prefs.getString("relay_cert", "");
	}

	public final void clearRelayLimit() {
		prefs.edit().remove("relay_limit").commit();
	}

	public final long getRelayLimit() {
		// The default is 0 when the key is unset or has been cleared.
		return prefs.getLong("relay_limit", 0);
	}

	public final void clearRelaySessionId() {
		prefs.edit().remove("relay_session_id").commit();
	}

	public final String getRelaySessionId() {
		// Returns "" before setRelaySessionId has run and after clearRelaySessionId.
		return prefs.getString("relay_session_id", "");
	}

	public final void clearRelayUrl() {
		prefs.edit().remove("relay_url").commit();
	}

	public final String getRelayUrl() {
		return prefs.getString("relay_url", "");
	}

	public final void clearRelayTargetNickname() {
		prefs.edit().remove("relay_target_nickname").commit();
	}

	public final String getRelayTargetNickname() {
		return prefs.getString("relay_target_nickname", "");
	}

	public final void clearRelayTargetId() {
		prefs.edit().remove("relay_target_id").commit();
	}

	public final String getRelayTargetId() {
		return prefs.getString("relay_target_id", "");
	}

	public final void clearSessionStatus() {
		prefs.edit().remove("session_status").commit();
	}

	public final String getSessionStatus() {
		// Returns "" before setSessionStatus has run and after clearSessionStatus.
		return prefs.getString("session_status", "");
	}

	public final void clearSessionId() {
		prefs.edit().remove("session_id").commit();
	}

	public final String getSessionId() {
		return prefs.getString("session_id", "");
	}

	public final void clearTargetNickname() {
		prefs.edit().remove("target_nickname").commit();
	}

	public final String getTargetNickname() {
		return prefs.getString("target_nickname", "");
	}

	public final void setDataUserAlertSkip(String dataUserAlertSkip) {
		prefs.edit().putString("data_user_alert_skip", dataUserAlertSkip).commit();
	}

	public final void setVendorId(String vendorId) {
		prefs.edit().putString("vendor_id", vendorId).commit();
	}

	public final void setTargetTelephone(String targetTelephone) {
		prefs.edit().putString("target_telephone", targetTelephone).commit();
	}

	public final void setTargetUid(String targetUid) {
		// A null argument removes the key in the Android editor, so getTargetUid then returns its
		// null default, the same as after clearTargetUid.
		prefs.edit().putString("target_uid", targetUid).commit();
	}

	public final void setVoipMuteStatus(String voipMuteStatus) {
		prefs.edit().putString("voip_mute_status", voipMuteStatus).commit();
	}

	public final void setVoipOnHook(String voipOnHook) {
		prefs.edit().putString("voip_on_hook", voipOnHook).commit();
	}

	public final void setVoipCallStatus(String voipCallStatus) {
		// Read back by getVoipCallStatus; this class has no clear method for this key.
		prefs.edit().putString("voip_call_status", voipCallStatus).commit();
	}

	public final void setTargetSupportSharable(String targetSupportSharable) {
		prefs.edit().putString("target_support_sharable", targetSupportSharable).commit();
	}

	public final void setSupportCheckSkip(String supportCheckSkip) {
		prefs.edit().putString("support_check_skip", supportCheckSkip).commit();
	}

	public final void setRestoreUrl(String restoreUrl) {
		// Read back by getRestoreUrl, which gives "" again after clearRestoreUrl.
		prefs.edit().putString("restore_url", restoreUrl).commit();
	}

	public final void setGcmRegisteredError(String gcmRegisteredError) {
		// Pairs with getGcmRegisteredError; a null argument removes the key, just as
		// clearGcmRegisteredError does.
		prefs.edit().putString("gcm_registered_error", gcmRegisteredError).commit();
	}
}
