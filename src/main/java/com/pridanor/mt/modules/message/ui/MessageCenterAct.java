/*
 * Hosts two tabs, messages and friends, switched through MessageApapter with the RadioGroup. At
 * creation it fills ImData.allFriend from the chat SDK contacts, which FriendFragment reads in
 * onStart. Between onResume and onStop it receives new-message, offline-message and
 * conversation-change events; these refresh the message tab, and unread new messages also start
 * IMMessageService. A connection listener added at creation and removed in onDestroy logs out and
 * broadcasts ACTION on disconnect code -1014.
 */
package com.pridanor.mt.modules.message.ui;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.RadioGroup;

import com.easemob.EMConnectionListener;
import com.easemob.EMEventListener;
import com.easemob.EMNotifierEvent;
import com.easemob.chat.EMChatManager;
import com.easemob.chat.EMContactManager;
import com.easemob.chat.EMMessage;
import com.pridanor.mt.R;
import com.pridanor.mt.common.app.AppApplication;
import com.pridanor.mt.common.cache.PridanorCache;
import com.pridanor.mt.common.entity.DGMessage;
import com.pridanor.mt.common.intf.ui.DGBaseActivity;
import com.pridanor.mt.common.service.IMMessageService;
import com.pridanor.mt.common.utils.ToastUtil;
import com.pridanor.mt.modules.im.db.InviteMessgeDao;
import com.pridanor.mt.modules.im.db.UserDao;
import com.pridanor.mt.modules.im.init.DGHXSDKHelper;
import com.pridanor.mt.modules.im.init.HXSDKHelper;
import com.pridanor.mt.modules.im.utils.ImData;

import java.util.ArrayList;
import java.util.List;

/**
 * 消息中心
 */
public class MessageCenterAct extends DGBaseActivity<DGMessage> implements EMEventListener{
	/**
	 * Action of the broadcast sent from onDisconnected after logout.
	 */
	public static final String ACTION = "com.pridanor.mt.modules.message.ui"; // 广播刷新
	private RadioGroup rgs;
	private List<Fragment> fragmentList = new ArrayList<Fragment>();
	private MessageFragment messageFragment;
	private FriendFragment friendFragment;
	/**
	 * Passed to MessageApapter as the starting tab and read by refreshUI; this class only sets it
	 * here.
	 */
	private int currentTabIndex = 0; // 当前fragement的index
	private InviteMessgeDao inviteMessgeDao;
    private UserDao userDao;
    /**
     * Kept so onDestroy removes the same instance that initData added.
     */
    private MyConnectionListener connectionListener = null;
    private EMMessage message;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentLayout(R.layout.activity_messagecenter);
		setTitleView(R.string.message_center, null, null);
		rightIv.setVisibility(View.GONE);
		titleRl.setBackgroundColor(getResources().getColor(R.color.bg_titleColor));
		backBtn.setTextColor(getResources().getColor(R.color.white));
		titleTv.setTextColor(getResources().getColor(R.color.white));
		rgs = (RadioGroup) findViewById(R.id.rgs);
		messageFragment = new MessageFragment();
		friendFragment = new FriendFragment();
		fragmentList.add(messageFragment);
		fragmentList.add(friendFragment);
		// The list order fixes the tab indexes: 0 is messages and 1 is friends, matching
		// currentTabIndex. The adapter instance is not stored.
		MessageApapter messageApapter = new MessageApapter(this, fragmentList, R.id.frame_layout, rgs, currentTabIndex);
		initData();
	}
	
	private void initData(){
        ((DGHXSDKHelper) HXSDKHelper.getInstance()).getUserProfileManager().asyncGetCurrentUserInfo();
        
        connectionListener = new MyConnectionListener();
        EMChatManager.getInstance().addConnectionListener(connectionListener);
        
        try {
            List<String> usernames = EMContactManager.getInstance().getContactUserNames();
            // Contact names replace the shared ImData.allFriend that FriendFragment joins
            // into its request. If the SDK call throws, the list is left as it was and only a
            // toast is shown.
            ImData.allFriend.clear();
            ImData.allFriend.addAll(usernames);
        } catch (Exception e) {
            ToastUtil.showShortToast(this, "当前账号的其他用户正在使用聊天功能，获取好友失败");
        }
	}
	
	/**
	 * 连接变化监听器
	 */
    public class MyConnectionListener implements EMConnectionListener {
        @Override
        public void onConnected() {}

        @Override
        public void onDisconnected(final int error) {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // Only code -1014 is handled; any other disconnect code, like onConnected,
                    // does nothing.
                    if (error == -1014) {
                        //异地登入挤出后跳回到登入界面
                    	AppApplication.getInstance().logout(true, null);
                        Intent intent = new Intent();
                        intent.setAction(ACTION);
                        // Sent after logout so receivers registered for ACTION can react.
                        sendBroadcast(intent);
                    }
                }
            });
        }
    }
	
	/**
	 * 刷新ui
	 */
	private void refreshUI() {
	    // Posted to the UI thread, and it only reloads when the message tab is index 0 and exists,
	    // passing the logged-in user's id from PridanorCache.
	    runOnUiThread(new Runnable() {
	        public void run() {
	          //刷新消息列表
	          if(currentTabIndex == 0 && messageFragment != null){
	        	  messageFragment.refresh(PridanorCache.getLoginInfo(MessageCenterAct.this).id);
	          }
	        }
	    });
	}
	
	/**
	 * 获取未读消息数
	 */
	public int getUnreadMsgCountTotal() {
	    int unreadMsgCountTotal = 0;
	    // The count comes directly from the SDK's unread total.
	    unreadMsgCountTotal = EMChatManager.getInstance().getUnreadMsgsCount();
	    return unreadMsgCountTotal;
	}

    @Override
    public void onEvent(EMNotifierEvent event) {
        switch (event.getEvent()) {
        case EventNewMessage:
            message = (EMMessage) event.getData();
            // Only unread messages are stored in ImData.MESSAGE and handed to IMMessageService
            // with the sender under "hxName"; read ones trigger no refresh.
            if(message.isUnread()) {
        		ImData.MESSAGE = message;
				Intent intent = new Intent(this, IMMessageService.class);
				intent.putExtra("hxName", message.getFrom());
				startService(intent);
				refreshUI();
			}
            break;
        case EventOfflineMessage:
            refreshUI();
            break;
        case EventConversationListChanged:
            refreshUI();
            break;
        default:
            break;
        }
    }
	
	@Override
    protected void onResume() {
		super.onResume();
        DGHXSDKHelper sdkHelper = (DGHXSDKHelper) DGHXSDKHelper.getInstance();
        // Paired with popActivity in onStop.
        sdkHelper.pushActivity(this);
        // Registered for these three event types only; onStop unregisters it, so onEvent runs
        // between onResume and onStop.
        EMChatManager.getInstance().registerEventListener(this,
        new EMNotifierEvent.Event[] { EMNotifierEvent.Event.EventNewMessage, EMNotifierEvent.Event.EventOfflineMessage, EMNotifierEvent.Event.EventConversationListChanged });
    }

    @Override
    protected void onStop() {
    	super.onStop();
	    EMChatManager.getInstance().unregisterEventListener(this);
        DGHXSDKHelper sdkHelper = (DGHXSDKHelper) DGHXSDKHelper.getInstance();
        sdkHelper.popActivity(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Removes the listener added in initData.
        EMChatManager.getInstance().removeConnectionListener(connectionListener);
    }

	/**
	 * Since super is not called, the framework writes no view or fragment state into the bundle.
	 */
	@Override
	protected void onSaveInstanceState(Bundle outState) {
		// 不保存页面状态
	}
}
