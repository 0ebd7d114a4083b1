/*
 * Wraps Volley so callers can fetch strings with GET or POST, upload an image as a multipart POST,
 * and load an image into an ImageView. Each request path first checks connectivity via isConnected
 * and reports being offline through ResponseListener.noNetwork. Otherwise it builds a request with
 * a 20-second timeout and no retries, and queues it on the application under this instance's tag.
 * Failures go through RequestErrorListener, which turns the VolleyError into a VolleyErrorHelper
 * code.
 */
package com.pridanor.mt.common.component.customimageloader;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.widget.ImageView;

import com.android.volley.AuthFailureError;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request.Method;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.ImageLoader;
import com.android.volley.toolbox.StringRequest;
import com.pridanor.mt.common.app.AppApplication;
import com.pridanor.ua.common.utils.log.LogUtil;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.util.Map;

/**
 * 对Volley的简单封装，获得服务器数据或下载图片
 */
public class HttpNetwork {
	/** tag,该HttpNetwork所属的顶层Activity或者Fragment名称 */
	private String TAG;
	private AppApplication application;
	/**
	 * Holds the last listener passed to getString or uploadImage; each RequestErrorListener copies
	 * it when created, and showImageByImageLoader reads it for its offline callback.
	 */
	private ResponseListener listener;
	/**
	 * 设置超时
	 */
	private static final int TIMEOUT_MS = 20 * 1000;

	/**
	 * 构造函数
	 * 
	 * @param tag
	 *            该HttpNetwork所属的顶层Activity或者Fragment名称
	 */
	public HttpNetwork(String tag) {
		this.TAG = tag;
		application = AppApplication.getInstance();
	}

	/**
	 * 检测是否有网络
	 */
	public boolean isConnected() {
		ConnectivityManager connectivity = (ConnectivityManager) application.getSystemService(Context.CONNECTIVITY_SERVICE);
		if (connectivity != null) {
			NetworkInfo[] info = connectivity.getAllNetworkInfo();
			if (info != null) {
				// Returns true on the first network in CONNECTED state; a null manager or an empty
				// array falls through to false.
				for (int i = 0; i < info.length; i++) {
					if (info[i].getState() == NetworkInfo.State.CONNECTED) {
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
	 * 返回String对象(使用get方法)
	 * 
	 * @param url
	 *            请求地址
	 * @param listener
	 *            返回字符串以及加载状态
	 */
	public void getString(String url, ResponseListener listener) {
		getString(null, url, listener);
	}

	/**
	 * 返回String对象(使用post方法)
	 * 
	 * @param mParams
	 *            如果是null，使用get方法，否则使用post方法
	 * @param url
	 *            请求地址
	 * @param mListener
	 *            返回字符串以及加载状态
	 */
	public void getString(final Map<String, String> mParams, String url, final ResponseListener mListener) {
		// Stored in a field shared by every request of this instance; each request keeps its own
		// listener for its response and error.
		listener = mListener;
		try {
			// With a null listener the offline check is skipped and the request is queued anyway.
			if (!isConnected() && listener != null) {
				listener.noNetwork();
			} else {
				int method=Method.GET;
				if (mParams!=null) {
					method=Method.POST;
				}
				// 使用Volley的Request方式
				// 网络请求正确后,会回调(callback)response
				StringRequest stringReq = new StringRequest(method, url, new Response.Listener<String>() {
					@Override
					public void onResponse(String response) {
						if (mListener != null) {
							mListener.onResponse(response);
						}
					}
					// 网络请求错误时,会回调callback---onErrorResponse
				}, new RequestErrorListener()) {
					@Override
					protected Map<String, String> getParams() throws AuthFailureError {
						// Volley reads these as form fields for the POST body; for GET the map is
						// null and unused.
						return mParams;
					}
				};
				// 设置请求超时,出错时不重试
				stringReq.setRetryPolicy(new DefaultRetryPolicy(TIMEOUT_MS, 1, 1.0F) {
					@Override
					public void retry(VolleyError error) throws VolleyError {
						throw error;
					}
				});
				application.addRequestToRequestQueue(stringReq, TAG);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 上传图像,使用MultipartRequest
	 * 
	 * @param postUrl
	 * @param mListener
	 */
	public void uploadImage(int memberId,File bitmap, String postUrl, final ResponseListener mListener) {
		listener=mListener;
		if (!isConnected() && listener != null) {
			listener.noNetwork();
		} else {
			MultipartRequestParams params = new MultipartRequestParams();
			try {
				Bitmap bm=null;
				// Decodes using options from BitmapUtil.calculateOptions for a 100 by 100 target,
				// then re-encodes the image as PNG; the bitmap is recycled only after its bytes
				// are copied into the stream.
				bm = BitmapFactory.decodeFile(bitmap.getAbsolutePath(), BitmapUtil.calculateOptions(bitmap.getAbsolutePath(), 100, 100));
				ByteArrayInputStream bais = new ByteArrayInputStream(bitmapToBytes(bm));
				bm.recycle();
				params.put("memberId", memberId+"");
				params.put("file", bais, bitmap.getName(), "image/png");
			} catch (Exception e) {
				LogUtil.d(TAG, "MultipartRequestParams file not found!!!");
				// Any failure here, such as a file that does not decode, is wrapped in a
				// VolleyError; that matches no specific type in checkErrorType, so the listener
				// gets NETWORK_ERROR (1), and nothing is queued.
				new RequestErrorListener().onErrorResponse(new VolleyError(e));
				return;
			}
			MultipartRequest multipartRequest = new MultipartRequest(Method.POST, postUrl, params, new Response.Listener<String>() {
						@Override
						public void onResponse(String response) {
							if (mListener != null) {
								mListener.onResponse(response);
							}
						}
					}, new RequestErrorListener());
			// 设置请求超时,出错时不重试
			multipartRequest.setRetryPolicy(new DefaultRetryPolicy(TIMEOUT_MS, 1, 1.0F) {
				@Override
				public void retry(VolleyError error) throws VolleyError {
					throw error;
				}
			});
			application.addRequestToRequestQueue(multipartRequest, TAG);
		}
	}
	
	private byte[] bitmapToBytes(Bitmap bm) {
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        // PNG is lossless, so the quality value 100 has no effect on the output.
        bm.compress(Bitmap.CompressFormat.PNG, 100, baos);
        return baos.toByteArray();
	}

	/**
	 * 下载图片并在指定的imageview中显示
	 * 
	 * @param url
	 * @param mImageView
	 * @param waitImage
	 *            : 等待的图片显示---资源ID
	 * @param errorImage
	 *            : 错误提示图片显示
	 */
	public void showImageByImageLoader(ImageView mImageView, String url, int waitImage, int errorImage) {
		if (mImageView != null) {
			try {
				// A null url shows the waiting image as the background and starts no load.
				if (url == null) {
					mImageView.setBackgroundResource(waitImage);
				} else {
					// Uses the listener field from the last string or upload call, not one passed
					// to this method.
					if (!isConnected() && listener != null) {
						listener.noNetwork();
					} else {
						// 只能下载图片，不能控制数据加载条数
						// 这里建议只有一个imageLoader对象，暂时写到这里，实际引用中放到applicaiton
						ImageLoader mImageLoader = new ImageLoader(AppApplication.getRequestQueue(), new BitmapCache());
						ImageLoader.ImageListener listener = ImageLoader.getImageListener(mImageView, waitImage, errorImage);
						mImageLoader.get(url, listener);
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * 网络返回错误回调
	 */
	protected class RequestErrorListener implements Response.ErrorListener {
		/**
		 * Captured when this error listener is constructed, so a later getString that replaces the
		 * outer field does not redirect this request's error.
		 */
		private final ResponseListener requestListener = listener;
		@Override
		public void onErrorResponse(VolleyError error) {
			int errorCode = VolleyErrorHelper.checkErrorType(error);
			if (requestListener != null) {
				requestListener.onErrorResponse(errorCode);
			}
			LogUtil.d(TAG, "errorCode:" + errorCode + ",error msg:" + error.toString());

		}
	}

	/**
	 * 取消指定tag的请求
	 */
	public void cancelRequest(String tag) {
		LogUtil.i(TAG, "取消请求=" +tag);
		// Cancels every queued request carrying this tag; the request methods here pass TAG when
		// queuing.
		AppApplication.getRequestQueue().cancelAll(tag);
	}

	public interface ResponseListener {
		/** 无网络连接 **/
		public void noNetwork();

		/** 请求成功后的回调函数 **/
		public void onResponse(String response);

		/** 请求失败后的回调函数 **/
		public void onErrorResponse(int errorCode);
	}
}
