package com.pridanor.ua.network;

import java.util.Locale;

/**
 * 服务器地址设置: where the system property pridanor.server is set (e.g.
 * http://127.0.0.1:18080), an http(s) URL goes to that server instead of the scheme, host and
 * port it names; path and query stay. Unset, or for other URLs, the URL stands as written.
 */
public class ServerUrl {

	public static final String PROPERTY = "pridanor.server";

	private ServerUrl() {
	}

	/**
	 * E.g. with pridanor.server=http://127.0.0.1:18080,
	 * http://203.0.113.10:80/app/account/login?x=1 gives http://127.0.0.1:18080/app/account/login?x=1.
	 */
	public static String rewrite(String url) {
		String server = System.getProperty(PROPERTY);
		if (server == null || server.length() == 0 || url == null) {
			return url;
		}
		String lower = url.toLowerCase(Locale.US);
		if (!lower.startsWith("http://") && !lower.startsWith("https://")) {
			return url;
		}
		int authorityStart = url.indexOf("://") + 3;
		int rest = url.length();
		for (char c : new char[] { '/', '?', '#' }) {
			int i = url.indexOf(c, authorityStart);
			if (i >= 0 && i < rest) {
				rest = i;
			}
		}
		if (server.endsWith("/")) {
			server = server.substring(0, server.length() - 1);
		}
		return server + url.substring(rest);
	}
}
