/*
 * Uploads an image as a hand-built multipart/form-data POST over HttpURLConnection, with the
 * cached login token in its own field. The image bytes come from decoding the local path and
 * re-encoding it as JPEG through Bitmap2Bytes, while the File argument supplies only the part's
 * filename and a log line. The finally block releases the bitmap and the streams whatever the
 * outcome.
 */
package com.pridanor.mt.common.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.Log;

import com.pridanor.mt.common.cache.PridanorCache;
import com.pridanor.ua.common.utils.log.LogUtil;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.UUID;

/**
 * 上传工具类
 * 
 */

public class UploadUtil {
	/** 连接超时 */
	private static final int TIME_OUT = 60 * 1000;
	/** 日志标志 */
	private static final String TAG = "uploadFile";
	/** 字符集 */
	private static final String CHARSET = "utf-8";

	/** 工具类，禁止实例化 */
	private UploadUtil() {
	}

	/**
	 * android上传文件到服务器
	 * 
	 * @param file
	 *            需要上传的文件
	 * @param imageurl
	 *            图片的本地路径
	 * @param RequestURL
	 *            请求的url
	 * @return 返回响应的内容
	 */
	public static String uploadFile(File file, String imageurl, String RequestURL, Context context) {
		// Sends a multipart body built by hand (loginToken, isHeadImage "NO", the file). Returns the
		// response body on 200, otherwise "ERROR", including when the image cannot be decoded or the
		// upload fails.
		Log.v("step", file.getName());
		// Each call gets a new random boundary so it cannot clash with body content; the same
		// value must appear in the Content-Type header and in every part separator.
		String BOUNDARY = UUID.randomUUID().toString(); // 边界标识 随机生成
		String PREFIX = "--";
		String LINE_END = "\r\n";
		String CONTENT_TYPE = "multipart/form-data"; // 内容类型

		int responseCode = -1;
		String result;
		DataOutputStream dos = null;
		InputStream input = null;
		Bitmap bitmap = null;
		try {
			URL url = new URL(RequestURL);
			HttpURLConnection conn = (HttpURLConnection) url.openConnection();
			conn.setReadTimeout(TIME_OUT);
			conn.setConnectTimeout(TIME_OUT);
			conn.setDoInput(true); // 允许输入流
			conn.setDoOutput(true); // 允许输出流
			conn.setRequestMethod("POST"); // 请求方式
			conn.setRequestProperty("Charset", CHARSET); // 设置编码
			conn.setRequestProperty("connection", "keep-alive");
			conn.setRequestProperty("Content-Type", CONTENT_TYPE + ";boundary=" + BOUNDARY);

			dos = new DataOutputStream(conn.getOutputStream());

			StringBuffer sb = new StringBuffer();
			sb.append(PREFIX);
			sb.append(BOUNDARY);
			sb.append(LINE_END);
			sb.append("Content-Disposition: form-data; name=\"loginToken\"" + LINE_END + LINE_END);
			// The token is read from PridanorCache on each call and sent as plain text in its own
			// form field.
			sb.append(PridanorCache.getLoginInfo(context).loginToken + LINE_END);
			sb.append(PREFIX + BOUNDARY + LINE_END);
			sb.append("Content-Disposition: form-data; name=\"isHeadImage\"" + LINE_END + LINE_END);
			sb.append("NO" + LINE_END);
			sb.append(PREFIX + BOUNDARY + LINE_END);
			// The filename here comes from file, but the bytes written after it are the re-encoded
			// image from imageurl, so the name and the content come from different arguments.
			sb.append("Content-Disposition: form-data; name=\"file\"; filename=\"" + file.getName() + "\"" + LINE_END);
			sb.append("Content-Type: application/octet-stream; charset=" + CHARSET + LINE_END);
			sb.append(LINE_END);
			dos.write(sb.toString().getBytes(CHARSET));

			// A path BitmapFactory cannot decode yields null; the part headers already written
			// then get no body and no response is requested.
			bitmap = BitmapFactory.decodeFile(imageurl);
			// 创建图片成功
			if (null != bitmap) {
				// 创建流 将BITMAP数组成流上传
				dos.write(Bitmap2Bytes(bitmap));

				dos.write(LINE_END.getBytes(CHARSET));

				// The closing delimiter carries "--" on both sides of the boundary, which ends the
				// multipart body.
				byte[] end_data = (PREFIX + BOUNDARY + PREFIX + LINE_END).getBytes(CHARSET);
				dos.write(end_data);
				dos.flush();

				/**
				 * 获取响应码 200=成功 当响应成功，获取响应的流
				 */
				responseCode = conn.getResponseCode();

				Log.e(TAG, "response code:" + responseCode);

				if (responseCode == 200) {
					Log.e(TAG, "request success");
					input = conn.getInputStream();
					ByteArrayOutputStream sb1 = new ByteArrayOutputStream();
					int ss;
					// Bytes are collected first and decoded with CHARSET once the response is
					// complete.
					while ((ss = input.read()) != -1) {
						sb1.write(ss);
					}
					result = sb1.toString(CHARSET);
					Log.e(TAG, "result : " + result);
				} else {
					Log.e(TAG, "request error");
					result = "ERROR";
				}
				dos.close();
			} else {
				Log.e(TAG, "create image error");
				result = "ERROR";

			}
			if (null != input) {
				input.close();
			}

		} catch (MalformedURLException e) {
			LogUtil.e(TAG, "上传文件失败:" + e.getMessage());
			result = "ERROR";
		} catch (IOException e) {
			LogUtil.e(TAG, "上传文件失败:" + e.getMessage());
			result = "ERROR";
		} finally {
			// The bitmap's native pixel memory is freed here on every path, errors included.
			if (null != bitmap && !bitmap.isRecycled()) {
				bitmap.recycle();
			}
			try {
				if (null != dos) {
					dos.close();
				}
				if (null != input) {
					input.close();
				}
			} catch (IOException e) {
				LogUtil.e(TAG, "关闭文件流失败:" + e.getMessage());
			}
		}
		return result;
	}

	// bitmap 转byte数组
	public static byte[] Bitmap2Bytes(Bitmap bm) {
		ByteArrayOutputStream baos = new ByteArrayOutputStream();
		bm.compress(Bitmap.CompressFormat.JPEG, 100, baos);
		return baos.toByteArray();
	}

	private String TranslatetoSdcard(String iploadimageurl) {
		String[] Strings = iploadimageurl.split(":");
		return Strings[1].replace("///", "/");
	}

}
