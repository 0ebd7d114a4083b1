/*
 * Represents a chat or system message, both as sent over the network and as stored in the chat
 * record table. parseCursor turns one cursor row into a message, reading each column only when the
 * cursor has it and its value is not null, and getDGMessageList applies that to every remaining
 * row. For file messages, getLocalPath maps a remote file name to a path under the SD card.
 * downloadFile stores the message through MessageDao and then queues its download, giving the
 * FileDownloadTask the same database handle. The nested classes hold the integer codes for
 * messageIsChat, messageType, status, isRead and isUpload.
 */
package com.pridanor.mt.common.entity;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;

import com.pridanor.mt.common.app.AppApplication;
import com.pridanor.mt.common.db.DBConstants;
import com.pridanor.mt.common.db.filedownload.FileDownloadManager;
import com.pridanor.mt.common.utils.FileUtil;
import com.pridanor.mt.modules.message.dao.MessageDao;
import com.pridanor.mt.modules.message.fileTransfer.FileDownloadTask;
import com.pridanor.mt.modules.message.msgCenter.IMCache;

import java.io.File;
import java.util.ArrayList;

public class DGMessage extends BaseNetEntity {
	private static final long serialVersionUID = 1L;

	/* 未读消息数 */
	public Integer noReadNum;
	/* 已读时间 */
	public String maxMessageTime;
	/** IOS Push用户删除事件 **/
	public Boolean deletePush;
	/** 消息类型: 1:系统消息 2:订单系统消息 3:询盘订单系统消息 */
	public Integer messageType;
	/** 0:会话消息 1：系统消息 */
	public Integer messageIsChat;
	/** 消息是否已读：0未读1已读 */
	public Integer isRead;
	/** 信息标题，合同或系统等 */
	public String title;
	/** 信息内容、聊天内容 */
	public String content;
	/** 消息时间 */
	public String messageTime;
	/** 发件人账号 */
	public Account sendAccount;
	/** 收件人账号 */
	public Account receiveAccount;
	/** 消息状态：1准备 2进行中 3成功 4失败 */
	public Integer status;
	/** 订单 */
	public Order order;
	/** 文本类型：0文本1图片2语音3视频 */
	public Integer type;
	/** 语音消息路径 */
	public String path;
	/** 视频消息路径 */
	public String htmlpath;
	/** 所属登录用户账号 */
	public String ownerAccount;
	/** 0：未上传文件 1：已上传文件 */
	public Integer isUpload;
	/** 图片缩略图路径 */
	public String thumbnailUrl;
	/** 文件类型 */
	public Integer fileType;

	/**
	 * Codes for messageIsChat, which is stored in the isChat column; parseCursor never reads that
	 * column back.
	 */
	public static class MessageIsChat {

		private MessageIsChat() {
		}

		/** 会话消息 */
		public static final int IS_CHAT = 0;
		/** 系统消息 */
		public static final int IS_SYSTEM_NOTICE = 1;

	}

	/**
	 * Codes for messageType. Besides 1 to 3, they include 0 for text chat.
	 */
	public static class MessageType {
		private MessageType() {
		}

		/** 文本聊天 */
		public static final int TYPE_CHAT = 0;
		/** 系统通知 */
		public static final int TYPE_SYSTEM_NOTICE = 1;
		/** 订单通知 */
		public static final int TYPE_ORDER_SYSTEM_NOTICE = 2;
		/** 询盘订单通知 */
		public static final int TYPE_INQUIRY_SYSTEM_ORDER_NOTICE = 3;
	}

	/**
	 * Codes for status. downloadFile sets FAIL when a message has no htmlpath. The table's default
	 * status of 0 matches none of these codes.
	 */
	public static class MsgStatus {
		private MsgStatus() {
		}

		/** 准备 */
		public static final int PREPARE = 1;
		/** 进行中 */
		public static final int IN_PROGRESS = 2;
		/** 成功 */
		public static final int SUCCESS = 3;
		/** 失败 */
		public static final int FAIL = 4;
	}

	/** 是否是未读消息 */
	public static class MsgIsRead {

		private MsgIsRead() {

		}

		/** 未读 */
		public static final int HAS_NOT_READ = 0;
		/** 已读 */
		public static final int HAS_READ = 1;
	}

	/** 是否已经上传到服务器 */
	public static class MsgIsUpload {

		private MsgIsUpload() {

		}

		/** 未上传 */
		public static final int UPLOAD_NO = 0;
		/** 已上传 */
		public static final int UPLOAD_YES = 1;
	}

	/**
	 * Reads only the row the cursor is on and never moves the cursor. sendAccount, receiveAccount
	 * and order are always created, so they are never null even when their columns are absent. Of
	 * these, only account, companyLogo and companyName, or orderNo and status, get filled. A
	 * column is read only when getColumnIndex is not -1 and the value is not null, so a query that
	 * selects just a few columns still parses and the other fields stay null.
	 */
	public static DGMessage parseCursor(Cursor cursor, boolean isParseReadNum) {
		DGMessage dgMsg = new DGMessage();

		dgMsg.sendAccount = new Account();
		dgMsg.receiveAccount = new Account();
		dgMsg.order = new Order();
		if (-1 != cursor.getColumnIndex(DBConstants.TableChatRecord._ID) && !cursor.isNull(cursor.getColumnIndex(DBConstants.TableChatRecord._ID))) {
			// The table's autoincrement _id fills the entity's _id, while the TEXT messageId
			// column fills id.
			dgMsg._id = cursor.getInt(cursor.getColumnIndex(DBConstants.TableChatRecord._ID));
		}
		// 消息Id
		if (-1 != cursor.getColumnIndex(DBConstants.TableChatRecord.COLUMN_MESSAGE_ID) && !cursor.isNull(cursor.getColumnIndex(DBConstants.TableChatRecord.COLUMN_MESSAGE_ID))) {
			dgMsg.id = cursor.getString(cursor.getColumnIndex(DBConstants.TableChatRecord.COLUMN_MESSAGE_ID));
		}

		// 所属登录用户账号
		if (-1 != cursor.getColumnIndex(DBConstants.TableChatRecord.COLUMN_OWNER_ACCOUNT) && !cursor.isNull(cursor.getColumnIndex(DBConstants.TableChatRecord.COLUMN_OWNER_ACCOUNT))) {
			dgMsg.ownerAccount = cursor.getString(cursor.getColumnIndex(DBConstants.TableChatRecord.COLUMN_OWNER_ACCOUNT));
		}

		// 发件人
		if (-1 != cursor.getColumnIndex(DBConstants.TableChatRecord.COLUMN_SENDER_ACCOUNT) && !cursor.isNull(cursor.getColumnIndex(DBConstants.TableChatRecord.COLUMN_SENDER_ACCOUNT))) {
			dgMsg.sendAccount.account = cursor.getString(cursor.getColumnIndex(DBConstants.TableChatRecord.COLUMN_SENDER_ACCOUNT));
		}
		// 发送人公司Logo
		if (-1 != cursor.getColumnIndex(DBConstants.TableChatRecord.COLUMN_SENDER_COMPANY_LOGO)
				&& !cursor.isNull(cursor.getColumnIndex(DBConstants.TableChatRecord.COLUMN_SENDER_COMPANY_LOGO))) {
			dgMsg.sendAccount.companyLogo = cursor.getString(cursor.getColumnIndex(DBConstants.TableChatRecord.COLUMN_SENDER_COMPANY_LOGO));
		}
		// 发送人公司名称
		if (-1 != cursor.getColumnIndex(DBConstants.TableChatRecord.COLUMN_SENDER_COMPANY_NAME)
				&& !cursor.isNull(cursor.getColumnIndex(DBConstants.TableChatRecord.COLUMN_SENDER_COMPANY_NAME))) {
			dgMsg.sendAccount.companyName = cursor.getString(cursor.getColumnIndex(DBConstants.TableChatRecord.COLUMN_SENDER_COMPANY_NAME));
		}
		// 收件人
		if (-1 != cursor.getColumnIndex(DBConstants.TableChatRecord.COLUMN_RECEIVE_ACCOUNT) && !cursor.isNull(cursor.getColumnIndex(DBConstants.TableChatRecord.COLUMN_RECEIVE_ACCOUNT))) {
			dgMsg.receiveAccount.account = cursor.getString(cursor.getColumnIndex(DBConstants.TableChatRecord.COLUMN_RECEIVE_ACCOUNT));
		}
		// 收件人公司Logo
		if (-1 != cursor.getColumnIndex(DBConstants.TableChatRecord.COLUMN_RECEIVE_COMPANY_LOGO)
				&& !cursor.isNull(cursor.getColumnIndex(DBConstants.TableChatRecord.COLUMN_RECEIVE_COMPANY_LOGO))) {
			dgMsg.receiveAccount.companyLogo = cursor.getString(cursor.getColumnIndex(DBConstants.TableChatRecord.COLUMN_RECEIVE_COMPANY_LOGO));
		}
		// 收件人公司名称
		if (-1 != cursor.getColumnIndex(DBConstants.TableChatRecord.COLUMN_RECEIVE_COMPANY_NAME)
				&& !cursor.isNull(cursor.getColumnIndex(DBConstants.TableChatRecord.COLUMN_RECEIVE_COMPANY_NAME))) {
			dgMsg.receiveAccount.companyName = cursor.getString(cursor.getColumnIndex(DBConstants.TableChatRecord.COLUMN_RECEIVE_COMPANY_NAME));
		}

		// 标题
		if (-1 != cursor.getColumnIndex(DBConstants.TableChatRecord.COLUMN_TITLE) && !cursor.isNull(cursor.getColumnIndex(DBConstants.TableChatRecord.COLUMN_TITLE))) {
			dgMsg.title = cursor.getString(cursor.getColumnIndex(DBConstants.TableChatRecord.COLUMN_TITLE));
		}

		// 内容
		if (-1 != cursor.getColumnIndex(DBConstants.TableChatRecord.COLUMN_CONTENT) && !cursor.isNull(cursor.getColumnIndex(DBConstants.TableChatRecord.COLUMN_CONTENT))) {
			dgMsg.content = cursor.getString(cursor.getColumnIndex(DBConstants.TableChatRecord.COLUMN_CONTENT));
		}

		// 是否已读
		if (-1 != cursor.getColumnIndex(DBConstants.TableChatRecord.COLUMN_IS_READ) && !cursor.isNull(cursor.getColumnIndex(DBConstants.TableChatRecord.COLUMN_IS_READ))) {
			// isRead, messageType and status are Integer, so they stay null rather than 0 when
			// their column is missing or null.
			dgMsg.isRead = cursor.getInt(cursor.getColumnIndex(DBConstants.TableChatRecord.COLUMN_IS_READ));
		}

		// 消息类型
		if (-1 != cursor.getColumnIndex(DBConstants.TableChatRecord.COLUMN_MESSAGE_TYPE) && !cursor.isNull(cursor.getColumnIndex(DBConstants.TableChatRecord.COLUMN_MESSAGE_TYPE))) {
			dgMsg.messageType = cursor.getInt(cursor.getColumnIndex(DBConstants.TableChatRecord.COLUMN_MESSAGE_TYPE));
		}

		// 下载状态
		if (-1 != cursor.getColumnIndex(DBConstants.TableChatRecord.COLUMN_STATUS) && !cursor.isNull(cursor.getColumnIndex(DBConstants.TableChatRecord.COLUMN_STATUS))) {
			dgMsg.status = cursor.getInt(cursor.getColumnIndex(DBConstants.TableChatRecord.COLUMN_STATUS));
		}

		// 消息时间
		if (-1 != cursor.getColumnIndex(DBConstants.TableChatRecord.COLUMN_MESSAGE_TIME) && !cursor.isNull(cursor.getColumnIndex(DBConstants.TableChatRecord.COLUMN_MESSAGE_TIME))) {
			dgMsg.messageTime = cursor.getString(cursor.getColumnIndex(DBConstants.TableChatRecord.COLUMN_MESSAGE_TIME));
		}

		// 订单号
		if (-1 != cursor.getColumnIndex(DBConstants.TableChatRecord.COLUMN_ORDER_NO) && !cursor.isNull(cursor.getColumnIndex(DBConstants.TableChatRecord.COLUMN_ORDER_NO))) {
			dgMsg.order.orderNo = cursor.getString(cursor.getColumnIndex(DBConstants.TableChatRecord.COLUMN_ORDER_NO));
		}

		// 订单状态
		if (-1 != cursor.getColumnIndex(DBConstants.TableChatRecord.COLUMN_ORDER_STATUS)
				&& !cursor.isNull(cursor.getColumnIndex(DBConstants.TableChatRecord.COLUMN_ORDER_STATUS))) {
			dgMsg.order.status = cursor.getInt(cursor.getColumnIndex(DBConstants.TableChatRecord.COLUMN_ORDER_STATUS));
		}
		// These two reads skip the presence check. If the cursor lacks either column,
		// getColumnIndex returns -1, which is not a valid column index. Pass true only for queries
		// that produce noReadNum and maxMessageTime, which are not columns of the stored table.
		if (isParseReadNum) {
			dgMsg.noReadNum = cursor.getInt(cursor.getColumnIndex(DBConstants.TableChatRecord.COLUMN_NO_READ_NUM));
			dgMsg.maxMessageTime = cursor.getString(cursor.getColumnIndex(DBConstants.TableChatRecord.COLUMN_MAX_MESSAGE_TIME));
		}
		return dgMsg;
	}

	/**
	 * Returns null, not an empty list, when the cursor has no rows. moveToNext starts from the
	 * cursor's current position, so a fresh cursor yields every row, while one already moved
	 * forward yields only the rows after it. Every row is parsed with isParseReadNum true, so the
	 * query must supply noReadNum and maxMessageTime. The cursor is left open for the caller to
	 * close.
	 */
	public static ArrayList<DGMessage> getDGMessageList(Cursor cursor) {
		if (cursor.getCount() <= 0) {
			return null;
		}
		ArrayList<DGMessage> dgMsgList = new ArrayList<DGMessage>();
		while (cursor.moveToNext()) {
			DGMessage dgMessage = parseCursor(cursor, true);
			dgMsgList.add(dgMessage);
		}

		return dgMsgList;
	}

	@Override
	protected Object clone() throws CloneNotSupportedException {
		return super.clone();
	}

	/**
	 * Maps a remote path to a local file under the SD card; only the part after the last "/" is
	 * kept. For example "x/y/a.amr" gives the SD path followed by
	 * "/pridanor/im/IM_RecordList/a.amr".
	 */
	public static String getLocalPath(final String strPath) {

		// Both a null path and a path with no "/" give "". Callers must check for an empty result
		// before using it as a file.
		if (strPath == null) {

			return "";
		}

		int idx = strPath.lastIndexOf("/");
		if (idx < 0) {
			return "";
		}
		// A path ending in "/" gives an empty file name, so the result is just the IM_RecordList
		// directory followed by "/".
		String filename = strPath.substring(idx + 1);
		String mRecAudioPath = FileUtil.getSDPath() + "/pridanor/im";
		StringBuilder mFilePath = new StringBuilder(mRecAudioPath);
		mFilePath.append(File.separator);
		mFilePath.append("IM_RecordList/");
		mFilePath.append(filename);
		return mFilePath.toString();
	}

	/**
	 * Stores the file message as it is and fetches its file from htmlpath to path (a local path
	 * from getLocalPath) through FileDownloadManager; FileDownloadTask writes status 3 or 4 into
	 * the stored row when the download ends. A message without htmlpath has nothing to fetch and
	 * is stored as failed.
	 */
	public static void downloadFile(DGMessage message, SQLiteDatabase db) {
		String url = message.htmlpath;
		if (TextUtils.isEmpty(url)) {
			message.status = MsgStatus.FAIL;
			// The message is saved with FAIL and the method returns at once, so nothing is queued
			// for it.
			new MessageDao().insertOrUpdateMsg(message, db);
			return;
		}
		// The row is written before the download is queued, so it exists before FileDownloadTask
		// can update its status.
		new MessageDao().insertOrUpdateMsg(message, db);
		FileDownloadManager fileDownloadManager = FileDownloadManager.getInstance();
		// IMService normally initializes the manager first; this call is ignored then.
		fileDownloadManager.init(AppApplication.getInstance(), null, 0);
		// The url's hashCode is the key for both the task and IMCache.fileDownloadIdCache.
		// Downloading the same url again replaces the id stored under it.
		Integer pathHashCode = url.hashCode();
		// Takes the text after the last "/", so "x/y/a.jpg" gives "a.jpg". With no "/",
		// lastIndexOf returns -1 and the whole url becomes the file name.
		String filename = url.substring(url.lastIndexOf("/") + 1);
		// message.path is passed on unchanged as the save location, so the caller must set it
		// before this call. add returns the manager's id for this download.
		long id = fileDownloadManager.add(url, filename, message.path, new FileDownloadTask(message, pathHashCode, db), db);
		// Maps the url hash to the download id, the same key given to FileDownloadTask.
		IMCache.fileDownloadIdCache.put(pathHashCode, id);
	}
}
