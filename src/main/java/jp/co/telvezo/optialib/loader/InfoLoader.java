package jp.co.telvezo.optialib.loader;

import android.content.Context;

import jp.co.telvezo.optialib.config.ServerClient;

/**
 * 受付結果取得用Loader
 */
public final class InfoLoader extends BaseLoader {
	/**
	 * Null until loadInBackground has run.
	 */
	private DeviceRequest restoreInfo;
	public InfoLoader(Context context) {
		super(context);
	}

	public final DeviceRequest getRestoreInfo() {
		return restoreInfo;
	}

	@Override
	public final Object loadInBackground() {
		ServerClient client = new ServerClient(getContext());
		restoreInfo = client.fetchReceiptResult();
		// Only the level is delivered. Other fields are read through getRestoreInfo.
		return restoreInfo.getLevel();
	}
}
