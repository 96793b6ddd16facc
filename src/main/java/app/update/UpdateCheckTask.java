/*
 * Runs one update check on a worker thread and posts the form to url through the shared client.
 * The callback also runs on this thread. An empty reply or one starting with "0" means no update.
 * Any other reply is parsed as JSON whose data field holds an array. Its first element fills a new
 * UpdateInfo, which is stored on the client for a later download.
 */
package app.update;

import android.text.TextUtils;
import android.util.Log;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 检测是否有更新的任务
 *
 */
final class UpdateCheckTask implements Runnable {

	final UpdateClient client;
	final String url;
	final List params;
	final UpdateCallback callback;

	UpdateCheckTask(UpdateClient client, String url, List params, UpdateCallback callback) {
		this.client = client;
		this.url = url;
		this.params = params;
		this.callback = callback;
	}
	
	@Override
	public final void run() {
		
		final String result = client.postForm(url, params);
		
		Log.d("UpdateChecker", "checkUpdate-" + result);
		if (!TextUtils.isEmpty(result)) {
			if (result.startsWith("0")) {
				callback.onUpdateChecked(false, null);
			} else {
				// 有新版本回复数据
				Log.d("UpdateChecker", "new version found!");
				try {
					String dataString = new JSONObject(result).getString("data");
					// APP信息，标题，下载链接，等
					JSONArray array = new JSONArray(dataString);
					JSONObject jsonObject = array.getJSONObject(0);
					
					// Replaces the client's previous info before the fields are read; a missing
					// key leaves its field null.
					client.updateInfo = new UpdateInfo();
					
					if (jsonObject.has("versionCode")) {
						client.updateInfo.versionCode = jsonObject.getString("versionCode");
					}
					if (jsonObject.has("content")) {
						client.updateInfo.content = jsonObject.getString("content");
					}
					if (jsonObject.has("apkUrl")) {
						client.updateInfo.apkUrl = jsonObject.getString("apkUrl");
					}
					
					callback.onUpdateChecked(true, client.updateInfo);
					
				} catch (JSONException e) {
					e.printStackTrace();
					client.updateInfo = null;
					callback.onUpdateChecked(false, null);
				}
			}
		} else {
			client.updateInfo = null;
			callback.onUpdateChecked(false, null);
		}
		
	}	
}
