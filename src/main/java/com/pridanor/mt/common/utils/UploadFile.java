package com.pridanor.mt.common.utils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.TypeReference;
import com.pridanor.mt.common.component.httpPool.HttpNetwork;
import com.pridanor.mt.common.component.httpPool.MultipartRequestParams;
import com.pridanor.mt.common.constants.DGConstants;
import com.pridanor.mt.common.entity.Drawing;
import com.pridanor.mt.modules.mine.ui.authentic.CapitalAuthenticActivity;
import com.pridanor.ua.common.entity.ResultEntityV2;
import com.pridanor.ua.common.utils.log.LogUtil;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import com.pridanor.ua.common.constants.AppConstants;

/**
 * 上传资质认证的营业执照照片
 */
public class UploadFile {

	private static final String TAG = UploadFile.class.getSimpleName();

	/**
	 * 已上传照片的地址 (reply data.drawingUrl). Null while no upload has succeeded since the
	 * last toUpoad; CapitalAuthenticActivity sends it as the licence photo.
	 */
	public static volatile String darwingUrl;

	private UploadFile() {
	}

	/**
	 * 上传 CapitalAuthenticActivity.filePath 处的图片 (multipart: loginToken, isHeadImage "NO",
	 * file) to common/fileUpload. Returns at once: Volley sends it on its own threads and the
	 * reply is handled on the main thread.
	 */
	public static void toUpoad(String loginToken) {
		darwingUrl = null;
		File file = new File(CapitalAuthenticActivity.filePath);
		MultipartRequestParams params = new MultipartRequestParams();
		params.put("loginToken", loginToken);
		params.put("isHeadImage", "NO");
		try {
			params.put("file", new FileInputStream(file), file.getName(), "image/jpg");
		} catch (FileNotFoundException e) {
			LogUtil.e(TAG, e, "上传文件不存在: ", file.getPath());
			return;
		}
		new HttpNetwork(TAG).uploadImage(params, DGConstants.URL_MINE_FILE_UPLOAD, new HttpNetwork.ResponseListener() {
			@Override
			public void onResponse(String response) {
				LogUtil.d(TAG, "上传图片响应", response);
				try {
					ResultEntityV2<Drawing> result = JSON.parseObject(response,
							new TypeReference<ResultEntityV2<Drawing>>() {
							});
					if (result != null && result.rcode != null && result.rcode == AppConstants.RCODE_SUCCESS && result.data != null) {
						darwingUrl = result.data.drawingUrl;
					}
				} catch (Exception e) {
					LogUtil.e(TAG, e, e.getMessage());
				}
			}

			@Override
			public void onErrorResponse(int errorCode) {
				LogUtil.e(TAG, "上传图片失败, errorCode=" + errorCode);
			}

			@Override
			public void noNetwork() {
				LogUtil.e(TAG, "上传图片失败, 无网络");
			}
		});
	}
}
