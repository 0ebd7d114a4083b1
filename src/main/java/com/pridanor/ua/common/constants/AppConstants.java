/*
 * Result codes placed in NetEntity.rcode: zero means success, positive values are business
 * outcomes, and negative values mark server or network failures.
 */
package com.pridanor.ua.common.constants;

/**
 * ConsumingTaskV2 puts RCODE_NET_ERROR into its result when doJob throws.
 */
public class AppConstants {
  /** 操作成功 */
  public static final int RCODE_SUCCESS = 0;

  /** 操作失败 */
  public static final int RCODE_FAILURE = 1;

  /** Session失效 */
  public static final int RCODE_SESSION_INVALID = 2;

  /** 所请求的数据不存在 */
  public static final int RCODE_DATA_NOT_EXISTS = 3;

  /** 最新版本 */
  public static final int RCODE_NEWEST_VERSION = 4;

  /** 重复操作 */
  public static final int RCODE_REPEAT_OPERATION = 5;

  /** SDCARD错误 */
  public static final int RCODE_SDCARD_ERROR = 6;

  /** 请求参数不存在 */
  public static final int RCODE_REQUEST_PARAM_NOT_EXISTS = 7;
  
  /** 服务端出错 */
  public static final int RCODE_SERVER_ERROR = -1;

  /** 服务网络出错 */
  public static final int RCODE_NET_ERROR = -9;

}
