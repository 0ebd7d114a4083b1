/*
 * Sends string GET/POST requests and single multipart image uploads through HttpManager's shared
 * queue, and loads images into ImageViews. Every request is tagged with the log tag given to the
 * constructor, so cancelRequest(thatTag) drops all of them. Results reach a ResponseListener in
 * one of three ways: onResponse with the body, onErrorResponse with a VolleyErrorHelper code, or
 * noNetwork when no connection exists. Each request gets a fixed 20000 ms timeout and no retry.
 * The constructor reads HttpManager's context, so it throws if HttpManager.init() has not run.
 */
package com.pridanor.mt.common.component.httpPool;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.widget.ImageView;

import com.android.volley.AuthFailureError;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.ImageLoader;
import com.android.volley.toolbox.StringRequest;
import com.pridanor.mt.common.component.httpPool.imageCache.HttpImageLoader;
import com.pridanor.ua.common.utils.log.LogUtil;

import java.util.Map;

/**
 * HttpNetwork类 提供了基本的网络请求操作方法
 * 
 * 
 */
public class HttpNetwork {

	private String TAG;
	private final static int TIMEOUT_MS = 20000;
	/**
	 * Filled from HttpManager.getContext(); this is the context used for the connectivity lookup.
	 */
	private Context application;
	
	public HttpNetwork(String logTAG) {
		this.TAG = logTAG;
		this.application = HttpManager.getContext();
	}

	/**
	 * 检查是否连接网络，只要有一个网络连接返回true Only checks if a network
	 * is available or not
	 */
	public boolean isConnected() {

		ConnectivityManager connectivity = (ConnectivityManager) application
				.getSystemService(Context.CONNECTIVITY_SERVICE);

		// The network list is scanned in order, and the first entry in the CONNECTED state is
		// enough to return true.
		if (connectivity != null) {
			NetworkInfo[] info = connectivity.getAllNetworkInfo();
			if (info != null) {
				for (NetworkInfo aNet : info) {
					if (aNet.getState() == NetworkInfo.State.CONNECTED) {
						LogUtil.i(TAG, "the net is connected");
						return true;
					}
				}
			}
		}

		LogUtil.i(TAG, "No network connected!");

		return false;
	}

	/**
	 * 提交HTTP GET请求
	 * 
	 * @param url
	 * @param listener
	 */
	public void getString(String url, final ResponseListener listener) {
		// A null parameter map selects GET in the overload below.
		getString(null, url, listener);
	}

	/**
	 * 提交HTTP GET/POST请求
	 * 
	 * mParams为null时为get，否则为post
	 * 
	 * @param mParams
	 *            封装成<K,V>的Map
	 * @param url
	 * @param listener
	 *            请求回调接口
	 */
	public void getString(final Map<String, String> mParams, String url,
			final ResponseListener listener) {

		try {

			// 检查网络
			if (!isConnected() && listener != null) {
				listener.noNetwork();
				return;
			}

			// The choice depends only on whether mParams is null, so an empty but non-null map
			// still sends a POST with no fields.
			int method = mParams == null ? Request.Method.GET
					: Request.Method.POST;

			StringRequest stringReq = new StringRequest(method, url,
					new Response.Listener<String>() {
						@Override
						public void onResponse(String response) {
							if (listener != null) {
								listener.onResponse(response);
							}
						}
					}, new RequestErrorListener(listener)) {
				// Volley writes this map as the form-encoded body, which it does for POST
				// requests.
				@Override
				protected Map<String, String> getParams()
						throws AuthFailureError {
					return mParams;
				};
			};

			// With 20000 ms and one retry, Volley would normally try once more, but retry() is
			// overridden to rethrow. The first timeout or failure therefore goes straight to the
			// error listener.
			DefaultRetryPolicy retryPolicy = new DefaultRetryPolicy(
					TIMEOUT_MS, 1, 1.0f) {
				@Override
				public void retry(VolleyError error) throws VolleyError {
					throw error;
				}

			};
			stringReq.setRetryPolicy(retryPolicy);
			// The instance log tag doubles as the request tag, which is what cancelRequest() later
			// matches on.
			HttpManager.addRequestToRequestQueue(stringReq, TAG);
		} catch (Exception e) {
			// Any exception thrown while building or queueing the request is only printed, and the
			// listener gets no callback.
			e.printStackTrace();
		}
	}

	/**
	 * POST方式上传一张图片
	 * 
	 * 单张图片上传
	 * 
	 * @param params
	 *            MultipartRequestParams 参数要提交的参数
	 * @param url
	 * @param listener
	 */
	public void uploadImage(MultipartRequestParams params, String url,
			final ResponseListener listener) {

		if (!isConnected() && listener != null) {
			listener.noNetwork();
			return;
		}

		MultipartRequest multipartRequest = new MultipartRequest(
				Request.Method.POST, url, 
				params,
				new Response.Listener<String>() {
					@Override
					public void onResponse(String response) {
						if (listener != null) {
							listener.onResponse(response);
						}
					}
				}, new RequestErrorListener(listener));

		// Same no-retry policy as getString(): a failure on the single attempt is reported at
		// once.
		DefaultRetryPolicy retryPolicy = new DefaultRetryPolicy(
				TIMEOUT_MS, 1, 1f) {
			@Override
			public void retry(VolleyError error) throws VolleyError {
				throw error;
			}
		};

		multipartRequest.setRetryPolicy(retryPolicy);
		HttpManager.addRequestToRequestQueue(multipartRequest, TAG);
	}

	public void showImageByImageLoader(ImageView mImageView, String url,
			int loadingImage, int defaultImageResId) {

		// A null view or URL returns quietly without touching the image loader.
		if (mImageView == null || url == null) {
			return;
		}
		try {
			HttpImageLoader imageLoader = HttpImageLoader.getInstance();
			// Volley's listener shows loadingImage while the request runs and defaultImageResId if
			// it fails.
			ImageLoader.ImageListener listener = ImageLoader.getImageListener(
					mImageView, loadingImage, defaultImageResId);
			// 自带ImageView功能
			imageLoader.loadImage(url, listener);
		} catch (Exception e) {
			LogUtil.w(TAG, "加载图片失败:", e);
		}
	}

	/** 网络请求返回一个回调时使用的Listener */
	protected class RequestErrorListener implements Response.ErrorListener {
		private ResponseListener listener;

		public RequestErrorListener(ResponseListener listener) {
			this.listener = listener;
		}

		@Override
		public void onErrorResponse(VolleyError error) {
			// Turns the Volley error into 0 (timeout), 1 (network) or 2 (server) before the
			// listener sees it.
			int errorCode = VolleyErrorHelper.checkErrorType(error);
			if (listener != null) {
				listener.onErrorResponse(errorCode);
			}
			LogUtil.d(TAG, "errorCode:" + errorCode + ",error msg:"
					+ error.toString());
		}
	}

	public interface ResponseListener {
		public abstract void onResponse(String response);

		public abstract void onErrorResponse(int errorCode);

		public abstract void noNetwork();
	}

	/**
	 * 取消对应TAG的所有请求
	 * @param tag
	 */
	public void cancelRequest(String tag) {
		LogUtil.i(TAG, "取消对应TAG的所有请求, TAG：" + tag);
		HttpManager.cancelRequests(tag);
	}
	
}
