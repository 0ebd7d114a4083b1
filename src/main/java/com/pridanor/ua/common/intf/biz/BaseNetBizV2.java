/*
 * Network-backed base for BaseBizV2 services. It aborts httpClient on cancel just as BaseNetBiz
 * does, and adds a hook that builds the result returned for network failures.
 */
package com.pridanor.ua.common.intf.biz;

import com.pridanor.ua.common.entity.Entity;
import com.pridanor.ua.common.entity.ResultEntityV2;
import com.pridanor.ua.common.utils.log.LogUtil;
import com.pridanor.ua.network.HttpClientComponent;

/**
 * 基础网络服务类.
 *
 * @param <E>
 *          参数类型
 */
public abstract class BaseNetBizV2<E extends Entity, Result extends ResultEntityV2<E>> implements BaseBizV2<E, Result> {
  private static final String TAG = BaseNetBizV2.class.getSimpleName();
  protected HttpClientComponent httpClient;

  public void cancel() {
    try {
      // Aborting is skipped when no client has been set, and any abort error is only logged.
      if (httpClient != null) {
        httpClient.abort();
      }
    } catch (Exception e) {
      LogUtil.e(TAG, e, e.getMessage());
    }
  }
  
	/**
	 * 网络出错时的返回结果
	 */
	protected abstract Result getNetErrorResult();
}
