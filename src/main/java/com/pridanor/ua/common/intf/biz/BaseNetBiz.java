/*
 * Base for network-backed BaseBiz services. Subclasses keep their HTTP client in httpClient, and
 * cancel aborts it.
 */
package com.pridanor.ua.common.intf.biz;

import com.pridanor.ua.common.entity.Entity;
import com.pridanor.ua.common.utils.log.LogUtil;
import com.pridanor.ua.network.HttpClientComponent;

/**
 * 基础网络服务类.
 *
 * @param <E>
 *          参数类型
 */
public abstract class BaseNetBiz<E extends Entity> implements BaseBiz<E> {
  private static final String TAG = BaseNetBiz.class.getSimpleName();
  protected HttpClientComponent httpClient;

  public void cancel() {
    try {
      // With no client set there is nothing to abort; abort errors are logged, so cancel does not
      // throw when an abort fails.
      if (httpClient != null) {
        httpClient.abort();
      }
    } catch (Exception e) {
      LogUtil.e(TAG, e, e.getMessage());
    }
  }
}
