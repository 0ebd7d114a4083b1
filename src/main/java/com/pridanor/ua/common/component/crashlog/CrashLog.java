/*
 * Plain record of one stored crash entry: time, content and type.
 */
package com.pridanor.ua.common.component.crashlog;

public class CrashLog {
    /** 记录时间 */
    public Long    when;

    /** 请求内容 */
    public String  content;

    /** 请求类型 */
    public Integer type;
}
