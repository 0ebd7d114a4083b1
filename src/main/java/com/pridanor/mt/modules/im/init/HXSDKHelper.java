package com.pridanor.mt.modules.im.init;

import android.content.Context;

import com.easemob.EMCallBack;
import com.easemob.EMConnectionListener;
import com.easemob.EMError;
import com.easemob.chat.EMChat;
import com.easemob.chat.EMChatManager;
import com.pridanor.mt.modules.im.model.HXSDKModel;

/**
 * Sets the chat SDK up once, keeps the chat id in the model and the notifier for
 * new messages, and turns the SDK's connection errors into onConnectionConflict and
 * onCurrentAccountRemoved. The one instance is the one that was created last (AppApplication's).
 */
public abstract class HXSDKHelper {

    private static HXSDKHelper me = null;

    protected Context appContext = null;

    protected HXSDKModel hxModel = null;

    protected HXNotifier notifier = null;

    protected EMConnectionListener connectionListener = null;

    private String hxId = null;

    public HXSDKHelper() {
        me = this;
    }

    public static HXSDKHelper getInstance() {
        return me;
    }

    /**
     * Sets up the model, the SDK and its options, the notifier and the listeners, once per
     * application context. Nothing here goes to the network: the chat login comes later
     * (DGBaseActivity.loginIm).
     */
    public synchronized boolean onInit(Context context) {
        if (context == appContext) {
            return true;
        }
        appContext = context;
        hxModel = createModel();
        EMChat.getInstance().init(context);
        initHXOptions();
        notifier = createNotifier();
        notifier.init(appContext);
        notifier.setNotificationInfoProvider(getNotificationListener());
        initListener();
        return true;
    }

    /**
     * Where a subclass sets the SDK's options; the chat SDK that the app uses needs none.
     */
    protected void initHXOptions() {
    }

    /**
     * Listens for a login of the same account elsewhere, or its removal on the server.
     */
    protected void initListener() {
        connectionListener = new EMConnectionListener() {

            @Override
            public void onConnected() {
            }

            @Override
            public void onDisconnected(int error) {
                if (error == EMError.CONNECTION_CONFLICT) {
                    onConnectionConflict();
                } else if (error == EMError.USER_REMOVED) {
                    onCurrentAccountRemoved();
                }
            }
        };
        EMChatManager.getInstance().addConnectionListener(connectionListener);
    }

    protected abstract HXNotifier.HXNotificationInfoProvider getNotificationListener();

    protected abstract void onConnectionConflict();

    protected abstract void onCurrentAccountRemoved();

    protected abstract HXSDKModel createModel();

    protected abstract HXNotifier createNotifier();

    public HXSDKModel getModel() {
        return hxModel;
    }

    public HXNotifier getNotifier() {
        return notifier;
    }

    public String getHXId() {
        if (hxId == null) {
            hxId = hxModel.getHXId();
        }
        return hxId;
    }

    public void setHXId(String hxId) {
        if (hxId != null && hxModel.saveHXId(hxId)) {
            this.hxId = hxId;
        }
    }

    public void setPassword(String password) {
        hxModel.savePassword(password);
    }

    public boolean isLogined() {
        return EMChat.getInstance().isLoggedIn();
    }

    /**
     * Logs out of the chat server, forgets the password and clears the notification. The chat SDK
     * binds no push token to the account, so unbindDeviceToken changes nothing.
     */
    public void logout(boolean unbindDeviceToken, final EMCallBack callback) {
        EMChatManager.getInstance().logout(new EMCallBack() {

            @Override
            public void onSuccess() {
                setPassword(null);
                notifier.reset();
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
}
