/*
 * Interface for business services over an entity type: add, delete and modify return nothing, get
 * and getList return entities, and cancel stops work in progress.
 */
package com.pridanor.ua.common.intf.biz;

import com.pridanor.ua.common.entity.Entity;

import java.util.List;

/**
  * 基础服务类接口，指定基础服务方法名.
  *
  * @param <E> 参数类型
  */
@SuppressWarnings("unchecked")
public interface BaseBiz<E extends Entity> {
  public void add(E param);

  public void delete(E param);

  public void modify(E param);

  public E get(E param);

  public List<E> getList(E param);

  public void cancel();

}
