package com.pridanor.ua.common.component.crashlog;

/**
 * 
 * 
 * @Description 异常日志上传返回类型
 *
 * @param <T>
 */
class CrashLogNetEntity<T>{

    /** 返回状态码 */
    public Integer rcode;

    /** 返回内容描述 */
    public String  resultMsg;
    
    /** 返回记录 */
    public T data;

    /** 返回记录列表 */
    public T[] dataList;
}
