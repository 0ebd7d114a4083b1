package com.pridanor.mt.common.component.customimageloader;

import com.android.volley.AuthFailureError;
import com.android.volley.NetworkError;
import com.android.volley.NoConnectionError;
import com.android.volley.ServerError;
import com.android.volley.TimeoutError;
import com.android.volley.VolleyError;

/** 用于分析解析Volley请求的错误类型，该类可以用于Http请求，下载文件和上传文件 **/

public class VolleyErrorHelper {
	/**超时**/
	public static final int TIMEOUT=0;
	/**网络问题**/
	public static final int NETWORK_ERROR = 1;
	/**服务器错误**/
	public static final int SERVER_ERROR = 2;
	/**
	 * Returns the error type code for the specified error object.
	 * 
	 * @param error
	 * @return
	 */
	public static int checkErrorType(VolleyError error) {
		// TimeoutError is tested first so that it is never reported under a broader category.
		if (error instanceof TimeoutError) {
			//连接超时
			return TIMEOUT;
		} else if (isNetworkProblem(error)) {
			//网络错误
			return NETWORK_ERROR;
		} else if (isServerProblem(error)) {
			//服务器错误
			return SERVER_ERROR;
		}
		// Any other error type, such as a parse error, also becomes NETWORK_ERROR, so callers only
		// ever get 0, 1 or 2.
		return NETWORK_ERROR;
	}

	/**
	 * 服务器错误
	 * @param error
	 * @return
	 */
	private static boolean isServerProblem(Object error) {
		// AuthFailureError is counted as a server error, not a network error.
		return (error instanceof ServerError)
				|| (error instanceof AuthFailureError);
	}

	/**
	 * 网络错误
	 * @param error
	 * @return
	 */
	private static boolean isNetworkProblem(Object error) {
		return (error instanceof NetworkError)
				|| (error instanceof NoConnectionError);
	}
}
