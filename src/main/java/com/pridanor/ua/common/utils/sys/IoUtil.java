/*
 * Closes a Closeable and swallows any exception, including the NullPointerException a null
 * argument raises.
 */
package com.pridanor.ua.common.utils.sys;

import java.io.Closeable;

public class IoUtil {
    
    /**
     * 静静的关闭指定的Closeable
     */
    public static void closeSilently(Closeable closeable) {
        try {
            closeable.close();
        } catch (Exception e) {
        }
        
    }
}
