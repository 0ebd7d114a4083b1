package com.pridanor.ua.network.netcache;

import android.content.Context;
import android.content.SharedPreferences;

import com.pridanor.ua.common.utils.encryption.MD5;

/**
 * 网络请求缓存: the last successful reply of a request that allows caching (HttpClientComponent
 * post with noCache false), kept in the app's preferences and given back when that request
 * fails for want of a network.
 */
public class NetCacheManager {

	private static final String SP_NAME = "net_cache";

	private static NetCacheManager instance;

	private SharedPreferences sp;

	private NetCacheManager() {
	}

	public static synchronized NetCacheManager getInstance() {
		if (instance == null) {
			instance = new NetCacheManager();
		}
		return instance;
	}

	public void init(Context context) {
		sp = context.getApplicationContext().getSharedPreferences(SP_NAME, Context.MODE_PRIVATE);
	}

	/**
	 * 缓存的响应, 没有时(或未 init)为 null
	 */
	public String get(String url, String body) {
		return sp == null ? null : sp.getString(key(url, body), null);
	}

	public void put(String url, String body, String reply) {
		if (sp != null) {
			sp.edit().putString(key(url, body), reply).apply();
		}
	}

	private static String key(String url, String body) {
		return MD5.getMD5Str(url + "\n" + body);
	}
}
