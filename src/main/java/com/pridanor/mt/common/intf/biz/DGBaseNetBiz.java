/*
 * Provides a base for network business calls that send JSON and turn exceptions into error
 * results. The constructor seeds the shared headers map with a UTF-8 JSON content type, which
 * subclasses can add to before sending. Connection-level exceptions map to the network-error code
 * and every other exception to the server-error code, with the exception's message copied into the
 * result.
 */
package com.pridanor.mt.common.intf.biz;

import com.pridanor.ua.common.entity.Entity;
import com.pridanor.ua.common.entity.ResultEntityV2;
import com.pridanor.ua.common.intf.biz.BaseNetBizV2;

import java.net.SocketException;
import java.net.SocketTimeoutException;
import java.util.HashMap;

import org.apache.http.conn.ConnectTimeoutException;
import org.apache.http.conn.HttpHostConnectException;
import com.pridanor.ua.common.constants.AppConstants;

public abstract class DGBaseNetBiz<E extends Entity, Result extends ResultEntityV2<E>>
		extends BaseNetBizV2<E, Result> {
	/**
	 * 是否调试模式
	 */
	protected boolean isDebug = false;

	/**
	 * 请求头
	 */
	protected HashMap<String, String> headers = new HashMap<String, String>();

	protected DGBaseNetBiz() {
		headers.put("Content-Type", "application/json;charset=utf-8");
	}

	/**
	 * The no-argument override returns null; the overloads that take an Exception build the error
	 * result instead.
	 */
	@Override
	protected Result getNetErrorResult() {
		return null;
	}

	/**
	 * 获取 网络出错时的 结果
	 */
	protected ResultEntityV2<E> getNetErrorResult(Exception e) {
		ResultEntityV2<E> result = new ResultEntityV2<E>();

		// 连接类异常返回 -9，其余返回 -1
		if (e instanceof HttpHostConnectException
				|| e instanceof ConnectTimeoutException
				|| e instanceof SocketTimeoutException
				|| e instanceof SocketException) {
			result.rcode = AppConstants.RCODE_NET_ERROR;
		} else {
			result.rcode = AppConstants.RCODE_SERVER_ERROR;
		}

		result.resultMsg = e.getMessage();

		return result;
	}

	// 工具函数 获取网络错误信息
	protected static <T extends Entity> ResultEntityV2<T> getNetErrorResult(
			Exception e, @SuppressWarnings("unused") T bean) {
		// Static twin of the instance overload, usable without an instance; the bean argument only
		// fixes the type parameter T.
		ResultEntityV2<T> result = new ResultEntityV2<T>();
		if (e instanceof HttpHostConnectException
				|| e instanceof ConnectTimeoutException
				|| e instanceof SocketTimeoutException
				|| e instanceof SocketException) {
			result.rcode = AppConstants.RCODE_NET_ERROR;
		} else {
			result.rcode = AppConstants.RCODE_SERVER_ERROR;
		}
		result.resultMsg = e.getMessage();

		return result;
	}
}
