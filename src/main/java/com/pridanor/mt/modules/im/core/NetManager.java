package com.pridanor.mt.modules.im.core;

import com.pridanor.mt.common.component.httpPool.MultipartRequestParams;
import com.pridanor.ua.common.utils.log.LogUtil;
import com.pridanor.ua.network.HttpClientComponent;
import com.pridanor.ua.network.ServerUrl;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.Map;

import org.apache.http.HttpEntity;
import org.apache.http.entity.BasicHttpEntity;

/**
 * IM 接口的 HTTP 请求, synchronous (NetService runs them on its threads). Replies are returned
 * as text; a reply other than 2xx throws an IOException. URLs honour the pridanor.server
 * setting (ServerUrl.rewrite).
 */
public class NetManager {

	private static final String TAG = NetManager.class.getSimpleName();

	private static final int CONNECT_TIMEOUT = 15 * 1000;
	private static final int READ_TIMEOUT = 30 * 1000;
	private static final String CHARSET = "utf-8";

	private static NetManager instance;

	private NetManager() {
	}

	public static synchronized NetManager getInstance() {
		if (instance == null) {
			instance = new NetManager();
		}
		return instance;
	}

	/**
	 * GET, 参数拼成 query string, e.g. url?belong=12&touser=34
	 */
	public String sendGetRequest(String url, Map<String, String> parmMap) throws IOException {
		String query = encode(parmMap);
		if (query.length() > 0) {
			url = url + (url.indexOf('?') < 0 ? "?" : "&") + query;
		}
		return send("GET", url, null, null);
	}

	/**
	 * POST, 参数作为表单 (application/x-www-form-urlencoded)
	 */
	public String sendPostRequest(String url, Map<String, Object> parmMap) throws IOException {
		return send("POST", url, "application/x-www-form-urlencoded; charset=" + CHARSET,
				encode(parmMap).getBytes(CHARSET));
	}

	/**
	 * POST multipart/form-data: the parameters as text parts, then one file part per entry of
	 * fileMap (content type application/octet-stream).
	 */
	public String postFile(String url, Map<String, Object> parmMap, Map<String, File> fileMap) throws IOException {
		MultipartRequestParams params = new MultipartRequestParams();
		if (parmMap != null) {
			for (Map.Entry<String, Object> entry : parmMap.entrySet()) {
				params.put(entry.getKey(), String.valueOf(entry.getValue()));
			}
		}
		if (fileMap != null) {
			for (Map.Entry<String, File> entry : fileMap.entrySet()) {
				File file = entry.getValue();
				params.put(entry.getKey(), new FileInputStream(file), file.getName(), "application/octet-stream");
			}
		}
		return send("POST", url, params.getContentType(), params.getBody());
	}

	/**
	 * GET 下载, 返回响应内容 (the caller reads and closes its stream); null when the request
	 * fails or the reply is not 2xx.
	 */
	public HttpEntity doDownloadFile(String url) {
		try {
			HttpURLConnection conn = open("GET", url);
			int code = conn.getResponseCode();
			if (code < 200 || code >= 300) {
				LogUtil.e(TAG, "下载失败 HTTP ", String.valueOf(code), " ", url);
				conn.disconnect();
				return null;
			}
			BasicHttpEntity entity = new BasicHttpEntity();
			entity.setContent(conn.getInputStream());
			entity.setContentLength(conn.getContentLength());
			entity.setContentType(conn.getContentType());
			return entity;
		} catch (IOException e) {
			LogUtil.e(TAG, e, "下载失败 ", url);
			return null;
		}
	}

	private HttpURLConnection open(String method, String url) throws IOException {
		String target = ServerUrl.rewrite(url);
		LogUtil.d(TAG, method, " ", target);
		HttpURLConnection conn = (HttpURLConnection) new URL(target).openConnection();
		conn.setConnectTimeout(CONNECT_TIMEOUT);
		conn.setReadTimeout(READ_TIMEOUT);
		conn.setRequestMethod(method);
		conn.setUseCaches(false);
		return conn;
	}

	private String send(String method, String url, String contentType, byte[] body) throws IOException {
		HttpURLConnection conn = open(method, url);
		try {
			if (body != null) {
				conn.setDoOutput(true);
				conn.setRequestProperty("Content-Type", contentType);
				conn.setFixedLengthStreamingMode(body.length);
				OutputStream out = conn.getOutputStream();
				try {
					out.write(body);
				} finally {
					out.close();
				}
			}
			return HttpClientComponent.readReply(conn, url);
		} finally {
			conn.disconnect();
		}
	}

	/**
	 * key=value&..., both URL-encoded in UTF-8; null values are sent as "".
	 */
	private static String encode(Map<String, ?> parmMap) throws IOException {
		StringBuilder sb = new StringBuilder();
		if (parmMap != null) {
			for (Map.Entry<String, ?> entry : parmMap.entrySet()) {
				if (sb.length() > 0) {
					sb.append('&');
				}
				Object value = entry.getValue();
				sb.append(URLEncoder.encode(entry.getKey(), CHARSET)).append('=')
						.append(URLEncoder.encode(value == null ? "" : String.valueOf(value), CHARSET));
			}
		}
		return sb.toString();
	}
}
