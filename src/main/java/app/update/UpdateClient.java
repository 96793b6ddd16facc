/*
 * Holds the shared HTTP client and the latest update info for an app's self-update flow.
 * checkUpdate starts a worker that posts the check form through postForm and stores any UpdateInfo
 * found on this object. downloadUpdate then reads that stored info and starts a second worker,
 * which fetches the APK into the app cache directory. Call them in that order, because
 * downloadUpdate returns at once when no info is stored.
 */
package app.update;

import android.content.Context;

import java.io.File;
import java.io.UnsupportedEncodingException;
import java.util.List;

import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.HttpVersion;
import org.apache.http.ParseException;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.conn.ClientConnectionManager;
import org.apache.http.conn.ConnectTimeoutException;
import org.apache.http.conn.scheme.PlainSocketFactory;
import org.apache.http.conn.scheme.Scheme;
import org.apache.http.conn.scheme.SchemeRegistry;
import org.apache.http.conn.ssl.SSLSocketFactory;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.impl.conn.tsccm.ThreadSafeClientConnManager;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.apache.http.params.HttpProtocolParams;
import org.apache.http.protocol.HTTP;
import org.apache.http.util.EntityUtils;

/**
 * 更新客户端
 *
 */
public final class UpdateClient {

	Context context;
	private HttpClient httpClient;
	/**
	 * Written by the check thread and read by downloadUpdate; null means there is no pending
	 * update.
	 */
	UpdateInfo updateInfo;
	
	public UpdateClient(Context context) {
		this.context = context;
		
		HttpParams httpParams = new BasicHttpParams();
		HttpProtocolParams.setVersion(httpParams, HttpVersion.HTTP_1_1);
		HttpProtocolParams.setContentCharset(httpParams, "ISO-8859-1");
		HttpProtocolParams.setUseExpectContinue(httpParams, true);
		HttpConnectionParams.setConnectionTimeout(httpParams, 20 * 1000);
		HttpConnectionParams.setSoTimeout(httpParams, 20 * 1000);
		HttpConnectionParams.setSocketBufferSize(httpParams, 8192);
	
		SchemeRegistry schemeRegistry = new SchemeRegistry();
		schemeRegistry.register(new Scheme("http", PlainSocketFactory.getSocketFactory(), 80));
		schemeRegistry.register(new Scheme("https", SSLSocketFactory.getSocketFactory(), 443));
	
		// A thread-safe connection manager lets several worker threads share the one httpClient.
		ClientConnectionManager manager = new ThreadSafeClientConnManager(httpParams, schemeRegistry);
	    httpClient = new DefaultHttpClient(manager, httpParams);
	}
	
	/**
	 * 以form表单的形式post数据
	 * @param url post的url
	 * @param formparams 数值,form表单中的数据,key-value对,支持多个
	 * @return 响应内容，失败时为空字符串
	 */
	final String postForm(String url, List formparams) {
		// Every failure, including a non-200 status, leaves this empty string, which the check
		// task treats as no update.
		String result = "";
		try {
			HttpPost httpPost = new HttpPost(url);
			// With null params the POST is sent without an entity.
			if (formparams != null) {
				httpPost.setEntity(new UrlEncodedFormEntity(formparams, HTTP.UTF_8));
			}

			try {
				HttpResponse response = httpClient.execute(httpPost);
				// 判断是否请求成功
				if (response.getStatusLine().getStatusCode() == HttpStatus.SC_OK) {
					result = EntityUtils.toString(response.getEntity(), HTTP.UTF_8);
				}
			} catch (ClientProtocolException e) {
			} catch (ConnectTimeoutException e) {
			} catch (ParseException e) {
			} catch (Exception e) {
			}
		} catch (UnsupportedEncodingException e) {
		} catch (Exception e) {
		}
		
		return result;
	}
	
	/**
	 * 启动后台升级任务
	 * @param listener 下载回调
	 */
	public void downloadUpdate(DownloadListener listener) {
		if (updateInfo == null)
			return;
		
		try {
			String apkDownloadUrl = updateInfo.apkUrl;
			File cacheDir = context.getCacheDir();
			// Naming the file by version code lets a repeated download of the same version find
			// the finished file in the cache and skip the network.
			String fileName = "update_" + updateInfo.versionCode + ".apk";
			// The caller's listener is wrapped together with this client before it is handed to
			// the task.
			DownloadListener downloadListener = new UpdateDownloadListener(this, listener);
			Thread downloadThread = new Thread(new DownloadTask(cacheDir, fileName, downloadListener, apkDownloadUrl));
			downloadThread.setPriority(Thread.MAX_PRIORITY);
			downloadThread.start();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * 检测最新更新信息
	 * @param url 检测更新地址
	 * @param params 参数信息
	 * @param callback 回调
	 */
	public void checkUpdate(final String url, final List params, final UpdateCallback callback) {
		// Returns immediately; the result arrives through callback on the new thread.
		new Thread(new UpdateCheckTask(this, url, params, callback)).start();
	}
}
