/*
 * Sends a multipart/form-data body through Volley and hands the reply's text to a listener. The
 * constructor passes the URL through ServerUrl.rewrite before Volley sees it. Volley then asks
 * getBodyContentType and getBody, and both come from the same MultipartRequestParams, so the
 * boundary in the header matches the one in the body. The reply bytes are decoded to a String in
 * parseNetworkResponse and then passed to deliverResponse.
 */
package com.pridanor.mt.common.component.httpPool;

import com.android.volley.AuthFailureError;
import com.android.volley.NetworkResponse;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.toolbox.HttpHeaderParser;
import com.pridanor.ua.common.utils.log.LogUtil;
import com.pridanor.ua.network.ServerUrl;

import java.io.IOException;
import java.io.UnsupportedEncodingException;

/**
 * Volley 的 multipart/form-data 请求, 返回响应文本. The URL honours the pridanor.server
 * setting (ServerUrl.rewrite).
 */
public class MultipartRequest extends Request<String> {

	private static final String TAG = MultipartRequest.class.getSimpleName();

	private final MultipartRequestParams params;

	private final Response.Listener<String> listener;

	public MultipartRequest(int method, String url, MultipartRequestParams params,
			Response.Listener<String> listener, Response.ErrorListener errorListener) {
		super(method, ServerUrl.rewrite(url), errorListener);
		this.params = params;
		this.listener = listener;
	}

	@Override
	public String getBodyContentType() {
		return params.getContentType();
	}

	@Override
	public byte[] getBody() throws AuthFailureError {
		try {
			// A failure while building the body, such as a failed file read, is wrapped so that it
			// surfaces as a Volley error.
			return params.getBody();
		} catch (IOException e) {
			LogUtil.e(TAG, e, e.getMessage());
			// getBody may only throw AuthFailureError.
			throw new AuthFailureError(e.getMessage(), e);
		}
	}

	@Override
	protected Response<String> parseNetworkResponse(NetworkResponse response) {
		String parsed;
		try {
			// The app's servers answer in UTF-8 when the reply names no charset.
			parsed = new String(response.data, HttpHeaderParser.parseCharset(response.headers, "utf-8"));
		} catch (UnsupportedEncodingException e) {
			// If the charset the reply names is unknown, the platform's default charset is used.
			parsed = new String(response.data);
		}
		// The cache entry is built from the reply's headers, as Volley's own string requests do.
		return Response.success(parsed, HttpHeaderParser.parseCacheHeaders(response));
	}

	@Override
	protected void deliverResponse(String response) {
		// With a null listener the parsed reply is simply dropped.
		if (listener != null) {
			listener.onResponse(response);
		}
	}
}
