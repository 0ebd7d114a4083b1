/*
 * Sorts Volley errors into three integer codes for ResponseListener.onErrorResponse.
 */
package com.pridanor.mt.common.component.httpPool;

import com.android.volley.AuthFailureError;
import com.android.volley.NetworkError;
import com.android.volley.NoConnectionError;
import com.android.volley.ServerError;
import com.android.volley.TimeoutError;
import com.android.volley.VolleyError;

/**
 * VOlleyError信息转换帮助类
 * 
 */
public class VolleyErrorHelper {
	
	public static final int TIMEOUT = 0;
	
	public static final int NETWORK_ERROR = 1;
	
	public static final int SERVER_ERROR = 2;

	private VolleyErrorHelper() {
	}
	
	/**
	 * 返回具体错误信息类型，如果需要显示具体错误信息，可以修改此处代码
	 * @param error
	 * @return
	 */
	public static int checkErrorType(VolleyError error) {
		// Timeout is checked first, then network, then server. Because NoConnectionError is a
		// subclass of NetworkError, it also maps to NETWORK_ERROR.
		if (error instanceof TimeoutError){
			return TIMEOUT;
		}else if (isNetworkProblem(error)){
			return NETWORK_ERROR;
		}else if (isServerProblem(error)){
			return SERVER_ERROR;
		}
		
		// Any other error type, such as a ParseError, also ends up reported as NETWORK_ERROR.
		return NETWORK_ERROR;
	}

	private static boolean isServerProblem(Object error) {
		// An authentication failure is counted as a server problem, code 2.
		return error instanceof ServerError || error instanceof AuthFailureError ;
	}

	private static boolean isNetworkProblem(Object error) {
		return error instanceof NetworkError || error instanceof NoConnectionError ;
	}
}
