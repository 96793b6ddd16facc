package app.update;

import java.io.File;

/**
 * 下载监听器
 *
 */
public interface DownloadListener {

	/**
	 * 下载过程
	 * @param total 总大小
	 * @param step 当前进度
	 */
	public void onProgress(int total, int step);
	/**
	 * 下载完毕
	 * @param what 
	 * <p>
	 *     0表示下载完成，即下载成功，此时参数二表示下载文件的路径
	 * <p>
	 *     -1表示下载出错，此时参数二为空或为临时文件
	 * <p>
	 *     1表示文件已存在，下载未执行，此时参数二表示下载文件的路径
	 * @param downloadFile 下载文件的路径
	 */
	public void onFinished(int what, File downloadFile);
	
}
