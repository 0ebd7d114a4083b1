/*
 * Started service that connects the app to an XMPP instant-messaging server. Each start command
 * runs connectIm, which gets the message center, XMPP manager and download manager singletons and
 * sets up downloads in a directory on external storage. If a login is cached, connectIm also drops
 * the current connection, logs in again and registers the IM listener over the database. onDestroy
 * tears this down and relies on connectIm having assigned the three manager fields.
 */
package com.pridanor.service;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;
import android.util.Log;

import com.pridanor.mt.common.cache.PridanorCache;
import com.pridanor.mt.common.db.DBUtil;
import com.pridanor.mt.common.db.filedownload.FileDownloadManager;
import com.pridanor.mt.common.entity.Account;
import com.pridanor.mt.common.utils.FileUtil;
import com.pridanor.mt.common.xmpp.XMPPManager;
import com.pridanor.mt.modules.message.msgCenter.IMListener;
import com.pridanor.mt.modules.message.msgCenter.IMObserverManager;
import com.pridanor.mt.modules.message.msgCenter.MsgCenter;
import com.pridanor.ua.common.utils.log.LogUtil;

import org.jivesoftware.smack.XMPPException;

/**
 * 该类用于启动连接im，供其他service或者activity调用。
 * 
 */
public class IMService extends Service {
	private final static String TAG = "IMService";

	/**
	 * Appended to the storage root returned by FileUtil.getSDPath to form the download directory.
	 */
	public static final String APP_SD_DIRECTORY = "/pridanor/im";
	private MsgCenter msgCenter;
	private XMPPManager connectionManager;
	private FileDownloadManager fileDownloadManager;

	@Override
	public void onCreate() {
		super.onCreate();
		LogUtil.i(TAG, "IMService onCreate");
	}

	private void connectIm() {

		msgCenter = MsgCenter.getInstance(this);

		connectionManager = XMPPManager.getInstance(this);

		fileDownloadManager = FileDownloadManager.getInstance();

		String dirPath = FileUtil.getSDPath() + APP_SD_DIRECTORY;
		// 必须首先调用执行初始化操作
		fileDownloadManager.init(getApplication(), dirPath, 5);

		Account acccount = PridanorCache.getLoginInfo(this);
		// With no cached login, the connect step is skipped, but the managers above are still
		// assigned.
		if (null != acccount) {
			String username = acccount.id;
			String password = PridanorCache.getLoginInfo(this).password;
			try {
				// Disconnecting first means a repeated start command replaces the session instead
				// of adding one. The listener is registered only if reconnect does not throw.
				connectionManager.disconnect();
				connectionManager.reconnect(username, password);
				new IMListener(this,DBUtil.getInstance(this).getDB()).initListener();
				
			} catch (XMPPException e) {
				Log.e(TAG, "IM reconnect failed", e);
			}

		}
	}

	@Override
	public IBinder onBind(Intent arg0) {
		// Returning null means clients cannot bind to this service, so it only works when started.
		return null;
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		LogUtil.i(TAG, "IMService--------onStartCommand");
		connectIm();
		return super.onStartCommand(intent, flags, startId);
	}

	@Override
	public void onDestroy() {
		msgCenter.destroy();
		DBUtil.closeDB();
		msgCenter = null;
		connectionManager.disconnect();
		fileDownloadManager.destory();
		IMObserverManager.getInstance().removeAllIMObserver();
		super.onDestroy();
	}
}
