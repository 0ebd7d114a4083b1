/*
 * Hands out one shared cached thread pool through a lazily made singleton.
 */
package com.pridanor.mt.modules.im.core;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * IM 网络请求的线程池, shared by every NetService
 */
public class ThreadManager {

	private static ThreadManager instance;

	private final ExecutorService executorService = Executors.newCachedThreadPool();

	private ThreadManager() {
	}

	/**
	 * Synchronized so that concurrent first calls cannot build two instances, each with its own
	 * pool.
	 */
	public static synchronized ThreadManager getInstance() {
		if (instance == null) {
			instance = new ThreadManager();
		}
		return instance;
	}

	public ExecutorService getExecutorService() {
		return executorService;
	}
}
