/*
 * Loads the classpath resource "/assets/im.properties" once, on first use, into a static
 * Properties object shared by all callers, then serves reads and overwrites from it. Both get and
 * set go through _getInstance, which does the load. If the load fails, the error is logged and the
 * empty Properties object stays cached, so later calls never retry.
 */
package com.pridanor.mt.common.xmpp.config;

import com.pridanor.ua.common.utils.log.LogUtil;

import java.io.IOException;
import java.io.InputStream;
import java.util.Properties;

public class Configurations {

	private static final String TAG = Configurations.class.getSimpleName();

	private final static String mcom_file = "/assets/im.properties";
	private static Properties prop;

	public static String get(String key) {
		return _getInstance().getProperty(key);
	}

	public static String get(String key, String defValue) {
		return get(key) != null ? get(key) : defValue;
	}

	public static void set(String key, String value) {
		// The get call also loads the properties before prop is used. Only keys that already exist
		// are overwritten; a new key is silently ignored.
		if (Configurations.get(key) != null) {
			prop.setProperty(key, value);
		}
	}

	/**
	 * Synchronized so that concurrent first calls load the resource only once.
	 */
	private static synchronized Properties _getInstance() {
		if (prop == null) {
			InputStream ins = null;
			try {
				ins = Configurations.class.getResourceAsStream(mcom_file);
				prop = new Properties();
				prop.load(ins);
			} catch (Exception e) {
				LogUtil.e(TAG, e);
			} finally {
				if (ins != null) {
					try {
						ins.close();
					} catch (IOException e) {
						LogUtil.e(TAG, e);
					}
				}
			}
		}
		return prop;
	}

}
