/*
 * Downloads one file over HTTP into a cache directory and resumes a partial download when one
 * exists. run reports an already finished file as what 1. Otherwise it sizes any fileName.tmp to
 * pick a Range start and streams the response into that temp file. It then renames the temp file
 * to fileName and reports what 0. A status other than 200 or 206, or an exception, reports what -1
 * with the temp file, which stays on disk.
 */
package app.update;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.util.zip.GZIPInputStream;

import org.apache.http.Header;
import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;

/**
 * 安装包下载任务
 *
 */
final class DownloadTask implements Runnable {
	
	final File cacheDir;
	final String fileName;
	final DownloadListener listener;
	/**
	 * Always true as set here, so every run tries to continue an existing temp file.
	 */
	final boolean resume;
	final String url;

	DownloadTask(File cacheDir, String fileName, DownloadListener listener, String url) {
		this.cacheDir = cacheDir;
		this.fileName = fileName;
		this.listener = listener;
		this.resume = true; // 是否断点续传
		this.url = url;
	}
	
	@Override
	public final void run() {
		int startPos = 0;
		long loadedSize = 0;
		
		if (!cacheDir.exists()) {
			cacheDir.mkdirs();
		}
		File apkFile = new File(cacheDir, fileName);
		File tmpFile = new File(cacheDir, fileName + ".tmp");
		
		if (apkFile.exists()) {
			apkFile.setReadable(true, false);
			if (listener != null) {
				listener.onFinished(1, apkFile);
				return;
			}
		}
		
		if (!resume && tmpFile.exists() && tmpFile.isFile()) {
			tmpFile.delete();
		} else if (resume && tmpFile.exists() && tmpFile.isFile()) {
			// 文件续传
			FileInputStream fis = null;
			try {
				fis = new FileInputStream(tmpFile);
				// available() on a freshly opened file stream serves as the count of bytes already
				// saved; a 300000-byte temp file gives Range bytes=300000-.
				startPos = fis.available();
			} catch (Exception e) {
				
			} finally {
				try {
					fis.close();
				} catch (Exception e) {
				}
			}
		} else if (tmpFile.exists() && !tmpFile.isFile() && listener != null) {
			// 出错, 通知监听器
			listener.onFinished(-1, null);
		}
		
		HttpGet request = new HttpGet(url);
		if (startPos > 0) {
			request.addHeader("Range", "bytes=" + startPos + "-");
		}
		
		InputStream isContent = null;
		FileOutputStream fos = null;
		
		try {
			HttpParams params = new BasicHttpParams();
			HttpConnectionParams.setConnectionTimeout(params, 10000);
			HttpClient client = new DefaultHttpClient(params);
			HttpResponse response = client.execute(request);
			
			if (response.getStatusLine().getStatusCode() == HttpStatus.SC_OK
					|| response.getStatusLine().getStatusCode() == HttpStatus.SC_PARTIAL_CONTENT) {
				
				isContent = response.getEntity().getContent();
				long length = response.getEntity().getContentLength();
				
				// 支持gzip
				Header header = response.getFirstHeader("Content-Encoding");
				// Gzip bodies are unwrapped before writing. The temp file is opened for append
				// only on a 206 reply, so a 200 reply to a Range request rewrites it from the
				// start.
				if (header != null && header.getValue().equalsIgnoreCase("gzip")) {
					isContent = new GZIPInputStream(isContent);
				}
				// 是否支持断点续传
				fos = new FileOutputStream(tmpFile, resume
						&& response.getStatusLine().getStatusCode() == HttpStatus.SC_PARTIAL_CONTENT);
				
				byte[] buffer = new byte[4096];
				int bufferCount = 0;
				int progressStep = 0;
								
				// Progress fires about every twentieth of the length, capped at 20480 bytes. A
				// 100000-byte body gives a step of 5000, a 2000000-byte body is capped to 20480,
				// and an unknown length (-1) uses 20480.
				if (length > 0) {
					progressStep = (int) (length / 20);
					if (progressStep > 20480)
						progressStep = 20480;
				} else {
					progressStep = 20480;
				}
				
				if (listener != null) {
					listener.onProgress((int) length, 0);
				}
				
				do {
					int count = isContent.read(buffer);
					if (count <= 0)
						break;
					
					fos.write(buffer, 0, count);
					fos.flush();
					
					// Counts only bytes of this run, so after a resume the reported step leaves
					// out the bytes already on disk.
					loadedSize += count;
					
					if (listener != null) {
						bufferCount += count;
						
						// The test is strictly greater than. With 4096-byte reads and a step of
						// 5000, the first report comes after the second read, at 8192 bytes.
						if (bufferCount > progressStep) {
							bufferCount = 0;
							listener.onProgress((int)length, (int) loadedSize);
						}
					}
				} while (true);
				
				// 下载成功，改名
				apkFile.delete();
				// The old final file is deleted first so the rename goes to a free name.
				tmpFile.renameTo(apkFile);
				apkFile.setReadable(true, false);
				if (listener != null)
					listener.onFinished(0, apkFile);
			} else if (listener != null) {
				listener.onFinished(-1, tmpFile);
			}
		} catch (Exception e) {
			e.printStackTrace();
			if (listener != null)
				listener.onFinished(-1, tmpFile);
		} finally {
			try {
				if (fos != null) {
					fos.close();
				}
				if (isContent != null) {
					isContent.close();
				}
			} catch (Exception ignore) {
			}
		}
	}
	
}
