/*
 * Reacts to status changes of the download for a file in a chat message. Download status 3 sets
 * the message status to 3, and statuses 4 and 5 both set it to 4; other statuses change nothing.
 * After one of these, the message is re-serialized into its own content and saved through
 * MessageDao. The download is then removed from FileDownloadManager and from IMCache, keyed by
 * pathHashCode and message id. The open order chat is told to refresh if it shows the same order.
 */
package com.pridanor.mt.modules.message.fileTransfer;

import android.database.sqlite.SQLiteDatabase;

import com.alibaba.fastjson.JSON;
import com.pridanor.mt.common.db.filedownload.FileDownloadListener;
import com.pridanor.mt.common.db.filedownload.FileDownloadManager;
import com.pridanor.mt.common.db.filedownload.FileDownloadVO;
import com.pridanor.mt.common.entity.DGMessage;
import com.pridanor.mt.modules.message.dao.MessageDao;
import com.pridanor.mt.modules.message.msgCenter.IMCache;
import com.pridanor.mt.modules.message.msgCenter.IMObserverManager;
import com.pridanor.mt.modules.message.ui.OrderChatActivity;

public class FileDownloadTask implements FileDownloadListener {

	private boolean flag = false;
	private DGMessage entity;
	private Integer pathHashCode;
	private SQLiteDatabase db;
	private FileDownloadManager fileDownloadManager;
	private IMObserverManager imObserverManager;
	private MessageDao messageDao;

	public FileDownloadTask(DGMessage entity, Integer pathHashCode, SQLiteDatabase db) {
		this.entity = entity;
		this.pathHashCode = pathHashCode;
		this.db = db;
		this.fileDownloadManager = FileDownloadManager.getInstance();
		this.imObserverManager = IMObserverManager.getInstance();
		this.messageDao = new MessageDao();
	}

	@Override
	public void onChange(FileDownloadVO fileDownloadVO) {
		switch (fileDownloadVO.status) {
		case 3:
			entity.status = 3;
			flag = true;
			break;
		case 5:
		case 4:
			entity.status = 4;
			flag = true;
			break;
		default:
			break;
		}
		if (flag) {
			// content is cleared before serializing so the JSON does not embed the previous
			// content string inside itself.
			entity.content = null;
			entity.content = JSON.toJSONString(entity);
			if (entity._id != null) {
				messageDao.insert(entity, db);
			} else {
				messageDao.update(entity, db);
			}
			// The download id must be read before the cache entry is removed on the line after
			// next; reading it afterwards would yield null.
			Long fileDownloadId = IMCache.fileDownloadIdCache.get(pathHashCode);
			fileDownloadManager.remove(fileDownloadId);
			IMCache.fileDownloadIdCache.remove(pathHashCode);
			IMCache.downloadMessage.remove(entity._id);
			DGMessage messageIntent = OrderChatActivity.messageIntent;
			// A refresh is sent only when OrderChatActivity.messageIntent is set and its order
			// number matches this message's order number.
			if (messageIntent != null) {
				String orderNo = entity.order.orderNo;
				String curOrderNo = messageIntent.order.orderNo;
				if (orderNo.equals(curOrderNo)) {
					imObserverManager.notice(IMObserverManager.IM_REFRESH_CHAT);
				}
			}
		}
	}
}
