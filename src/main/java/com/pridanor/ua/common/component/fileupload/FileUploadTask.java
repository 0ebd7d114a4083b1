/*
 * Uploads one file to a server over a WebSocket, retrying the whole exchange when an attempt
 * fails. Each attempt connects, sends the file's details as JSON, reads a reply that gives the
 * fileId and a start offset, then sends the rest of the file as binary chunks and waits for a
 * reply after each one. The upload thread and the socket callbacks share result, isConnected and
 * running, and use lock to signal each other with wait and notify. abort() can stop the task from
 * another thread at any point.
 */
package com.pridanor.ua.common.component.fileupload;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.TypeReference;
import com.pridanor.ua.common.component.fileupload.websocket.WebSocketConnection;
import com.pridanor.ua.common.component.fileupload.websocket.WebSocketConnectionHandler;
import com.pridanor.ua.common.component.fileupload.websocket.WebSocketException;
import com.pridanor.ua.common.component.fileupload.websocket.WebSocketOptions;
import com.pridanor.ua.common.utils.log.LogUtil;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.util.List;

import org.apache.http.message.BasicNameValuePair;

/**
 * 文件上传任务
 */
class FileUploadTask implements Runnable {
	private static final String TAG = FileUploadTask.class.getSimpleName();
	/**
	 * Each binary message carries at most 8192 bytes.
	 */
	private static final int BUFFER_SIZE = 8 * 1024;
	private static final int MAX_RETRY_TIMES = 3;
	private static final int REPLY_TIMEOUT = 60 * 1000; // 等待服务器回应的最长时间(毫秒)
	private FileUploadEntity entity; // 请求对象
	private String filePath; // 文件路径
	private String serverUrl; // 服务器地址
	private File file; // 需要上传的文件
	private WebSocketConnection mConnection; // WebSocket链接
	private FileUploadEntity result; // 服务器返回的结果
	private int retryTimes = 0; // 重试次数
	private FileUploadManager.UploadListener listener; // 文件上传进度监听器
	private boolean running = true; // 是否运行中
	private boolean isConnected = false; // 是否已建立链接
	private Object lock = new Object(); // 同步对象
	private List<BasicNameValuePair> headers; // 建立WebSocket连接时一起发送的http头参数

	/**
	 * 构建文件上传任务
	 * 
	 * @param fileName
	 *            原文件名(包括扩展名)
	 * @param filePath
	 *            文件路径(包括原文件名)
	 * @param listener
	 *            上传监听器
	 */
	public FileUploadTask(String serverUrl, String fileName, String filePath, FileUploadManager.UploadListener listener) {
		this(null,serverUrl,fileName,filePath,listener,null);
	}

	/**
	 * fileId may be null; after the server's first reply it is replaced with the id the server
	 * returns.
	 */
	public FileUploadTask(String fileId, String serverUrl, String fileName, String filePath, FileUploadManager.UploadListener listener,
			List<BasicNameValuePair> headers) {
		this.serverUrl = serverUrl;
		this.listener = listener;
		this.entity = new FileUploadEntity();
		this.entity.fileId = fileId;
		this.entity.fileName = fileName;
		this.filePath = filePath;
		this.file = new File(filePath);
		this.headers = headers;
	}

	/**
	 * Each callback updates the shared state, then notifies lock. A text reply that is not valid
	 * JSON sets result to null, which the upload thread treats as a failed reply.
	 */
	private WebSocketConnectionHandler wsHandler = new WebSocketConnectionHandler() {

		@Override
		public void onTextMessage(String payload) {
			LogUtil.d(TAG, "onTextMessage:" + payload);
			try {
				result = JSON.parseObject(payload, new TypeReference<FileUploadEntity>() {
				});
			} catch (Exception e) {
				result = null;
			}

			synchronized (lock) {
				lock.notify(); // 唤醒等待中的上传线程
			}
		}

		@Override
		public void onOpen() {
			LogUtil.d(TAG, "onOpen");
			isConnected = true;
			synchronized (lock) {
				lock.notify(); // 唤醒等待中的上传线程
			}
		}

		@Override
		public void onClose(int code, String reason) {
			LogUtil.d(TAG, "onClose code:" + code + ",reason:" + reason);
			isConnected = false;
			synchronized (lock) {
				lock.notify(); // 唤醒等待中的上传线程
			}
		}
	};

	/**
	 * 初始化WebSocket链接
	 */
	private void initWebSocketConnection() {
		LogUtil.i(TAG, "initWebSocketConnection()");
		mConnection = new WebSocketConnection();
	}

	@Override
	public void run() {
		if (!running)
			return;

		boolean result;
		// The check runs with retryTimes at 0, 1, 2 and 3, so there are at most four attempts.
		// After the first failure the log reports 3 - 1 + 1 = 3 retries left.
		while ((retryTimes++) <= MAX_RETRY_TIMES && running) {
			result = upload();
			if (result) {
				LogUtil.d(TAG, "上传成功");
				// On success this.result is not null, because success needs a metadata reply with
				// rcode 0 that was checked earlier.
				if (listener != null)
					listener.onSuccess(filePath, this.result.fileId, this.result.url);
				return;
			} else {
				LogUtil.d(TAG, "上传失败，还剩下" + (MAX_RETRY_TIMES - retryTimes + 1) + "次重试机会");
			}
		}

		if (listener != null) {
			String fileId = null;
			if (this.result != null)
				fileId = this.result.fileId;
			listener.onFailure(filePath, fileId);
		}
	}

	private boolean upload() {
		boolean success = false;
		try {
			// On a retry, the old connection is closed and there is a one-second pause before
			// reconnecting. On the first attempt mConnection is null, so neither happens.
			if (mConnection != null && mConnection.isConnected()) {
				mConnection.disconnect();
			}
			if (mConnection != null) {
				try {
					Thread.sleep(1 * 1000);
				} catch (InterruptedException e) {
				}
			}
			initWebSocketConnection();
			// connect runs while holding lock, so a callback on another thread cannot notify
			// before the wait starts. The wait ends on open, close, a message, abort or a
			// 60-second timeout.
			synchronized (lock) {
				// 建立WebSocket链接
				mConnection.connect(serverUrl, null, wsHandler, new WebSocketOptions(), headers);
				try {
					lock.wait(REPLY_TIMEOUT);
				} catch (InterruptedException e) {
				}
			}

			if (!running) { // aborted
				return false;
			}

			// The metadata request carries msgType 0, a transId taken from the current time in
			// milliseconds, and the file length.
			if (isConnected) {
				// 构建文件信息
				synchronized (lock) {
					entity.msgType = 0;
					entity.transId = String.valueOf(System.currentTimeMillis());
					entity.fileLength = file.length(); // 文件大小
					String req = JSON.toJSONString(entity);
					LogUtil.d(TAG, "req=" + req);
					// 发送请求
					result = null;
					mConnection.sendTextMessage(req);
					try {
						lock.wait(REPLY_TIMEOUT);
					} catch (InterruptedException e) {
					}
				}
				LogUtil.d(TAG, "");
			} else {
				return false;
			}

			if (!running || !isConnected) { // aborted or disconnected
				return false;
			}

			// 收到服务器响应
			if (result == null || result.rcode == null || (result.rcode.intValue() != 0)) {
				return false;
			}

			// The server's fileId is kept in entity, so later retries send it and run can report
			// it if the upload fails.
			entity.fileId = result.fileId; // fileId由服务器生成

			// 循环上传数据
			synchronized (lock) {
				// The server's position is the resume offset. For example, 16384 skips the first
				// two 8 KB chunks.
				long uploadTotalSize = result.position;
				LogUtil.d(TAG, "position:"+uploadTotalSize);
				InputStream fin = null;
				try {
					fin = new FileInputStream(file);
					fin.skip(uploadTotalSize);
					
					byte[] buffer = new byte[BUFFER_SIZE];
					int len;
					byte[] sendBuffer = null;
					while (true) {
						len = fin.read(buffer);
						if (len == -1) { // 文件已全部发送
							success = true;
							break;
						}
						LogUtil.d(TAG, "len="+len);
						// A full buffer is sent as it is. A shorter read is copied so the message
						// holds exactly len bytes. A 20000-byte file is sent as 8192, 8192 and
						// 3616 bytes.
						if (len == buffer.length)
							sendBuffer = buffer;
						else {
							sendBuffer = new byte[len];
							System.arraycopy(buffer, 0, sendBuffer, 0, len);
						}
						result = null;
						mConnection.sendBinaryMessage(sendBuffer);

						// 等待服务器成功接收的回应; a reply that does not come in time leaves
						// result null, which ends the attempt like an abort.
						try {
							lock.wait(REPLY_TIMEOUT);
						} catch (InterruptedException e) {
						}

						if (!running || !isConnected || result == null || result.rcode == null) // aborted
							break;

						// rcode 2 adds the chunk to the progress count. rcode 0 reads on without
						// counting it. Any other code ends the attempt with success still false.
						if (result.rcode.intValue() == 2) { // 继续传送
							uploadTotalSize += len;
							if (listener != null)
								listener.progress(filePath, uploadTotalSize); // 通知当前进度
						} else if (result.rcode.intValue() != 0) {
							break;
						}
					}
				} catch (FileNotFoundException e) {
					e.printStackTrace();
					LogUtil.e(TAG, e, "FileNotFoundException");
				} catch (IOException e) {
					e.printStackTrace();
					LogUtil.e(TAG, e, "IOException");
				} catch (Exception e) {
					LogUtil.e(TAG, e, "Exception");
				} finally {
					if (fin != null)
						try {
							fin.close();
						} catch (IOException e) {
						}
				}
			}
		} catch (WebSocketException e) {
			e.printStackTrace();
		} finally {
			try {
				// Every attempt closes its connection, whether it succeeded or failed.
				mConnection.disconnect();
			} catch (Exception e) {
			}
		}
		return success;
	}

	public boolean isRunning() {
		return running;
	}

	/**
	 * Setting running to false stops both the retry loop and the chunk loop. Closing the socket
	 * and notifying lock wakes an upload thread that is blocked waiting.
	 */
	public void abort() {
		running = false;
		try {
			mConnection.disconnect();
		} catch (Exception e) {
		}
		synchronized (lock) {
			lock.notify();
		}
	}
}
