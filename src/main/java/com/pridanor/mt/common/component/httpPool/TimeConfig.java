/*
 * Constant timeouts and retry intervals in milliseconds; the private constructor keeps the class
 * from being instantiated.
 */
package com.pridanor.mt.common.component.httpPool;

/**
 *@Description:超时时间和重新链接时间定义
 */
public class TimeConfig {
	
	/**
	 * 查询超时时间
	 */
	public static final int SEARCH_TIMEOUT_MS = 3000;

	/**
	 * 与服务器连接超时时间
	 */
	public static final int REQUEST_TIMEOUT_MS = 20000;
	
	/**
	 * 用于失败后下次请求时间间隔. 
	 */
	public static final int RECONNECT_TIME_INTERVAL = 3000;

	/**
	 * 心跳超时时间 
	 */
	public static final int HEART_TIMEOUT_MS = 30000;
	
	
	private TimeConfig() {
	}

}
