/*
 * Sends text of any length as SMS by splitting it into carrier-sized parts. Each part goes out as
 * its own message rather than as one multipart send.
 */
package com.pridanor.ua.common.utils.sys;

import android.app.PendingIntent;
import android.telephony.SmsManager;

import com.pridanor.ua.common.utils.log.LogUtil;

import java.util.ArrayList;

/**
 * 用来发送短信
 * @ClassName: SmsUtil
 */
public class SmsUtil {
    
    private static final String TAG = "SmsUtil";
    
    public static void sendTextMsg(String destinationAddress,
            String scAddress,String text ,PendingIntent sentIntent,PendingIntent deliveryIntent) {
        SmsManager smsManager = SmsManager.getDefault();
        // Every part reuses the same sentIntent and deliveryIntent, so they fire once per part and
        // cannot tell the parts apart.
        ArrayList<String> msgs = smsManager.divideMessage(text);
        LogUtil.d(TAG, "msgs = " ,msgs.toString());
        for (String msg : msgs) {
            smsManager.sendTextMessage(destinationAddress, scAddress, msg,
                    sentIntent, deliveryIntent);
        }
    }
}
