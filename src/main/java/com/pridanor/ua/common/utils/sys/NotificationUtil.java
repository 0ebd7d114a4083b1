package com.pridanor.ua.common.utils.sys;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;

public class NotificationUtil {
    /**
     * Reusing a notifyId replaces the earlier notification that has the same id.
     */
    public static void sendNotification(Context ctx, int iconRes,
            String title, String content, Intent intent, int notifyId) {
        
        Notification notification = new Notification(iconRes, content,
                System.currentTimeMillis());
        
        // Request code notifyId with FLAG_UPDATE_CURRENT means calls with equivalent intents and the
        // same notifyId share one PendingIntent, whose extras are replaced by the latest call.
        PendingIntent pendingIntent = PendingIntent.getActivity(ctx, notifyId, intent,
                PendingIntent.FLAG_UPDATE_CURRENT);
        
        // 定义下拉通知栏时要展现的内容信息
        notification.setLatestEventInfo(ctx, title, content,
                pendingIntent);
        
        // 通知栏的General设置 铃声、震动、呼吸灯
        notification.defaults = Notification.DEFAULT_ALL;
        
        // 用户可以开启或者关闭通知的条件：根据Notification.flags字段来判断。有以下几种条件
        // FLAG_SHOW_LIGHTS:三色灯提醒，在使用三色灯提醒时候必须加该标志符
        // FLAG_ONGOING_EVENT:发起正在运行事件（活动中）
        // FLAG_INSISTENT: 让声音、振动无限循环，直到用户响应 （取消或者打开）
        // FLAG_ONLY_ALERT_ONCE:发起Notification后，铃声和震动均只执行一次
        // FLAG_AUTO_CANCEL: 用户单击通知后自动消失
        // FLAG_NO_CLEAR: 只有全部清除时，Notification才会清除 ，不清楚该通知
        // FLAG_FOREGROUND_SERVICE: 表示正在运行的服务
        notification.flags = Notification.FLAG_NO_CLEAR
                | Notification.FLAG_AUTO_CANCEL;
        
        NotificationManager mNotificationManager = (NotificationManager) ctx
                .getSystemService(Context.NOTIFICATION_SERVICE);
        // 先清除同类型的通知栏,再重新发送
        mNotificationManager.cancel(notifyId);
        // 发送通知
        mNotificationManager.notify(notifyId, notification);
    }
}
