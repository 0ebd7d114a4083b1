/*
 * Single entry point for outgoing chat requests. getInstance lazily builds one MsgCenter, which
 * opens the shared database and creates the ChatManager and the FileUploadManager on it. sendMsg
 * checks the entity and the network, makes sure an XMPP connection with listeners exists, and then
 * returns the result of ChatManager.request. destroy closes the database and drops the instance,
 * so the next getInstance starts over.
 */
package com.pridanor.mt.modules.message.msgCenter;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import com.pridanor.mt.common.cache.PridanorCache;
import com.pridanor.mt.common.db.DBUtil;
import com.pridanor.mt.common.entity.BaseNetEntity;
import com.pridanor.mt.common.xmpp.XMPPManager;
import com.pridanor.mt.modules.message.fileTransfer.FileUploadManager;
import com.pridanor.ua.common.entity.ResultEntityV2;
import com.pridanor.ua.common.utils.log.LogUtil;
import com.pridanor.ua.common.utils.sys.NetworkUtil;

import org.jivesoftware.smack.XMPPException;

/**
 * 消息中心
 * 
 */
public class MsgCenter {
	private static final String TAG = MsgCenter.class.getSimpleName();
	private Context ctx;
	private SQLiteDatabase db;
	protected XMPPManager connectionManager;
	private static MsgCenter msgCenter = null;
	private FileUploadManager fileUploadManager;
	private ChatManager chatManager;
	
	/**
	 * 初始化信息
	 * @param ctx
	 */
	private MsgCenter(Context ctx) {
		this.ctx = ctx;
		db = DBUtil.getInstance(ctx).getDB();
		connectionManager = XMPPManager.getInstance(ctx);
		chatManager=new ChatManager(ctx,db);
		
		fileUploadManager = FileUploadManager.getInstance();
		fileUploadManager.init(db,20);
	}
	
	public static MsgCenter getInstance(Context ctx) {
		// The Context of the first call is kept for the life of the instance; later calls ignore
		// their argument.
		if (msgCenter == null) {
			msgCenter = new MsgCenter(ctx);
		}
		return msgCenter;
	}

	public int init() {
		LogUtil.i(TAG, "MsgCenter init...");
		return 1;
	}

	@SuppressWarnings("unchecked")
	public <T> ResultEntityV2<T> sendMsg(BaseNetEntity entity) {
		ResultEntityV2<T> result = new ResultEntityV2<T>();
		// rcode is 0 for a null entity, 2 without network and 4 when connecting throws; otherwise
		// the code from ChatManager is returned.
		result.rcode = 0;
		if (entity == null) {
			LogUtil.e(TAG, "entity==null！");
			return result;
		}
		LogUtil.i(TAG, "发送消息 类型：" + entity.serviceType);
		if(!NetworkUtil.isNetworkAvailable(ctx)){
			LogUtil.w(TAG, "设备网络异常！");
			result.rcode = 2;
			return result;
		}
		int serviceType = entity.serviceType;
		try {
			// Service type 1 always opens a new connection and registers new listeners. Other
			// types reconnect with the cached login only when the connection is down.
			if (serviceType == 1) {
				if (connectionManager.isConnect())
					connectionManager.disconnect();
				connectionManager.connect();
				IMListener msgListener = new IMListener(ctx, db);
				msgListener.initListener();
			} else {
				if (!connectionManager.isConnect()) {
					String id = PridanorCache.getLoginInfo(ctx).id;
					String password = PridanorCache.getLoginInfo(ctx).password;
					connectionManager.reconnect(id, password);
					// 监听器
					IMListener msgListener = new IMListener(ctx, db);
					msgListener.initListener();
				}
			}
		} catch (XMPPException e) {
			LogUtil.e(TAG, "连接服务器失败！");
			// A failed connect is torn down before returning, so a half-open connection is not
			// reused by the next call.
			connectionManager.disconnect();
			result.rcode = 4;
			return result;
		}
		result = (ResultEntityV2<T>)chatManager.request(entity);
		return result;
	}
	
	/** 销毁service */
	public void destroy() {
		LogUtil.i(TAG, "销毁MsgCenter");
		DBUtil.closeDB();
		msgCenter = null;
	}
}
