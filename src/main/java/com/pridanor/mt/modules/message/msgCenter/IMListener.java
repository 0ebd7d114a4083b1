/*
 * Turns incoming XMPP chat messages into stored DGMessage rows and user alerts. initListener
 * registers a RoomChatListener for live messages and passes another instance when fetching offline
 * ones; both route each Message to insertChatMessage. That method parses the JSON body and marks
 * the message read only when the order chat for the same order number is open. It then stores the
 * message or starts a file download, and either asks IMObserverManager to refresh the chat or
 * posts a notification that opens MessageMainActivity.
 */
package com.pridanor.mt.modules.message.msgCenter;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.support.v4.app.NotificationCompat;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.TypeReference;
import com.pridanor.mt.R;
import com.pridanor.mt.common.cache.PridanorCache;
import com.pridanor.mt.common.db.DBUtil;
import com.pridanor.mt.common.entity.DGMessage;
import com.pridanor.mt.common.xmpp.XMPPManager;
import com.pridanor.mt.modules.message.dao.MessageDao;
import com.pridanor.mt.modules.message.ui.MessageMainActivity;
import com.pridanor.mt.modules.message.ui.OrderChatActivity;

import org.jivesoftware.smack.XMPPException;
import org.jivesoftware.smack.packet.Message;
import org.jivesoftware.smackx.muc.ext.RoomChatListener;

/**
 * 接收用户发送过来的消息进行操作
 */
public class IMListener {
	private static final String TAG = "IMListener";
	private XMPPManager extXmppManager;
	private SQLiteDatabase chatMsgDb;
	private MessageDao messageDao;
	private IMObserverManager imObserverManager;
	public static int notifyCode = 0;
	public Context context;
	
	public IMListener(Context ctx,SQLiteDatabase db){
		this.context=ctx;
		imObserverManager = IMObserverManager.getInstance();
		this.extXmppManager = XMPPManager.getInstance(ctx);
		messageDao = new MessageDao();
		imObserverManager = IMObserverManager.getInstance();
	}

	/**
	 * 初始化监听器
	 * @throws XMPPException
	 */
	public void initListener() throws XMPPException{
		this.extXmppManager.registerRoomChatListener(new MyRoomChatListener());
		// Queued offline messages are requested with a separate listener instance, and the offline
		// message listener is removed afterwards.
		XMPPManager.getOfflineRoomChatMessage(new MyRoomChatListener());
		XMPPManager.removeOfflineMessageListener();
	}
	
	/**
	 * 接受消息监听内部类
	 */
	private class MyRoomChatListener implements RoomChatListener{
		@Override
		public void receiveChatMessage(Message msg){
			insertChatMessage(msg);
		}
	}

	/**
	 * 接收消息操作
	 * @param msg
	 */
	private void insertChatMessage(Message msg){
		// The database is fetched on the first message, from DBUtil rather than from the
		// constructor argument.
		if(chatMsgDb==null)
			chatMsgDb=DBUtil.getInstance(context).getDB();
		//文字信息进行的操作
		String fromJid = msg.getFrom();
		String chatContent = msg.getBody();
		Message.Type type = msg.getType();
		// Only messages of type chat are handled; other types are dropped with no storage and no
		// notification.
		if (type == Message.Type.chat) {
			String receiveAccount = fromJid.split("@")[0];
				// 存入数据库
				DGMessage message = JSON.parseObject(chatContent,new TypeReference<DGMessage>(){});
				message.ownerAccount = PridanorCache.getLoginInfo(context).id;
				boolean isOrderChat = false;

				//消息处理
				DGMessage messageTemp = OrderChatActivity.messageIntent ;
				if (messageTemp==null) {
					message.isRead = 0;
				}else {
					String orderNo = message.order.orderNo;
					if (orderNo.equals(messageTemp.order.orderNo)) {
						//当前打开的就是该订单的聊天页面，消息标为已读
						isOrderChat = true;
						message.isRead = 1;
					}else {
						message.isRead = 0;
					}
				}

				Integer fileType = message.fileType;
				//普通消息
				if (fileType==null) {
					message.status = 3;
					message.content = JSON.toJSONString(message);
					messageDao.insertOrUpdateMsg(message, chatMsgDb);
				}else{
					//存贮的为服务器上原路径,需要设置本地的缓存路径
					if (!android.text.TextUtils.isEmpty(message.path))
						message.path = DGMessage.getLocalPath(message.path);
					else
						message.path = DGMessage.getLocalPath(message.htmlpath);
					// File messages get a local cache path built from path, or from htmlpath when
					// path is empty, and status 1. Type 3027 is handed to DGMessage.downloadFile
					// instead of being stored directly.
					message.status = 1;
					message.content = JSON.toJSONString(message);
					if(fileType.intValue()!=3027)
						messageDao.insertOrUpdateMsg(message, chatMsgDb);
					else//下载文件
                        DGMessage.downloadFile(message, chatMsgDb);
				}
				String notifyMsg = "收到一条订单号"+message.order.orderNo+"聊天消息..";
				if (isOrderChat) {
					imObserverManager.notice(IMObserverManager.IM_REFRESH_CHAT);
				}else {
					notifyFriendResponse(notifyMsg);
				}
		}
	}

	/**
	 * 发出通知
	 * @param msgInfo 通知信息
	 */
	public void notifyFriendResponse(String msgInfo) {
		Intent i=new Intent(context,MessageMainActivity.class);
		NotificationManager notifManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
		
		// notifyCode is used both as the PendingIntent request code and as the notification id, so
		// a later notice with the same code replaces the earlier one and FLAG_UPDATE_CURRENT
		// reuses its intent.
		Notification notification = new NotificationCompat.Builder(context).setSmallIcon(R.drawable.dg_logo).setTicker(msgInfo).setWhen(System.currentTimeMillis())
				.setContentTitle(context.getString(R.string.message_system)).setContentText(msgInfo).setContentIntent(PendingIntent.getActivity(context, notifyCode, i, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE)).getNotification();
		// Auto-cancel removes the notice when it is tapped, and the default sound plays when it
		// arrives.
		notification.flags |= Notification.FLAG_AUTO_CANCEL;
		notification.defaults |= Notification.DEFAULT_SOUND;
		notifManager.notify(notifyCode, notification);
	}

}
