/*
 * Wraps a caller's download listener. Progress passes straight through. A finish code of zero or
 * more first sends the package installer intent for the file through the client's context, and
 * only then reaches the wrapped listener, which may be null.
 */
package app.update;

import android.content.Intent;
import android.net.Uri;

import java.io.File;

/**
 * 下载监听器的包装: 转发给调用者的监听器, 下载完毕后启动安装
 *
 */
final class UpdateDownloadListener implements DownloadListener {

	final UpdateClient client;
	final DownloadListener listener;

	UpdateDownloadListener(UpdateClient client, DownloadListener listener) {
		this.client = client;
		this.listener = listener;
	}

	@Override
	public void onProgress(int total, int step) {
		if (listener != null)
			listener.onProgress(total, step);
	}

	@Override
	public void onFinished(int what, File downloadFile) {
		// 0 下载成功, 1 文件已存在: 安装包已全局可读, 交给安装程序
		if (what >= 0) {
			Intent intent = new Intent(Intent.ACTION_VIEW);
			intent.setDataAndType(Uri.fromFile(downloadFile), "application/vnd.android.package-archive");
			// Starting an activity from a context that is not an activity needs a new task.
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			client.context.startActivity(intent);
		}
		if (listener != null)
			listener.onFinished(what, downloadFile);
	}
}
