package com.pridanor.mt.modules.im.init;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.media.Ringtone;
import android.media.RingtoneManager;
import android.os.Build;
import android.os.Vibrator;

import com.easemob.chat.EMChatManager;
import com.easemob.chat.EMConversation;
import com.easemob.chat.EMMessage;
import com.pridanor.mt.modules.im.model.CompanyDetailModel;
import com.pridanor.mt.modules.im.model.HXSDKModel;

/**
 * Shows new chat messages in the status bar. The texts, the icon and what a tap opens come from the
 * HXNotificationInfoProvider; sound and vibration follow the model's settings.
 */
public abstract class HXNotifier {

    private static final String CHANNEL_ID = "chat_message";

    protected static final int NOTIFY_ID = 0x1c6;

    /** How long a notification stays when the app is in front: it only flashes. */
    private static final long FOREGROUND_TIMEOUT_MS = 3000;

    protected Context appContext;

    protected NotificationManager notificationManager;

    protected HXNotificationInfoProvider notificationInfoProvider;

    private long lastNotifyTime;

    public HXNotifier init(Context context) {
        appContext = context;
        notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        return this;
    }

    public void setNotificationInfoProvider(HXNotificationInfoProvider provider) {
        notificationInfoProvider = provider;
    }

    /** Clears the notification (logout). */
    public void reset() {
        notificationManager.cancel(NOTIFY_ID);
    }

    /**
     * A new message came in: decides whether and how to notify. model is the sender's company card
     * (empty when it could not be fetched).
     */
    public abstract void onNewMsg(EMMessage message, CompanyDetailModel model);

    /**
     * Posts the notification: the status bar ticker is the provider's displayed text ("company:
     * digest"), the text its summary of the unread messages (from how many senders, how many
     * messages). A tap opens the provider's launch intent and clears it. With the app in front the
     * notification only flashes and goes by itself.
     */
    protected void sendNotification(EMMessage message, boolean isForeground, CompanyDetailModel model) {
        int fromUsersNum = 0;
        for (EMConversation conversation : EMChatManager.getInstance().getAllConversations().values()) {
            if (conversation.getUnreadMsgCount() > 0) {
                fromUsersNum++;
            }
        }
        String displayedText = notificationInfoProvider.getDisplayedText(message, model);
        String text = notificationInfoProvider.getLatestText(message, fromUsersNum,
                EMChatManager.getInstance().getUnreadMsgsCount());
        PendingIntent contentIntent = PendingIntent.getActivity(appContext, NOTIFY_ID,
                notificationInfoProvider.getLaunchIntent(message, model),
                PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
        Notification.Builder builder;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            notificationManager.createNotificationChannel(new NotificationChannel(CHANNEL_ID, "聊天消息",
                    NotificationManager.IMPORTANCE_DEFAULT));
            builder = new Notification.Builder(appContext, CHANNEL_ID);
            if (isForeground) {
                builder.setTimeoutAfter(FOREGROUND_TIMEOUT_MS);
            }
        } else {
            builder = new Notification.Builder(appContext);
        }
        builder.setSmallIcon(notificationInfoProvider.getSmallIcon(message))
                .setContentTitle(notificationInfoProvider.getTitle(message))
                .setTicker(displayedText)
                .setContentText(text)
                .setWhen(message.getMsgTime())
                .setAutoCancel(true)
                .setContentIntent(contentIntent);
        notificationManager.notify(NOTIFY_ID, builder.build());
    }

    /**
     * Vibrates and plays the notification sound as the settings say; messages within a second of
     * the last one stay quiet.
     */
    public void viberateAndPlayTone(EMMessage message) {
        long now = System.currentTimeMillis();
        if (now - lastNotifyTime < 1000) {
            return;
        }
        lastNotifyTime = now;
        HXSDKModel model = HXSDKHelper.getInstance().getModel();
        if (model.getSettingMsgVibrate()) {
            Vibrator vibrator = (Vibrator) appContext.getSystemService(Context.VIBRATOR_SERVICE);
            vibrator.vibrate(new long[] { 0, 180, 80, 120 }, -1);
        }
        if (model.getSettingMsgSound()) {
            Ringtone ringtone = RingtoneManager.getRingtone(appContext,
                    RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION));
            if (ringtone != null) {
                ringtone.play();
            }
        }
    }

    /**
     * What the app puts into its notifications.
     */
    public interface HXNotificationInfoProvider {

        /** The status bar ticker. */
        String getDisplayedText(EMMessage message, CompanyDetailModel model);

        /** The text: a summary of the unread messages. */
        String getLatestText(EMMessage message, int fromUsersNum, int messageNum);

        String getTitle(EMMessage message);

        int getSmallIcon(EMMessage message);

        /** What a tap opens. */
        Intent getLaunchIntent(EMMessage message, CompanyDetailModel model);
    }
}
