/*
 * Carries out chat requests that arrive as BaseNetEntity objects. request switches on serviceType,
 * casts the entity to Account or DGMessage, and hands it to a private handler whose int code
 * becomes rcode of a ResultEntityV2. A text message goes through sendContext to the XMPPManager,
 * and its delivery outcome is then written back to its row through MessageDao. The file actions
 * only write the message to the database. After each database change in the send paths,
 * imObserverManager is told to refresh the chat view.
 */
package com.pridanor.mt.modules.message.msgCenter;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import com.pridanor.mt.common.entity.Account;
import com.pridanor.mt.common.entity.BaseNetEntity;
import com.pridanor.mt.common.entity.DGMessage;
import com.pridanor.mt.common.xmpp.XMPPConnectionManager;
import com.pridanor.mt.common.xmpp.XMPPManager;
import com.pridanor.mt.modules.message.dao.MessageDao;
import com.pridanor.ua.common.entity.ResultEntityV2;
import com.pridanor.ua.common.utils.log.LogUtil;

import org.jivesoftware.smack.XMPPException;
import com.pridanor.ua.common.constants.AppConstants;

/**
 * 聊天
 */
public class ChatManager extends BaseManager {
	private static final String TAG = "QunManager";
	private MessageDao messageDao = new MessageDao();
	protected XMPPManager xmppManager;

	public ChatManager(Context ctx, SQLiteDatabase db) {
		this.db = db;
		this.xmppManager = XMPPManager.getInstance(ctx);
	}

	@Override
	public <T> ResultEntityV2<T> request(BaseNetEntity baseEntity) {
		ResultEntityV2<T> result = new ResultEntityV2<T>();
		result.rcode = 0;
		switch (baseEntity.serviceType) {
		case 1:
			LogUtil.i(TAG, "登录");
			Account actity = (Account) baseEntity;
			result.rcode = doLogin(actity);
			// A successful login is followed by a disconnect, so this case does not leave the
			// connection open.
			if (result.rcode == AppConstants.RCODE_SUCCESS)
				this.xmppManager.disconnect();
			break;
		case 66:
			LogUtil.i(TAG, "发送消息");
			DGMessage dgMessage = (DGMessage) baseEntity;
			result.rcode = sendMessage(dgMessage);
			break;
		case 81:
			LogUtil.i(TAG, "聊天发送文件");
			DGMessage dm_sendFile = (DGMessage) baseEntity;
			result.rcode = sendFile(dm_sendFile);
			break;
		case 82:
			LogUtil.i(TAG, "同意接收文件");
			DGMessage dm_agreeFile = (DGMessage) baseEntity;
			result.rcode = agreeReceiveFile(dm_agreeFile);
			break;
		case 83:
			LogUtil.i(TAG, "拒绝接收文件");
			DGMessage dm_refuseFile = (DGMessage) baseEntity;
			result.rcode = refuseReceiveFile(dm_refuseFile);
			break;
		case 84:
			LogUtil.i(TAG, "取消接收文件");
			DGMessage dm_cancelFile = (DGMessage) baseEntity;
			result.rcode = cancleReceiveFile(dm_cancelFile);
			break;
		// Unknown service types answer with rcode 0.
		default:
			result.rcode = 0;
			break;
		}
		return result;
	}

	/** 登录 **/
	private int doLogin(Account account) {
		// Returns 1 when the XMPP login succeeds and 11 when it is refused; an XMPPException
		// leaves it at 0.
		int result = 0;
		try {
			if (xmppManager.doLogin(account.id, account.password))
				result = 1;
			else
				result = 11;
		} catch (XMPPException ex) {
			LogUtil.e(TAG, ex.fillInStackTrace());
		}
		return result;
	}

	/** 发送文件 **/
	private int sendFile(DGMessage dgmsg) {
		// Stays -1 unless insertMsg returned, so the catch marks the row failed only when the
		// insert got through and a later step, such as notice, threw.
		long id = -1;
		try {
			dgmsg.status = 1;
			id = messageDao.insertMsg(dgmsg, db);
			imObserverManager.notice(IMObserverManager.IM_REFRESH_CHAT);
		} catch (Exception ex) {
			if (id != -1) {
				// The row id returned as a long is turned into the Integer _id so that update can
				// address the inserted row.
				dgmsg._id = Integer.valueOf("" + id);
				dgmsg.status = 3;
				messageDao.update(dgmsg, db);
				imObserverManager.notice(IMObserverManager.IM_REFRESH_CHAT);
			}
			LogUtil.e(TAG, ex);
		}
		// Reports 1 on every path, including the failure path above.
		return 1;
	}

	/** 同意接收文件 **/
	private int agreeReceiveFile(DGMessage dgmsg) {
		messageDao.update(dgmsg, db);
		return 1;
	}

	/** 拒绝接收文件 **/
	private int refuseReceiveFile(DGMessage dgmsg) {
		messageDao.update(dgmsg, db);
		return 1;
	}

	/** 取消接收文件 **/
	private int cancleReceiveFile(DGMessage dgmsg) {
		messageDao.update(dgmsg, db);
		return 1;
	}

	/** send chat **/
	private int sendMessage(DGMessage dgmsg) {
		int result = 0;
		try {
			// A delivered message gets status 3 and a refused one status 4; either way the row is
			// updated and the call reports 1. XMPPException gives 0, and any other exception gives
			// 7.
			boolean bool = this.sendContext(dgmsg);
			if (bool)
				dgmsg.status = 3;
			else
				dgmsg.status = 4;
			messageDao.update(dgmsg, db);
			imObserverManager.notice(IMObserverManager.IM_REFRESH_CHAT);
			result = 1;
		} catch (XMPPException ex) {
			result = 0;
			LogUtil.e(TAG, ex, ex.getMessage());
		} catch (Exception e) {
			result = 7;
			LogUtil.e(TAG, e, e.getMessage());
		}
		return result;
	}

	private boolean sendContext(DGMessage dgmsg) throws XMPPException {
		// Keeps the part before '@' and appends USER_SERVER_NAME, e.g. "u1@old" becomes "u1"
		// followed by that suffix.
		String receiveAccount = dgmsg.receiveAccount.account.split("@")[0]
				+ XMPPConnectionManager.USER_SERVER_NAME;
		return this.xmppManager.doSendFriendMessage(receiveAccount,
				dgmsg.content);
	}

}
