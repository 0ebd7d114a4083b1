/*
 * Runs one download on an executor thread: it resumes from the bytes already in the local file,
 * streams the rest over HTTP, and after each chunk saves progress to the database and tells the
 * listeners. run retries doDownload up to five times, then records the final status, which depends
 * on whether halt was called from another thread through the volatile isRunning and haltType
 * flags. When it finishes, it hands the id back to the manager so the task leaves the active map.
 */
package com.pridanor.mt.common.db.filedownload;

import android.app.Application;
import android.database.sqlite.SQLiteDatabase;

import com.pridanor.mt.common.db.DBUtil;
import com.pridanor.ua.common.utils.log.LogUtil;
import com.pridanor.ua.network.ServerUrl;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.Set;

/**
 * 
 * 文件下载任务
 * 
 */
class FDTask implements Runnable {

	private static final String TAG = FDTask.class.getSimpleName();

	private static final int MAX_RETRY_TIEMS = 5;

	private static final int CONNECT_TIMEOUT = 30000;
	private static final int READ_TIMEOUT = 30000;
	private static final int READ_BUFFER_CAPACITY = 100000;

	/**
	 * Cleared by halt from another thread; volatile so that the read loop and the retry loop see
	 * the change.
	 */
	private volatile boolean isRunning = true;

	public static final int HALT_TYPE_PAUSE = 1;
	public static final int HALT_TYPE_CANCEL = 2;
	private volatile int haltType = -1;

	/**
	 * The read loop resets this to zero on every chunk, so only attempts that fail before any data
	 * arrives use up the five tries.
	 */
	private int retriedTimes = 0;
	private Application ctx;
	private FileDownloadVO vo;
	private FileDownloadManager fdm;
	private SQLiteDatabase db;
	private FDDao dao = new FDDao();
	private Set<FileDownloadListener> listeners;

	FDTask(FileDownloadVO vo, Application ctx, FileDownloadManager fdm) {
		this.vo = vo;
		this.ctx = ctx;
		this.fdm = fdm;
	}

	@Override
	public void run() {
		LogUtil.d(TAG, "in run()");
		db = DBUtil.getInstance(ctx).getDB();
		try {
			// The post-increment checks before counting, so if no data is ever read the body runs
			// at most five times.
			while (retriedTimes++ < MAX_RETRY_TIEMS && isRunning) {
				if (doDownload()) {
					LogUtil.d(TAG, vo.path, "下载完成, isRunning=" + isRunning);
					vo.status = FileDownloadManager.Status.COMPLETED;
					break;
				} else {
					LogUtil.d(TAG, vo.path, "下载失败，还剩下" + (MAX_RETRY_TIEMS - retriedTimes) + "次重试机会");
					try {
						Thread.sleep(1000L);
					} catch (Exception e) {
						LogUtil.e(TAG, e, e.getMessage());
					}
				}
			}
			if (retriedTimes >= MAX_RETRY_TIEMS) {
				throw new Exception("下载失败，重试了" + MAX_RETRY_TIEMS + "次");
			}
		} catch (Exception e) {
			vo.status = FileDownloadManager.Status.FAILED;
			LogUtil.e(TAG, e, e.getMessage());
		}
		// A halted download also returns true from doDownload and is marked COMPLETED above; this
		// branch overwrites that status with PAUSING, or for a cancel deletes the record and the
		// partial file.
		if (!isRunning) {
			if (haltType == HALT_TYPE_PAUSE) {
				vo.status = FileDownloadManager.Status.PAUSING;
				dao.update(vo, db);
			} else if (haltType == HALT_TYPE_CANCEL) {
				vo.status = FileDownloadManager.Status.NOT_EXIST;
				dao.delete(vo, db);
				File file = new File(vo.localPath);
				if (file.exists()) {
					LogUtil.d(TAG, "delete file ", vo.localPath);
					file.delete();
				}
			}
		} else {
			dao.update(vo, db);
		}
		LogUtil.d(TAG, "out run()");
		// Listeners are told before the task leaves the manager's map.
		notifyListeners();
		fdm.complete(vo.id);
	}

	private boolean doDownload() {
		HttpURLConnection con = null;
		InputStream is = null;
		OutputStream os = null;
		try {
			long mOffset = 0L;
			vo.status = FileDownloadManager.Status.DOWNLOADING;

			// 断点续传
			File file = new File(vo.localPath);
			// The length of the existing file is the resume offset, e.g. 40000 bytes on disk sends
			// Range bytes=40000-.
			if (file.exists()) {
				mOffset = file.length();
				LogUtil.d(TAG, vo.path, ", 进行断点续传，上次下载大小为：" + mOffset);
			} else {
				file.createNewFile();
			}
			vo.downloadedSize = mOffset;

			URL url = new URL(ServerUrl.rewrite(vo.path));
			con = (HttpURLConnection) url.openConnection();
			con.setConnectTimeout(CONNECT_TIMEOUT);
			con.setReadTimeout(READ_TIMEOUT);
			con.setDoInput(true);
			con.setRequestProperty("RANGE", "bytes=" + mOffset + "-");

			// 更新文件大小
			LogUtil.d(TAG, vo.path, ", vo.totalSize=" + vo.totalSize);
			// A total already known from the record is kept; otherwise Content-Length is used, and
			// a missing or zero value fails this attempt.
			if (vo.totalSize <= 0) {
				vo.totalSize = (long) con.getContentLength();
			}
			if (vo.totalSize <= 0) {
				throw new Exception("cannot get Content-Length!");
			}
			dao.update(vo, db);
			notifyListeners();

			// 开始下载
			if (mOffset > 0 && con.getResponseCode() == HttpURLConnection.HTTP_OK) {
				mOffset = 0L;
				vo.downloadedSize = 0L;
			}
			os = new FileOutputStream(file, mOffset > 0);
			is = con.getInputStream();
			byte[] buffer = new byte[READ_BUFFER_CAPACITY];
			// isRunning is tested after each read, so a halt stops the loop within one chunk of up
			// to 100000 bytes and the method still returns true.
			for (int len = 0; (len = is.read(buffer)) != -1 && isRunning;) {
				retriedTimes = 0;
				os.write(buffer, 0, len);
				vo.downloadedSize += len;
				LogUtil.d(TAG, vo.path, ", 本次读取大小为：" + len, ", 已下载大小为：" + vo.downloadedSize, ", isRunning=" + isRunning);
				dao.update(vo, db);
				notifyListeners();
				try {
					Thread.sleep(20L);
				} catch (Exception e) {
					LogUtil.e(TAG, e, e.getMessage());
				}
			}
			return true;
		} catch (Exception e) {
			LogUtil.e(TAG, e, e.getMessage());
			return false;
		} finally {
			if (os != null) {
				try {
					os.close();
				} catch (IOException e) {
				}
			}
			if (is != null) {
				try {
					is.close();
				} catch (IOException e) {
				}
			}
			if (con != null) {
				con.disconnect();
			}
		}
	}

	private void notifyListeners() {
		if (listeners != null && listeners.size() > 0) {
			LogUtil.d(TAG, "notifyListeners(), FileDownloadVO is ", vo.toString());
			// Iterates over a copy, so listeners can be added or removed during onChange without
			// breaking the loop; a listener that throws does not stop the others.
			for (FileDownloadListener listener : new ArrayList<FileDownloadListener>(listeners)) {
				try {
					listener.onChange(vo);
				} catch (Exception e) {
					LogUtil.e(TAG, e, e.getMessage());
				}
			}
		}
	}

	public void addListener(FileDownloadListener listener) {
		if (listeners == null) {
			// 创建一个无序且线程安全的Set集合
			listeners = Collections.synchronizedSet(new HashSet<FileDownloadListener>());
		}
		if (listener != null) {
			listeners.add(listener);
		}
	}

	public void removeListener(FileDownloadListener listener) {
		if (listener != null && listeners != null) {
			listeners.remove(listener);
		}
	}

	public void clearListener() {
		if (listeners != null) {
			listeners.clear();
		}
	}

	/**
	 * Only sets the flags; the download thread sees them between chunks or retries and does the
	 * saving or deleting itself.
	 */
	public void halt(int haltType) {
		LogUtil.d(TAG, "halt(" + haltType, ")");
		this.haltType = haltType;
		isRunning = false;
		vo.status = FileDownloadManager.Status.PAUSING;
	}

	public FileDownloadVO getFileDownloadVO() {
		return vo;
	}
}
