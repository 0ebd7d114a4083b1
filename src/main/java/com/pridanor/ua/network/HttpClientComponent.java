package com.pridanor.ua.network;

import com.pridanor.ua.common.utils.log.LogUtil;
import com.pridanor.ua.network.netcache.NetCacheManager;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.SocketException;
import java.net.SocketTimeoutException;
import java.net.URL;
import java.util.HashMap;
import java.util.Map;

/**
 * HTTP POST 请求, one request per instance at a time. Network failures throw what the
 * connection gives: java.net.SocketTimeoutException (connect or read timeout),
 * java.net.ConnectException (refused; a SocketException), other SocketExceptions (also after
 * abort). A reply other than 2xx throws an IOException. The URL honours the pridanor.server
 * setting (ServerUrl.rewrite).
 */
public class HttpClientComponent {

	private static final String TAG = HttpClientComponent.class.getSimpleName();

	private static final int CONNECT_TIMEOUT = 15 * 1000;
	private static final int READ_TIMEOUT = 30 * 1000;
	private static final String CHARSET = "utf-8";

	private volatile HttpURLConnection connection;

	private volatile boolean aborted;

	/**
	 * POST body, 返回响应文本. headers may be null.
	 */
	public String post(String url, String body, HashMap<String, String> headers) throws Exception {
		return post(url, body, headers, true);
	}

	/**
	 * As post(url, body, headers); with noCache false a successful reply is also kept in
	 * NetCacheManager, and a network failure gives the kept reply of the same url and body
	 * where there is one.
	 */
	public String post(String url, String body, HashMap<String, String> headers, boolean noCache) throws Exception {
		aborted = false;
		try {
			String reply = send(url, body, headers);
			if (!noCache) {
				NetCacheManager.getInstance().put(url, body, reply);
			}
			return reply;
		} catch (SocketException | SocketTimeoutException e) {
			if (!noCache && !aborted) {
				String cached = NetCacheManager.getInstance().get(url, body);
				if (cached != null) {
					LogUtil.i(TAG, "网络异常, 使用缓存: ", url);
					return cached;
				}
			}
			throw e;
		}
	}

	/**
	 * 中止正在进行的请求, from any thread. The thread in post then throws a SocketException.
	 */
	public void abort() {
		aborted = true;
		HttpURLConnection conn = connection;
		if (conn != null) {
			conn.disconnect();
		}
	}

	private String send(String url, String body, HashMap<String, String> headers) throws IOException {
		String target = ServerUrl.rewrite(url);
		LogUtil.d(TAG, "post ", target);
		HttpURLConnection conn = (HttpURLConnection) new URL(target).openConnection();
		connection = conn;
		try {
			if (aborted) {
				throw new SocketException("aborted");
			}
			conn.setConnectTimeout(CONNECT_TIMEOUT);
			conn.setReadTimeout(READ_TIMEOUT);
			conn.setRequestMethod("POST");
			conn.setUseCaches(false);
			conn.setDoOutput(true);
			if (headers != null) {
				for (Map.Entry<String, String> header : headers.entrySet()) {
					conn.setRequestProperty(header.getKey(), header.getValue());
				}
			}
			byte[] data = body == null ? new byte[0] : body.getBytes(CHARSET);
			conn.setFixedLengthStreamingMode(data.length);
			OutputStream out = conn.getOutputStream();
			try {
				out.write(data);
			} finally {
				out.close();
			}
			return readReply(conn, target);
		} finally {
			conn.disconnect();
			connection = null;
		}
	}

	/**
	 * The text of a 2xx reply; any other reply throws an IOException.
	 */
	public static String readReply(HttpURLConnection conn, String url) throws IOException {
		int code = conn.getResponseCode();
		if (code < 200 || code >= 300) {
			throw new IOException("HTTP " + code + " " + conn.getResponseMessage() + ": " + url);
		}
		InputStream in = conn.getInputStream();
		try {
			ByteArrayOutputStream reply = new ByteArrayOutputStream();
			byte[] buffer = new byte[4096];
			int len;
			while ((len = in.read(buffer)) != -1) {
				reply.write(buffer, 0, len);
			}
			return new String(reply.toByteArray(), CHARSET);
		} finally {
			in.close();
		}
	}
}
