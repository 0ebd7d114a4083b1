/*
 * Extends the chat SDK helper with app behavior. It tracks registered activities and listens for
 * message events; when no activity is registered, it stores the newest message in ImData.MESSAGE
 * and starts IMMessageService. It also supplies the notification texts, icon and launch intent,
 * and a notifier that filters out silent or disabled conversations. Contacts and robot users are
 * loaded lazily from DGSDKModel once a login id exists, then kept in memory. A successful logout
 * clears them, resets the profile manager and closes the database.
 */
package com.pridanor.mt.modules.im.init;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.easemob.EMCallBack;
import com.easemob.EMEventListener;
import com.easemob.EMNotifierEvent;
import com.easemob.chat.EMChatManager;
import com.easemob.chat.EMMessage;
import com.easemob.util.EasyUtils;
import com.pridanor.mt.R;
import com.pridanor.mt.common.app.AppApplication;
import com.pridanor.mt.common.service.IMMessageService;
import com.pridanor.mt.modules.im.model.CompanyDetailModel;
import com.pridanor.mt.modules.im.model.DGSDKModel;
import com.pridanor.mt.modules.im.model.HXSDKModel;
import com.pridanor.mt.modules.im.model.RobotUser;
import com.pridanor.mt.modules.im.model.User;
import com.pridanor.mt.modules.im.utils.FormatUtils;
import com.pridanor.mt.modules.im.utils.ImData;
import com.pridanor.mt.modules.message.ui.MessageCenterAct;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

public class DGHXSDKHelper extends HXSDKHelper {

    /**
     * 当前登录用户相关的操作类
     */
    private UserProfileManager userProManager;

    /**
     * Stays null until initListener runs initEventListener, which creates it and registers it with
     * the chat manager.
     */
    protected EMEventListener eventListener = null;

    private Map<String, RobotUser> robotList;

    /**
     * Holds contacts keyed by username. saveContact and updateContactList write into it directly,
     * so it must be loaded through getContactList or setContactList first.
     */
    private Map<String, User> contactList;

    /**
     * Holds registered activities, newest first. An empty list is the only case in which the event
     * listener starts IMMessageService.
     */
    private List<Activity> activityList = new ArrayList<Activity>();

    /**
     * Inserts at index 0. An activity that is already present is neither added again nor moved.
     */
    public void pushActivity(Activity activity) {
        if (!activityList.contains(activity)) {
            activityList.add(0, activity);
        }
    }

    // 从列表中移除Activity
    public void popActivity(Activity activity) {
        activityList.remove(activity);
    }

    /**
     * Initialises the profile manager only when the base initialisation returns true. Otherwise
     * false is passed on and nothing here runs.
     */
    @Override
    public synchronized boolean onInit(Context context) {
        if (super.onInit(context)) {
            // 调用一次getUserProfileManager获取用户信息
             getUserProfileManager().onInit(context);
            return true;
        }
        return false;
    }

    @Override
    protected void initHXOptions() {
        super.initHXOptions();
    }

    @Override
    protected void initListener() {
        super.initListener();
        initEventListener();
    }

    /**
     * 初始化消息监听，没有活动界面时把收到的消息交给IMMessageService处理
     */
    protected void initEventListener() {
        eventListener = new EMEventListener() {
            @Override
            public void onEvent(EMNotifierEvent event) {
                // For single-message events the data is an EMMessage. For offline messages it is a
                // list, so message stays null in that case.
                EMMessage message = null;
                if (event.getData() instanceof EMMessage) {
                    message = (EMMessage) event.getData();
                }

                switch (event.getEvent()) {
                    case EventNewMessage:
                        // An unread message is stored in ImData.MESSAGE, and the service is
                        // started with its sender as the hxName extra.
                        if (activityList.size() <= 0){
                            if(message.isUnread()) {
                                ImData.MESSAGE = message;
                                Intent i = new Intent(AppApplication.mContext, IMMessageService.class);
                                i.putExtra("hxName", message.getFrom());
                                AppApplication.mContext.startService(i);
                            }
                        }
                        break;
                    // 消息回执
                    case EventReadAck:
                        // 消息已读
                        message.setAcked(true);
                        break;
                    case EventDeliveryAck:
                        // 消息已传达
                        message.setDelivered(true);
                        break;
                    // Only the last element of the offline list is stored and handed to the
                    // service. For example, with three offline messages, index 2 is used.
                    case EventOfflineMessage:
                        if (activityList.size() <= 0) {
                            List<EMMessage> messages = (List<EMMessage>) event.getData();
                            ImData.MESSAGE = messages.get(messages.size()-1);
                            Intent i = new Intent(AppApplication.mContext, IMMessageService.class);
                            i.putExtra("hxName", ImData.MESSAGE.getFrom());
                            AppApplication.mContext.startService(i);
                        }
                        break;
                    default:
                        break;
                }

            }
        };

        EMChatManager.getInstance().registerEventListener(eventListener);
    }

    /**
     * Gives the notifier its texts, icon and launch intent. The title and the small icon are the
     * same for every message.
     */
    @Override
    protected HXNotifier.HXNotificationInfoProvider getNotificationListener() {
        return new HXNotifier.HXNotificationInfoProvider() {

            @Override
            public String getTitle(EMMessage message) {
                return "示例商城";
            }

            @Override
            public int getSmallIcon(EMMessage message) {
                return R.drawable.dg_logo;
            }

            // Builds a summary from the two counts. For example, 2 senders and 5 messages give
            // text naming 2 companies and 5 messages.
            @Override
            public String getLatestText(EMMessage message, int fromUsersNum, int messageNum) {
                // 设备自带样式
                return fromUsersNum + "个公司，发来了" + messageNum + "条消息";
            }

            // Opens MessageCenterAct with the company model attached as a Serializable extra under
            // companyModel. The message argument is not used.
            @Override
            public Intent getLaunchIntent(EMMessage message, CompanyDetailModel model) {
                Intent intent;

                    intent = new Intent(appContext, MessageCenterAct.class);
                    Bundle bundle = new Bundle();
                    bundle.putSerializable("companyModel", model);
                    intent.putExtras(bundle);
                    return intent;
            }

            // In text messages, each bracketed token of two or three characters is replaced by a
            // fixed placeholder. The company name is prefixed only when a model is given.
            @Override
            public String getDisplayedText(EMMessage message, CompanyDetailModel model) {
                // 状态栏提示样式
                String ticker = FormatUtils.getMessageDigest(message, appContext);
                if (message.getType() == EMMessage.Type.TXT) {
                    ticker = ticker.replaceAll("\\[.{2,3}\\]", "[表情]");
                }
                return model != null ? model.comName + ":" + ticker : ticker;
            }
        };
    }

    @Override
    protected void onConnectionConflict() {
        // 聊天冲突的操作
    }

    @Override
    protected void onCurrentAccountRemoved() {

    }

    /**
     * getModel and the notifier cast hxModel to DGSDKModel, so the model created here must be that
     * type.
     */
    @Override
    protected HXSDKModel createModel() {
        return new DGSDKModel(appContext);
    }

    @Override
    public HXNotifier createNotifier() {
        return new HXNotifier() {

            @Override
            public synchronized void onNewMsg(final EMMessage message, CompanyDetailModel model) {
                if (EMChatManager.getInstance().isSlientMessage(message)) {
                    return;
                }

                // The id checked is the sender in one-to-one chats and the recipient otherwise.
                // Each chat type reads a different list from the model.
                String chatUsename = null;
                List<String> notNotifyIds = null;
                // 判断是否需要见面提示
                if (message.getChatType() == EMMessage.ChatType.Chat) {
                    chatUsename = message.getFrom();
                    notNotifyIds = ((DGSDKModel) hxModel)
                            .getDisabledGroups();
                } else {
                    chatUsename = message.getTo();
                    notNotifyIds = ((DGSDKModel) hxModel)
                            .getDisabledIds();
                }
                // A null list suppresses nothing. The second argument to sendNotification is true
                // only when the app is in the foreground, and vibration and tone follow in both
                // cases.
                if ((notNotifyIds == null || !notNotifyIds
                        .contains(chatUsename))) {
                    // 判断app是否在后台
                    if (!EasyUtils.isAppRunningForeground(appContext)) {
                        sendNotification(message, false, model);
                    } else {
                        sendNotification(message, true, model);
                    }
                    viberateAndPlayTone(message);
                }
            }
        };
    }

    @Override
    public DGSDKModel getModel() {
        return (DGSDKModel) hxModel;
    }

    /**
     * 获取内存中好友user list
     *
     * @return
     */
    public Map<String, User> getContactList() {
        // Loads from the model only when a login id exists and nothing is cached. Before login it
        // returns whatever was last set, which may be null.
        if (getHXId() != null && contactList == null) {
            contactList = getModel().getContactList();
        }

        return contactList;
    }

    /**
     * 获取内存中机器人user list
     *
     * @return
     */
    public Map<String, RobotUser> getRobotList() {
        if (getHXId() != null && robotList == null) {
            robotList = getModel().getRobotList();
        }

        return robotList;
    }

    /**
     * 判断该消息是不是机器人菜单消息
     *
     * @param message
     * @return
     */
    public boolean isRobotMenuMessage(EMMessage message) {
        // Returns true only when the msgtype attribute has a choice key. A missing attribute or
        // any exception gives false.
        try {
            JSONObject jsonObj = message.getJSONObjectAttribute("msgtype");
            if (jsonObj.has("choice")) {
                return true;
            }
        } catch (Exception e) {
        }

        return false;
    }

    /**
     * Returns the choice title, or an empty string when it is absent or reading it throws.
     */
    public String getRobotMenuMessageDigest(EMMessage message) {
        String title = "";
        try {
            JSONObject jsonObj = message.getJSONObjectAttribute("msgtype");
            if (jsonObj.has("choice")) {
                title = jsonObj.getJSONObject("choice").getString("title");
            }
        } catch (Exception e) {
        }
        return title;
    }

    public void setRobotList(Map<String, RobotUser> robotList) {
        this.robotList = robotList;
    }

    /**
     * Setting null makes the next getContactList call reload from the model once a login id
     * exists.
     */
    public void setContactList(Map<String, User> contactList) {
        this.contactList = contactList;
    }

    /**
     * 保存单个联系人
     *
     * @param user
     */
    public void saveContact(User user) {
        contactList.put(user.getUsername(), user);
        ((DGSDKModel) hxModel).saveContact(user);
    }

    /**
     * Wraps the caller's callback. On success, the caches, the profile manager and the database
     * are cleared before the caller is told; errors and progress are forwarded unchanged. A null
     * callback is allowed.
     */
    @Override
    public void logout(boolean unbindDeviceToken, final EMCallBack callback) {
        super.logout(unbindDeviceToken, new EMCallBack() {

            @Override
            public void onSuccess() {
                setContactList(null);
                setRobotList(null);
                getUserProfileManager().reset();
                getModel().closeDB();
                if (callback != null) {
                    callback.onSuccess();
                }
            }

            @Override
            public void onError(int code, String message) {
                if (callback != null) {
                    callback.onError(code, message);
                }
            }

            @Override
            public void onProgress(int progress, String status) {
                if (callback != null) {
                    callback.onProgress(progress, status);
                }

            }
        });
    }

    /**
     * 更新联系人
     *
     * @param contactInfoList
     */
    public void updateContactList(List<User> contactInfoList) {
        // Merges by username, overwriting existing entries, then saves the whole merged map. For
        // example, 10 cached users plus 2 new usernames saves 12 users.
        for (User u : contactInfoList) {
            contactList.put(u.getUsername(), u);
        }
        ArrayList<User> mList = new ArrayList<User>();
        mList.addAll(contactList.values());
        getModel().saveContactList(mList);
    }

    /**
     * 获取当前登录用户的相关操作manager
     */
    public UserProfileManager getUserProfileManager() {
        // Created on the first call and reused after that.
        if (userProManager == null) {
            userProManager = new UserProfileManager();
        }
        return userProManager;
    }
}
