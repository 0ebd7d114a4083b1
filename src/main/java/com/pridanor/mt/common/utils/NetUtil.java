package com.pridanor.mt.common.utils;

import android.content.Context;

import com.pridanor.mt.common.component.httpPool.HttpNetwork;

/**
 * 网络状态
 */
public class NetUtil {

	private static final String TAG = NetUtil.class.getSimpleName();

	private NetUtil() {
	}

	/**
	 * 是否有网络连接: HttpNetwork.isConnected, which asks the ConnectivityManager of the
	 * application that HttpManager.init was given (AppApplication.onCreate does so first), so
	 * the context passed here only names the caller.
	 */
	public static boolean isNetworkConnected(Context context) {
		return new HttpNetwork(TAG).isConnected();
	}
}
