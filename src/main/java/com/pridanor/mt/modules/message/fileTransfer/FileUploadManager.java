/*
 * Singleton that tracks messages with pending file uploads by message id and starts a
 * FileUploadTask for each one. init must run with a non-null database before add, because each
 * task is given the stored db. add runs the task directly on the calling thread. The asynchronous
 * HTTP callbacks later call complete, which removes the id from both maps.
 */
package com.pridanor.mt.modules.message.fileTransfer;

import android.annotation.SuppressLint;
import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import com.pridanor.mt.common.entity.DGMessage;

import java.util.HashMap;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Suppresses the lint suggestion to use SparseArray for the Integer-keyed HashMap below.
 */
@SuppressLint("UseSparseArrays")
public class FileUploadManager {

	/**
	 * @Description: 文件上传任务的状态
	 * 
	 */
	public static class Status {

		/** 等待中 */
		public static final int WAITING = 0;
		/** 上传中 */
		public static final int DOWNLOADING = 1;
		/** 暂停中 */
		public static final int PAUSING = 2;
		/** 已完成 */
		public static final int COMPLETED = 3;
		/** 已失败 */
		public static final int FAILED = 4;
		/** 文件不存在 */
		public static final int NOT_EXIST = 5;
	}

	private static final String TAG = FileUploadManager.class.getSimpleName();
	/** 默认的最大线程数量 */
	private static final int DEFAULT_THREAD_NUM = 20;
	/** 保存消息ID和待上传消息的Map */
	HashMap<Integer, DGMessage> fileUploadVoMap = new HashMap<Integer, DGMessage>();

	private SQLiteDatabase db;
	private static FileUploadManager instance;
	private boolean isInited;
	/** 上传文件用的线程工具类 */
	private ExecutorService executorService;
	/** 保存ID和任务的HashMap */
	private ConcurrentHashMap<Integer, FileUploadTask> tasks;

	private FileUploadManager() {
		isInited = false;
		tasks = new ConcurrentHashMap<Integer, FileUploadTask>();
	}

	public void init(SQLiteDatabase db, int threadNum) {
		this.db = db;
		// db is stored even when null. Returning early leaves isInited false, so a later call with
		// a real database still creates the pool.
		if (db == null) {
			return;
		}
		if (!isInited) {
			// Values from 1 to 5 are kept and anything else becomes 20. For example, 3 gives 3
			// threads, while 0 or 8 gives 20.
			threadNum = threadNum >= 1 && threadNum <= 5 ? threadNum : DEFAULT_THREAD_NUM;
			executorService = Executors.newFixedThreadPool(threadNum);
		}
		isInited = true;
	}

	public static synchronized FileUploadManager getInstance() {
		if (instance == null) {
			instance = new FileUploadManager();
		}
		return instance;
	}

	public void add(Context context, DGMessage chatMessage) {
		// Adding a message whose _id is already present replaces the earlier entry in both maps.
		fileUploadVoMap.put(chatMessage._id, chatMessage);
		FileUploadTask fileUploadTask = new FileUploadTask(context, chatMessage, db);
		tasks.put(chatMessage._id, fileUploadTask);
		fileUploadTask.run();
	}
	
	public DGMessage getfileUploadVoMap(Integer integer){
		return fileUploadVoMap.get(integer);
	}

	/**
	 * Package-private. FileUploadTask calls it when an upload ends, on both the success and
	 * failure branches.
	 */
	void complete(Integer entityId) {
		tasks.remove(entityId);
		fileUploadVoMap.remove(entityId);
	}

	public void destory() {
		destroyInstance();
	}

	/**
	 * The next getInstance call then builds a fresh manager with empty maps, which needs init
	 * again.
	 */
	private static synchronized void destroyInstance() {
		instance = null;
	}

}
