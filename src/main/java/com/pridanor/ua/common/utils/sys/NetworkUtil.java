package com.pridanor.ua.common.utils.sys;

import android.content.Context;

import com.pridanor.mt.common.utils.NetUtil;

/**
 * 网络状态
 */
public class NetworkUtil {

	private NetworkUtil() {
	}

	/**
	 * 是否有可用网络. The same check as NetUtil.isNetworkConnected.
	 */
	public static boolean isNetworkAvailable(Context context) {
		return NetUtil.isNetworkConnected(context);
	}
}
