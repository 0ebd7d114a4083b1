/*
 * Result wrapper holding a return code, a message and either one data item or an array;
 * ConsumingTaskV2 builds one with RCODE_NET_ERROR when a job throws.
 */
package com.pridanor.ua.common.entity;

public class ResultEntityV2<T> extends NetEntity {
  public T data;
  public T[] dataList;

  /**
   * 结果
   *
   */
  public ResultEntityV2() {
  }

  /**
   * 构造器
   *
   */
  public ResultEntityV2(int rcode) {
    this(rcode, null);
  }

  /**
   * 构造器
   *
   */
  public ResultEntityV2(int rcode, String msg) {
    this.rcode = rcode;
    this.resultMsg = msg;
  }
}
