package jp.co.telvezo.optialib.config;

import android.util.Log;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/** リレーサーバーアドレス抽出ユーティリティ */
public final class RelayAddressFormatter {

	/** orcprs:// 形式のURLからSTUN/TURNサーバーURLを組み立てる。
	 * 抽出できない場合はnullを返す */
	public static String formatRelayServers(String relayUrl) {
		String address = null;

		Pattern p = Pattern.compile("orcprs://(.+?):");
		Matcher m = p.matcher(relayUrl);

		if (m.find()) {
			address = String.format(
					"stun://%1$s:3478/\r\nturn://USERNAME:PASSWORD@%1$s:3478/", m.group(1));
		} else {
			Log.w("RtcUtil", "extractRelayAddress failed.");
		}

		return address;
	}
}
