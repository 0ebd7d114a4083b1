/*
 * Offers the same operations as BaseBiz, but each returns a ResultEntityV2 subtype, so the caller
 * reads rcode and resultMsg for the outcome and data or dataList for the content.
 */
package com.pridanor.ua.common.intf.biz;

import com.pridanor.ua.common.entity.Entity;
import com.pridanor.ua.common.entity.ResultEntityV2;

/**
 * 基础服务类接口，指定基础服务方法名.
 *
 * @param <E>
 *          参数类型
 */
@SuppressWarnings("unchecked")
public interface BaseBizV2<E extends Entity, Result extends ResultEntityV2<E>> {
  public Result add(E param);

  public Result delete(E param);

  public Result modify(E param);

  public Result get(E param);

  public Result getList(E param);

  public void cancel();
}
