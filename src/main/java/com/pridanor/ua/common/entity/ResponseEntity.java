package com.pridanor.ua.common.entity;

/**
  * POJO返回数据封装类.
  *
  * @param <T> 数据类型
  */
public class ResponseEntity<T> extends NetEntity {
  /**
   * Holds a single result in data or several in dataList.
   */
  public T data;
  public T[] dataList;
}
