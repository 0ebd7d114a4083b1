/*
 * Singleton that starts, pauses, resumes and removes downloads, each run as an FDTask on a fixed
 * thread pool. Each download gets a database record whose id is the key of the tasks map while its
 * task is active; a task removes itself through complete when it ends. Calls that find no active
 * task fall back to the stored record. init must be called before add or restart, because it sets
 * the context, the database and the executor.
 */
package com.pridanor.mt.common.db.filedownload;

import android.app.Application;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Environment;
import android.text.TextUtils;

import com.pridanor.mt.common.db.DBUtil;
import com.pridanor.ua.common.utils.encryption.MD5;
import com.pridanor.ua.common.utils.log.LogUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * 
 * 文件下载管理器
 * 
 */
public class FileDownloadManager {

	private static final String TAG = FileDownloadManager.class.getSimpleName();

	private static final int DEFAULT_THREAD_NUM = 3;

	public static class Status {
		public static final int WAITING = 0;
		public static final int DOWNLOADING = 1;
		public static final int PAUSING = 2;
		public static final int COMPLETED = 3;
		public static final int FAILED = 4;
		public static final int NOT_EXIST = 5;
	}

	private static FileDownloadManager instance;

	/**
	 * Default folder on external storage, used when init gets no dirPath and for the paths that
	 * add generates.
	 */
	private String dir = Environment.getExternalStorageDirectory().getAbsolutePath() + File.separator + "pridanor" + File.separator + "fileDownload";

	private FDDao dao;
	private Application ctx;
	private SQLiteDatabase db;
	private boolean isInited = false;
	private ConcurrentHashMap<Long, FDTask> tasks;
	private ExecutorService executorService;

	private FileDownloadManager() {
		dao = new FDDao();
		tasks = new ConcurrentHashMap<Long, FDTask>();
	}

	/**
	 * Only the first call takes effect. A threadNum outside 1 to 5 falls back to three threads,
	 * e.g. 0 or 8 gives 3 and 4 gives 4.
	 */
	public void init(Application ctx, String dirPath, int threadNum) {
		if (!isInited) {
			if (ctx != null) {
				this.ctx = ctx;
				this.db = DBUtil.getInstance(ctx).getDB();
			}
			if (dirPath != null) {
				this.dir = dirPath;
			}
			File dirFile = new File(this.dir);
			if (!dirFile.exists()) {
				dirFile.mkdirs();
			}
			int num = 0;
			if (threadNum >= 1 && threadNum <= 5) {
				num = threadNum;
			} else {
				num = DEFAULT_THREAD_NUM;
			}
			this.executorService = Executors.newFixedThreadPool(num);
		}
		this.isInited = true;
	}

	public synchronized static FileDownloadManager getInstance() {
		if (instance == null) {
			instance = new FileDownloadManager();
		}
		return instance;
	}

	/**
	 * Returns null, not an empty list, when there are no records.
	 */
	public ArrayList<FileDownloadVO> getDownloadList() {
		ArrayList<FileDownloadVO> list = null;

		Cursor c = dao.query(null, db);
		if (c.getCount() > 0) {
			list = new ArrayList<FileDownloadVO>();
		}
		while (c.moveToNext()) {
			FileDownloadVO vo = dao.getEntityFromCursor(c);
			list.add(vo);
		}
		c.close();

		return list;
	}

	/**
	 * 
	 * @param path
	 *            要下载的文件的URL
	 * @param filename
	 *            文件名
	 * @param localPath
	 *            本地保存的路径，可以传null
	 * @param listener
	 *            下载状态监听器
	 * @param db
	 *            数据库对象
	 * @return 下载任务的id
	 */
	public long add(String path, String filename, String localPath, FileDownloadListener listener, SQLiteDatabase db) {
		FileDownloadVO vo = new FileDownloadVO();
		vo.filename = filename;
		vo.path = path;
		vo.downloadedSize = 0L;
		vo.totalSize = 0L;
		// With no local path, a unique one is built in the download folder from the current time
		// and the MD5 of the URL.
		if (TextUtils.isEmpty(localPath)) {
			vo.localPath = generateLocalPath(path);
		} else {
			vo.localPath = localPath;
		}
		// The parent folder is cut at the last separator and created if missing, so localPath must
		// contain a separator.
		String dir = vo.localPath.substring(0, vo.localPath.lastIndexOf(File.separator));
		File f = new File(dir);
		if (!f.exists()) {
			f.mkdirs();
		}
		File localFile = new File(vo.localPath);
		// An existing file is deleted so the task starts from zero instead of resuming a stale
		// file.
		if (localFile.exists()) {
			localFile.delete();
		}
		vo.status = Status.WAITING;
		vo.id = dao.insert(vo, db);

		LogUtil.d(TAG, "insert, new id is " + vo.id);

		FDTask task = new FDTask(vo, ctx, this);
		task.addListener(listener);
		// The task is registered before it is submitted, so its complete call finds it in the map
		// and removes it.
		tasks.put(vo.id, task);
		executorService.submit(task);

		return vo.id;
	}

	private String generateLocalPath(String path) {
		return dir + File.separator + System.currentTimeMillis() + "_" + MD5.getMD5Str(path);
	}

	public void addListener(long id, FileDownloadListener listener) {
		FDTask task = tasks.get(id);
		if (task != null) {
			task.addListener(listener);
		}
	}

	/**
	 * A null listener clears every listener of the task.
	 */
	public void removeListener(long id, FileDownloadListener listener) {
		FDTask task = tasks.get(id);
		if (task != null) {
			if (listener != null) {
				task.removeListener(listener);
			} else {
				task.clearListener();
			}
		}
	}

	public void pause(long... ids) {
		for (long id : ids) {
			FDTask task = tasks.get(id);
			if (task != null) {
				task.halt(FDTask.HALT_TYPE_PAUSE);
			}
		}
	}

	/**
	 * 重新开始已经下载过的任务
	 * 
	 * @param id
	 * @param listener
	 * @return
	 */
	public boolean restart(long id, FileDownloadListener listener) {
		// Returns false if the task is still active or no record exists; otherwise the new task
		// resumes from the bytes already on disk, because FDTask reads the file length.
		boolean flag = false;
		FDTask task = tasks.get(id);
		if (task == null) {
			FileDownloadVO vo = dao.getEntityById(id, db);
			if (vo == null) {
				return flag;
			}
			vo.status = Status.WAITING;
			dao.update(vo, db);
			task = new FDTask(vo, ctx, this);
			task.addListener(listener);
			tasks.put(vo.id, task);
			executorService.submit(task);
			flag = true;
		}
		return flag;
	}

	public void remove(long... ids) {
		for (long id : ids) {
			FDTask task = tasks.get(id);
			if (task != null) {
				task.halt(FDTask.HALT_TYPE_CANCEL);
			} else {
				FileDownloadVO vo = dao.getEntityById(id, db);
				if (vo != null) {
					dao.delete(vo, db);
					// 如果不是ok状态
					if (vo.status != Status.COMPLETED) {
						File file = new File(vo.localPath);
						if (file.exists()) {
							LogUtil.d(TAG, "delete file ", vo.localPath);
							file.delete();
						}
					}
				}
			}
		}
	}

	public FileDownloadVO getFileDownloadVO(long id) {
		FileDownloadVO vo;
		FDTask task = tasks.get(id);
		if (task != null) {
			vo = task.getFileDownloadVO();
		} else {
			vo = dao.getEntityById(id, db);
			// A stored WAITING or DOWNLOADING status with no active task means the run was
			// interrupted, so it is reported as PAUSING.
			if (vo != null && (vo.status == Status.WAITING || vo.status == Status.DOWNLOADING)) {
				vo.status = Status.PAUSING;
			}
		}
		return vo;
	}

	void complete(long id) {
		tasks.remove(id);
	}

	/**
	 * Pauses every active task so it saves its progress, stops the pool from taking new work, and
	 * drops the singleton so the next getInstance builds a fresh one that needs init again.
	 */
	public void destory() {
		for (long id : tasks.keySet()) {
			pause(id);
		}
		if (executorService != null) {
			executorService.shutdown();
		}
		destroyInstance();
	}

	private synchronized static void destroyInstance() {
		instance = null;
	}
}
