/*
 * Starts the system camera and crop screens for a result, and writes a bitmap to external storage
 * as a PNG. The two launch methods only start activities: the image comes back later in the
 * calling activity's onActivityResult, which must match the request codes 3025 (camera) and 3023
 * (crop). savePhotoToSDCard does not depend on the other methods and reuses one fixed file.
 */
package com.pridanor.mt.common.utils;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Environment;

import com.pridanor.ua.common.utils.log.LogUtil;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

public class CameraManager {
	private static final String TAG = CameraManager.class.getSimpleName();
	
	/** 拍照的照片保存路径 */
	public static final File CAMERA_DIR = new File(Environment.getExternalStorageDirectory() + "/im/Camera");
	
	/** 照片保存路径 */
	public static final File PHOTO_DIR = new File(Environment.getExternalStorageDirectory() + "/im/Photo");
	
	private CameraManager() {}
	
	/**
	 * 启动系统相机拍照
	 * 
	 * @param activity 启动activity
	 */
	public static void doCameraPhoto(Activity activity) {
		try {
			Intent intent = new Intent("android.media.action.IMAGE_CAPTURE");
			// The calling activity must check for request code 3025 to receive the camera result.
			activity.startActivityForResult(intent, 3025);
		} catch (Exception e) {
			// Any failure to launch, such as no activity handling the intent, is only logged, and
			// the caller gets no signal.
			LogUtil.e(TAG, e, "照相失败");
		}
	}
	
	/**
	 * 裁剪图片方法
	 * 
	 * @param photo 图片数据
	 * @param activity 启动activity
	 */
	public static void doCropPhoto(Bitmap photo, Activity activity) {
		// 启动系统裁剪程序，并监听
		Intent intent = getCropImageIntent(photo);
		// No try/catch here, so an exception from startActivityForResult reaches the caller.
		activity.startActivityForResult(intent, 3023);
	}
	
	/**
	 * Constructs an intent for image cropping. 调用系统的裁剪功能
	 */
	public static Intent getCropImageIntent(Bitmap photo) {
		Intent intent = new Intent("com.android.camera.action.CROP");
		intent.setType("image/*");
		// The source bitmap travels inside the intent extras under "data".
		intent.putExtra("data", photo);
		intent.putExtra("crop", "true");
		// A 1:1 aspect ratio with a 128×128 output gives a square image.
		intent.putExtra("aspectX", 1);
		intent.putExtra("aspectY", 1);
		intent.putExtra("outputX", 128);
		intent.putExtra("outputY", 128);
		intent.putExtra("return-data", true);
		
		return intent;
	}
	
	/**
	 * 将剪裁后的图片保存到SDCARD上
	 * 
	 * @param photoBitmap 图片对象
	 * @return 存储图片的文件对象
	 */
	public static File savePhotoToSDCard(Bitmap photoBitmap) {
		// 首先判断SDCARD是否存在
		File photoFile = null;
		// If storage is not mounted, nothing is written and null is returned.
		if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
			// 将文件存到Camera文件夹下
			CAMERA_DIR.mkdirs();
			
			// The file name is fixed, so each call overwrites the previous photo.
			photoFile = new File(CAMERA_DIR, "headPhoto.png");
			
			// 存储文件
			FileOutputStream stream = null;
			try {
				stream = new FileOutputStream(photoFile);  
				// A null bitmap still leaves an empty file, and that file is returned.
				if (photoBitmap != null) {  
					if (photoBitmap.compress(Bitmap.CompressFormat.PNG, 100, stream)) {
						stream.flush(); 
					}
				}
			} catch (FileNotFoundException e) {
				// On failure the file is deleted and null is returned.
				photoFile.delete();
				photoFile = null;
				e.printStackTrace();
			} catch (IOException e) {
				photoFile.delete();
				photoFile = null;
				e.printStackTrace();
			} finally {
				// The stream is null when the FileOutputStream constructor threw.
				if (stream != null) {
					try {
						stream.close();
					} catch (IOException e) {
						e.printStackTrace();
					}
				}
			}
		}
		
		return photoFile;
	}
}
