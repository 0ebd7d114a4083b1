/*
 * Resets this context's resource configuration to defaults, including a font scale of 1.0, so text
 * stops following an enlarged system font size. It only runs on API 14 and above; older versions
 * are left untouched.
 */
package com.pridanor.ua.common.utils.sys;

import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Build;

import com.pridanor.ua.common.utils.log.LogUtil;

public class FontUtil {
    
    private static final String TAG = "FontUtil";
    
    /**
     * 恢复到系统默认的字体
     *
     * @param ctx
     */
    public static void setFontSizeToDefault(Context ctx) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
            LogUtil.d(TAG, "修改字体回默认");
            Resources res = ctx.getResources();
            Configuration config = new Configuration();
            config.setToDefaults();
            res.updateConfiguration(config, res.getDisplayMetrics());
        }
    }
    
}
