/*
 * Downloads the file described by a FileInfo to its local path over HTTP, then reports progress
 * and the final result to an IDownloadCallback. doJob checks that the SD card is writable and then
 * calls doDownload up to five times. It stops when an attempt succeeds or when doCancel clears
 * isRunning, and a failed or cancelled run deletes the partial file. Each attempt records its
 * outcome in entity.rcode, and updateProgress and jobDone pass that same FileInfo on to the
 * callback.
 */
package com.pridanor.mt.modules.mine.upgrade.task;

import com.pridanor.mt.modules.mine.upgrade.callback.IDownloadCallback;
import com.pridanor.mt.modules.mine.upgrade.manager.FileInfo;
import com.pridanor.ua.common.intf.ConsumingTask;
import com.pridanor.ua.common.utils.log.LogUtil;
import com.pridanor.ua.common.utils.sys.SdcardUtil;
import com.pridanor.ua.network.ServerUrl;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import com.pridanor.ua.common.constants.AppConstants;

public class AppDownloadTask extends ConsumingTask<FileInfo> {

	private static final String TAG = "AppDownloadTask";
	/**
	 * Caps the attempts in doJob: the loop runs with 5, 4, 3, 2 and 1 left, so doDownload is
	 * called at most five times.
	 */
	private static final int RETRY_TIMES = 5;
	private IDownloadCallback callback;
	/**
	 * doCancel clears this from another thread; volatile lets the retry loop and the read loop see
	 * the change at their next check.
	 */
	private volatile boolean isRunning = true;

	public AppDownloadTask(IDownloadCallback callback) {
		this.callback = callback;
	}

	@Override
	protected void jobPre() {
	}

	@Override
	protected FileInfo doJob(FileInfo entity) {
		try {
			boolean isSdcardWritable = SdcardUtil.isSdcardWritable();
			if (isSdcardWritable) {
				boolean result;
				int retryTimes = RETRY_TIMES;
				// The post-decrement tests the old value, so the failure log shows the attempts
				// still left, for example 4 after the first failure.
				while (retryTimes-- > 0 && isRunning) {
					result = doDownload(entity);
					if (result) {
						entity.rcode = AppConstants.RCODE_SUCCESS;
						LogUtil.i(TAG, "下载完成");
						break;
					} else {
						LogUtil.i(TAG, "下载失败，还剩下" + retryTimes + "次重试机会");
					}
				}
				// rcode holds the last attempt's failure code unless an attempt succeeded; a
				// cleared isRunning also removes the file.
				if (entity.rcode != AppConstants.RCODE_SUCCESS || !isRunning) {
					File f = new File(entity.filePath);
					if (f.exists()) {
						f.delete();
					}
				}
			} else {
				entity.rcode = AppConstants.RCODE_SDCARD_ERROR;
				LogUtil.i(TAG, "SD卡不可用");
			}
		} catch (Exception e) {
			// doDownload catches its own exceptions, so this sees failures from the SD-card check
			// or the cleanup.
			entity.rcode = AppConstants.RCODE_SERVER_ERROR;
			LogUtil.e(TAG, e, e.getMessage());
		}
		return entity;
	}

	private boolean doDownload(FileInfo entity) {
		HttpURLConnection conn = null;
		InputStream is = null;
		OutputStream os = null;
		long range = 0;
		try {
			long availableSdcardBytes = SdcardUtil.getSdcardAvailableSpace();
			// Each attempt starts from an empty file: earlier output is deleted and the new file
			// is opened in append mode, which is why range stays 0.
			File f = new File(entity.filePath);
			if (f.exists()) {
				f.delete();
			}
			entity.downloadedSize = 0;
			os = new FileOutputStream(f, true);

			URL url = new URL(ServerUrl.rewrite(entity.fileUrl));
			conn = (HttpURLConnection) url.openConnection();
			conn.setDoInput(true);
			// identity keeps the body uncompressed, so getContentLength counts the same bytes that
			// are written.
			conn.setRequestProperty("Accept-Encoding", "identity");
			conn.setRequestProperty("RANGE", "bytes=" + range + "-");
			int responseCode = conn.getResponseCode();
			if (responseCode != HttpURLConnection.HTTP_OK && responseCode != HttpURLConnection.HTTP_PARTIAL) {
				entity.rcode = AppConstants.RCODE_NET_ERROR;
				return false;
			}

			is = conn.getInputStream();

			entity.fileSize = conn.getContentLength();
			LogUtil.e(TAG, "下载文件大小为 = " + entity.fileSize + " ,SD卡大小 = " + availableSdcardBytes);
			// downloadedSize was just reset to 0, so this branch is taken only when the server
			// reports a length of 0.
			if (entity.downloadedSize == entity.fileSize) {
				entity.rcode = AppConstants.RCODE_SUCCESS;
				LogUtil.i(TAG, "文件已经下载无需重复下载");
				return true;
			}
			// An unknown length comes back as -1 and passes this check.
			if (availableSdcardBytes < entity.fileSize) {
				entity.rcode = AppConstants.RCODE_SDCARD_ERROR;
				LogUtil.i(TAG, "SD卡空间不足");
				return false;
			}

			byte[] buff = new byte[1024 * 10];
			int amount = 0;
			entity.downloadedSize = 0;
			entity.downloadedPercent = 0;
			while ((amount = is.read(buff)) != -1 && isRunning) {
				os.write(buff, 0, amount);
				entity.downloadedSize += amount;
				LogUtil.i(TAG, "已下载大小为：" + entity.downloadedSize + ", isRunning=" + isRunning);
				// Example: 2,621,440 of 5,242,880 bytes gives 50. Progress is published only when
				// the whole percent rises; with a length of -1 the value is negative and nothing
				// is published.
				int percent = (int) (entity.downloadedSize * 100L / entity.fileSize);
				if (percent > entity.downloadedPercent) {
					entity.downloadedPercent = percent;
					this.publishProgress(entity);
				}
				try {
					// At most one 10 KB buffer per 50 ms, which is roughly 200 KB per second.
					Thread.sleep(50);
				} catch (Exception e) {
					LogUtil.e(TAG, e, e.getMessage());
				}
			}
			// A length of 0 or -1 skips the size comparison, so the body counts as complete once
			// the stream ends.
			if (!isRunning || (entity.fileSize > 0 && entity.downloadedSize != entity.fileSize)) {
				entity.rcode = AppConstants.RCODE_NET_ERROR;
				return false;
			}
			entity.rcode = AppConstants.RCODE_SUCCESS;
			return true;
		} catch (Exception e) {
			entity.rcode = AppConstants.RCODE_NET_ERROR;
			LogUtil.e(TAG, e, e.getMessage());
		} finally {
			if (os != null) {
				try {
					os.close();
				} catch (IOException e2) {
				}
			}
			if (is != null) {
				try {
					is.close();
				} catch (IOException e2) {
				}
			}
			if (conn != null) {
				conn.disconnect();
			}
		}
		// Reached only after a caught exception, with rcode already set to the network error.
		return false;
	}

	@Override
	protected void jobDone(FileInfo entity) {
		if (callback != null) {
			callback.callback(entity);
		}
	}

	@Override
	public void doCancel() {
		isRunning = false;
	}

	@Override
	protected void updateProgress(FileInfo entity) {
		if (callback != null) {
			callback.updateProgress(entity);
		}
	}
}
