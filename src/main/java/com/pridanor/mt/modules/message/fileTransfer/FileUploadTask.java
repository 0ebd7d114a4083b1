/*
 * Uploads the file of one chat message as a multipart POST and records the outcome on that
 * message. A response with a success rcode stores the returned image and thumbnail URLs, sets
 * status 3, and hands the message to MessageTask, which sends it through MsgCenter. A missing
 * file, an error rcode or an HTTP failure sets status 4. Each of these branches saves the message
 * through MessageDao and calls FileUploadManager.complete.
 */
package com.pridanor.mt.modules.message.fileTransfer;

import android.app.Activity;
import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.TypeReference;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.pridanor.mt.common.entity.DGMessage;
import com.pridanor.mt.common.entity.Drawing;
import com.pridanor.mt.common.utils.ToastUtil;
import com.pridanor.mt.modules.message.dao.MessageDao;
import com.pridanor.mt.modules.message.msgCenter.MsgCenter;
import com.pridanor.ua.common.entity.ResultEntityV2;
import com.pridanor.ua.common.intf.ui.UIConsumingTaskV2;
import com.pridanor.ua.common.utils.log.LogUtil;
import com.pridanor.ua.network.ServerUrl;

import java.io.File;
import java.io.FileNotFoundException;

import org.apache.http.Header;
import com.pridanor.ua.common.constants.AppConstants;

class FileUploadTask {

	private static final String TAG = FileUploadTask.class.getSimpleName();
	/**
	 * Form field names sent with every upload. The header-image flag is always sent as "ON".
	 */
	public static String ISHEADIMAGE = "isHeadImage";
	public static String LOGINTOKEN = "loginToken";

	private SQLiteDatabase db;
	private DGMessage chatMessage;
	private Context context;
	private MsgCenter msgCenter;
	/**
	 * Created only after a successful upload, and cleared again by doCancel.
	 */
	private MessageTask uiTaskV2;
	MessageDao messageDao = new MessageDao();

	FileUploadTask(Context context, DGMessage chatMessage, SQLiteDatabase db) {
		this.chatMessage = chatMessage;
		this.db = db;
		this.context = context;
		this.msgCenter = MsgCenter.getInstance(context);
	}

	/**
	 * Returns as soon as the request is queued; the result arrives later in the response handler's
	 * callbacks.
	 */
	public void run() {
		uploadFile();
	}

	private void uploadFile() {
		// 添加一个上传文件的任务
		AsyncHttpClient client = new AsyncHttpClient();
		RequestParams params = new RequestParams();
		params.put(ISHEADIMAGE, "ON");
		params.put(LOGINTOKEN, chatMessage.loginToken);

		// Adding a file to RequestParams throws FileNotFoundException when the path does not
		// exist, and that case skips the request entirely.
		try {
			// 3027: 语音消息
			if (chatMessage.fileType == 3027) {
				// Type 3027 is sent as audio/mpeg; every other file type is sent as image/jpg.
				params.put("file", new File(chatMessage.path),  "audio/mpeg");
			} else {
				params.put("file", new File(chatMessage.path),  "image/jpg");
			}

		} catch (FileNotFoundException e) {
			e.printStackTrace();
			// Status 4 is the failed state, the same one the HTTP failure path uses.
			chatMessage.status = 4;
			chatMessage.content = null;
			chatMessage.content = JSON.toJSONString(chatMessage);
			messageDao.update(chatMessage, db);
			FileUploadManager.getInstance().complete(chatMessage._id);
			return;
		}
		// 发送http的post请求
		client.post(ServerUrl.rewrite("http://203.0.113.10:8080/pridanor/common/fileUpload"), params, new AsyncHttpResponseHandler() {
			@Override
			public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
				String response = new String(responseBody);
				LogUtil.d("UploadFile", "上传图片响应" + response);
				// A TypeReference is used so that fastjson keeps the generic Drawing type of the
				// data field.
				ResultEntityV2<Drawing> respDrawing = JSON.parseObject(response, new TypeReference<ResultEntityV2<Drawing>>() {
				});
				// An HTTP success is not enough; the server's rcode must also equal
				// AppConstants.RCODE_SUCCESS.
				if (respDrawing.rcode == AppConstants.RCODE_SUCCESS) {
					Drawing dr = respDrawing.data;
					String darwingUrl = dr.drawingUrl;
					String thumbnailUrl = dr.thumbnailUrl;

					// message is the same object as chatMessage, not a copy, so these changes are
					// visible through FileUploadManager's map until complete removes the entry.
					DGMessage message = chatMessage;
					message.htmlpath = darwingUrl;
					message.thumbnailUrl = thumbnailUrl;
					message.status = 3;
					message.content = null;
					message.content = JSON.toJSONString(message);
					messageDao.update(message, db);
					LogUtil.i("UploadFile", "上传图片成功" + dr.drawingUrl);
					// 66 becomes the message's serviceType in doJob before sending.
					uiTaskV2 = new MessageTask(66);
					uiTaskV2.execute(message);
				} else {
					LogUtil.i("UploadFile", "上传图片失败");
					DGMessage message = chatMessage;
					message.status = 4;
					message.content = null;
					message.content = JSON.toJSONString(message);
					messageDao.update(message, db);
				}
				// Runs after either rcode branch, so the pending entry is dropped whether or not
				// the server accepted the upload.
				FileUploadManager.getInstance().complete(chatMessage._id);
			}

			@Override
			public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
				LogUtil.d("UploadFile", "上传图片失败响应" + responseBody);
				DGMessage message = chatMessage;
				message.status = 4;
				message.content = null;
				message.content = JSON.toJSONString(message);
				messageDao.update(message, db);
				FileUploadManager.getInstance().complete(chatMessage._id);
			}

		});

	}

	/**
	 * 发送消息的UI任务
	 */
	private class MessageTask extends UIConsumingTaskV2<DGMessage, ResultEntityV2<DGMessage>> {

		private int requestType;

		public MessageTask(int requestType) {
			this.requestType = requestType;
		}

		@Override
		protected void jobPre() {
		}

		@Override
		protected ResultEntityV2<DGMessage> doJob(DGMessage entity) {
			// serviceType is overwritten here, so whatever value the message carried before is
			// replaced by requestType.
			entity.serviceType = requestType;
			return msgCenter.sendMsg(entity);
		}

		@Override
		protected void updateProgress(DGMessage entity) {

		}

		@Override
		protected void jobDone(ResultEntityV2<DGMessage> result) {
			// Any rcode other than 1 shows resultMsg as a toast. This casts context to Activity,
			// so the context passed to FileUploadManager.add must be an Activity.
			if (result.rcode != 1) {
				ToastUtil.toastOnUiThread((Activity) context, result.resultMsg);
			}
		}

		@Override
		protected void doCancel() {
			// Drops the outer reference so a cancelled task is not kept.
			uiTaskV2 = null;
		}

	}

}
