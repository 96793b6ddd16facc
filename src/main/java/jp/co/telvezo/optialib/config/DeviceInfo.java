/*
 * Collects device, network and app facts into a single lazily built instance, and adds static
 * helpers for the time and the local address. The constructor reads the Android ID, model, line
 * number, display density, app version and whether Host is usable given OS support and both
 * permission sets; these stay fixed afterwards. Network methods ask the ConnectivityManager again
 * on every call. getCapabilityFlags and isHostUsable combine the fixed host result with
 * relayOverride, the only field that can change after construction.
 */
package jp.co.telvezo.optialib.config;

import android.content.Context;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.WindowManager;

import java.net.Inet4Address;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.net.SocketException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Enumeration;
import java.util.Locale;
import java.util.TimeZone;

import jp.co.telvezo.android.permission.PermissionUtil;
import jp.co.telvezo.ore1.host.Host;

public final class DeviceInfo {
	/**
	 * Built on the first getInstance call and then reused, so every value comes from the first
	 * context passed and later contexts are ignored.
	 */
	private static DeviceInfo instance = null;

	private static final Locale locale = Locale.getDefault();

	public static final SimpleDateFormat dateTimeFormat = new SimpleDateFormat("yyyy/MM/dd HH:mm:ss", locale);
	public static final SimpleDateFormat dateTimeMillisFormat = new SimpleDateFormat("yyyy/MM/dd HH:mm:ss.SSS z Z", locale);
	/**
	 * Produces 14 digits, year down to second, with no separators; formatCurrentTime uses it.
	 */
	public static final SimpleDateFormat compactDateTimeFormat = new SimpleDateFormat("yyyyMMddHHmmss", locale);
	public static final SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy/MM/dd", locale);

	private final ConnectivityManager connectivityManager;
	private final String androidId;
	private final String deviceModel;
	private final String phoneNumber;
	private final float screenDensity;
	private final boolean hostAvailable;
	private final String appVersion;
	private boolean relayOverride = false;
	/**
	 * Copied once when the instance is built, so setPercentLimit calls made afterwards do not
	 * change the speed checks of an existing instance.
	 */
	private final int signalThreshold = NetworkConfig.percentLimit;

	private DeviceInfo(Context context) {
		String aid = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
		// エミュレータではANDROID_IDが取得できないため固定値を使用
		this.androidId = TextUtils.isEmpty(aid) ? "emulator" : aid;
		this.deviceModel = Build.MODEL;
		this.connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		TelephonyManager telephony = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
		// getLine1Number can itself return null, so "" is guaranteed only when there is no
		// TelephonyManager or no permission to read the number.
		String number = "";
		try {
			number = telephony != null ? telephony.getLine1Number() : "";
		} catch (SecurityException e) {
			// 電話番号を読む権限がない場合は""のまま
		}
		this.phoneNumber = number;

		DisplayMetrics displayMetrics = new DisplayMetrics();
		WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
		wm.getDefaultDisplay().getMetrics(displayMetrics);
		// scaledDensity is the display density multiplied by the user's font scale, not the raw
		// density.
		this.screenDensity = displayMetrics.scaledDensity;

		// The checks run in order and stop at the first failure, so only that reason is logged,
		// and the permission checks run only on a supported OS.
		boolean available = true;
		if (!Host.isAvailable()) {
			available = false;
			Log.w("isHostAvailable", "Not supported OS version.");
		} else if (!PermissionUtil.check(context, Host.getStandardPermissionNames())) {
			available = false;
			Log.w("isHostAvailable", "No standard permissions.");
		} else if (!PermissionUtil.check(context, Host.getSystemPermissionNames())) {
			available = false;
			Log.w("isHostAvailable", "No system permissions.");
		}
		this.hostAvailable = available;

		this.appVersion = readAppVersion(context);
	}

	public static DeviceInfo getInstance(Context context) {
		if (instance == null) {
			instance = new DeviceInfo(context);
		}

		return instance;
	}

	/**
	 * Falls back to "0.0" only when the package lookup throws; if the package has no versionName,
	 * that null is returned.
	 */
	private static String readAppVersion(Context context) {
		String version = "0.0";
		try {
			version = context.getPackageManager().getPackageInfo(
					context.getPackageName(), PackageManager.GET_META_DATA).versionName;
		} catch (PackageManager.NameNotFoundException e) {
			// パッケージが見つからない場合は"0.0"を返す
		}
		return version;
	}

	/**
	 * Returns the first non-loopback IPv4 address as soon as it is found. If there is none, it
	 * returns the last non-loopback address of another kind that it saw, such as IPv6. It returns
	 * "" when there is no such address or the interface listing throws SocketException.
	 */
	public static String getLocalIpAddress() {
		String result = "";
		try {
			Enumeration<NetworkInterface> en = NetworkInterface.getNetworkInterfaces();
			while (en.hasMoreElements()) {
				NetworkInterface intf = en.nextElement();
				for (Enumeration<InetAddress> enumIpAddr = intf
						.getInetAddresses(); enumIpAddr.hasMoreElements();) {
					InetAddress inetAddress = enumIpAddr.nextElement();
					if (!inetAddress.isLoopbackAddress()) {
						if (inetAddress instanceof Inet4Address) {
							return inetAddress.getHostAddress();
						}
						result = inetAddress.getHostAddress();
					}
				}
			}
		} catch (SocketException ex) {
			// ネットワークインターフェース取得失敗
		}
		return result;
	}

	public static String getTimeZoneId() {
		return TimeZone.getDefault().getID();
	}

	public static String formatCurrentTime() {
		return compactDateTimeFormat.format(new Date(System.currentTimeMillis()));
	}

	public final String getDeviceModel() {
		return deviceModel;
	}

	/**
	 * Only matters when Host is unavailable: it then switches getCapabilityFlags to 0x04 and
	 * isHostUsable to true.
	 */
	public final void setRelayOverride(boolean relayOverride) {
		this.relayOverride = relayOverride;
	}

	public final String getPhoneNumber() {
		return phoneNumber;
	}

	/**
	 * Reports true for Wi-Fi and Ethernet, and for mobile or WiMAX only when signalThreshold is at
	 * or below the limit for that link kind; no active network, or an unlisted type or subtype,
	 * gives false.
	 */
	public final boolean isHighSpeedNetwork() {
		boolean highSpeed = false;

		NetworkInfo info = connectivityManager.getActiveNetworkInfo();
		if (info != null) {
			switch (info.getType()) {
			case ConnectivityManager.TYPE_MOBILE:
				// 回線種別ごとのしきい値と比較する
				switch (info.getSubtype()) {
				// With the default threshold of 50 every limit here fails, so mobile links are
				// reported slow; a threshold of 10 would pass HSUPA, HSPAP, HSDPA and LTE but not
				// the others.
				case TelephonyManager.NETWORK_TYPE_HSUPA:
				case TelephonyManager.NETWORK_TYPE_HSPAP:
					highSpeed = (signalThreshold <= 20);
					break;

				case TelephonyManager.NETWORK_TYPE_HSDPA:
				case TelephonyManager.NETWORK_TYPE_LTE:
					highSpeed = (signalThreshold <= 10);
					break;

				case TelephonyManager.NETWORK_TYPE_UMTS:
				case TelephonyManager.NETWORK_TYPE_EVDO_B:
					highSpeed = (signalThreshold <= 5);
					break;

				case TelephonyManager.NETWORK_TYPE_EVDO_0:
				case TelephonyManager.NETWORK_TYPE_EVDO_A:
				case TelephonyManager.NETWORK_TYPE_HSPA:
				case TelephonyManager.NETWORK_TYPE_EHRPD:
					highSpeed = (signalThreshold <= 1);
					break;

				// others
				}
				break;

			case ConnectivityManager.TYPE_WIFI:
			case ConnectivityManager.TYPE_ETHERNET:
				highSpeed = true;
				break;

			case ConnectivityManager.TYPE_WIMAX:
				highSpeed = (signalThreshold <= 20);
				break;
			}
		}

		return highSpeed;
	}

	public final String getNetworkTypeName() {
		NetworkInfo info = connectivityManager.getActiveNetworkInfo();
		return info != null ? info.getTypeName() : "";
	}

	public final String getAppVersion() {
		return appVersion;
	}

	/**
	 * Sets exactly one of 0x02 (Host available), 0x04 (override without Host) or 0x01 (neither),
	 * then always adds 0x08; for example, no Host with relayOverride on gives 0x04 | 0x08 = 0x0C.
	 */
	public final int getCapabilityFlags() {
		int flags = 0;

		if (this.hostAvailable) {
			flags |= 0x02;
		} else if (this.relayOverride) {
			flags |= 0x04;
		} else {
			flags |= 0x01;
		}

		flags |= 0x08;

		return flags;
	}

	/** Hostが利用可能、またはrelayOverrideが有効かどうか */
	public final boolean isHostUsable() {
		return this.hostAvailable || this.relayOverride;
	}
}
