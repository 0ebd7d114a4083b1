/*
 * Shows the signed-in user's system notifications, the messages stored with messageIsChat 1,
 * newest first, and marks them read when the screen opens. An observer registered with
 * IMObserverManager posts CODE_UPDATE_DATA to a handler, which re-queries and swaps in a new
 * adapter and cursor. The cursor open at the end is closed in onDestroy.
 */
package com.pridanor.mt.modules.message.ui;

import android.annotation.SuppressLint;
import android.database.Cursor;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ListView;

import com.pridanor.mt.R;
import com.pridanor.mt.common.cache.PridanorCache;
import com.pridanor.mt.common.db.DBUtil;
import com.pridanor.mt.common.entity.DGMessage;
import com.pridanor.mt.common.intf.ui.DGBaseActivity;
import com.pridanor.mt.modules.message.dao.MessageDao;
import com.pridanor.mt.modules.message.msgCenter.IMObserverManager;
import com.pridanor.mt.modules.message.msgCenter.IObserver;
import com.pridanor.ua.common.intf.ui.afinal.annotation.view.ViewInject;

//系统消息
public class SystemNotificationActivity extends DGBaseActivity<DGMessage> {

    @ViewInject(id = R.id.lv_msg_system_notification)
    private ListView               systemMsgLv;

    private SystemNotificationAdapter  systemNotificationAdapter;
    private IMObserverManager      imObserverManager;

    private MessageObserver        messageObserver;

    private static final int    CODE_UPDATE_DATA   = 0;

    private Handler                mHandler;

    private Cursor                 systemCursor;
    private MessageDao             messageDao;

    @SuppressLint("HandlerLeak")
    private void initHanlder() {
        mHandler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                switch (msg.what) {
                case CODE_UPDATE_DATA:
                    getListData();
                    break;
                default:
                    break;
                }
            }
        };
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentLayout(R.layout.dg_message_system_notification_layout);
        rightIv.setVisibility(View.GONE);
        setTitleView(R.string.message_system,null,null);
        initData();
    }

    private void initData() {
        imObserverManager = IMObserverManager.getInstance();
        messageObserver = new MessageObserver();
        // Registered before the first query; onDestroy removes the observer by this same key.
        imObserverManager.addIMObserver(IMObserverManager.IM_REFRESH_CONVERSATION_RECORDLIST,
                messageObserver);

        initHanlder();
        db = DBUtil.getInstance(this).getDB();
        messageDao = new MessageDao();

    
        getListData();
        readedMsg();
    }

    /**当点击过该页面的消息即设置为已经读取**/
    private void readedMsg(){
        // Passes the owner, messageIsChat 1 and isRead 1 to messageDao.update, once each time the
        // screen is created.
        DGMessage message = new DGMessage();
        message.ownerAccount = PridanorCache.getLoginInfo(this).id;
        message.messageIsChat = 1;
        message.isRead = 1;
        messageDao.update(message, db);
    }
    
    private void getListData() {
        entity = new DGMessage();
        entity.ownerAccount = PridanorCache.getLoginInfo(this).id;
        entity.messageIsChat = 1;
        entity.orderBy = "messageTime DESC";
        // The previous cursor is closed only after the list has the new adapter, so the list never
        // holds a closed cursor.
        Cursor oldCursor = systemCursor;
        systemCursor = messageDao.query(entity, db);
        systemNotificationAdapter = new SystemNotificationAdapter(this,
                systemCursor, true);
        systemMsgLv.setAdapter(systemNotificationAdapter);
        if (oldCursor != null) {
            oldCursor.close();
        }
        // moveToNext from before the first row tells whether the query returned anything; an empty
        // result hides the list.
        if(!systemCursor.moveToNext()){//没有消息时隐藏列表
            systemMsgLv.setVisibility(View.GONE);
        } else {
            systemMsgLv.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onBack(View v) {
        finish();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        imObserverManager.removeIMObserver(IMObserverManager.IM_REFRESH_CONVERSATION_RECORDLIST);
        // systemCursor was set by getListData during onCreate, so it is non-null here.
        systemCursor.close();
    }

    class MessageObserver implements IObserver {
        @Override
        public void update() {
            // 调用更新
            mHandler.sendEmptyMessage(CODE_UPDATE_DATA);
        }
    }
}
