package com.pridanor.mt.common.utils;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.ThumbnailUtils;

import com.pridanor.mt.common.utils.photo.ImgUtils;

/**
 * 图片缩略图
 */
public class PhotoManager {

	private PhotoManager() {
	}

	/**
	 * 本地图片的缩略图, 居中裁剪为 width x height; 文件不能解码时为 null. The file is decoded
	 * subsampled, so a large photo is never held at full size.
	 */
	public static Bitmap getImageThumbnail(String imagePath, int width, int height) {
		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(imagePath, options);
		options.inSampleSize = ImgUtils.calculateInSampleSize(options, width, height);
		options.inJustDecodeBounds = false;
		Bitmap bitmap = BitmapFactory.decodeFile(imagePath, options);
		if (bitmap == null) {
			return null;
		}
		return ThumbnailUtils.extractThumbnail(bitmap, width, height, ThumbnailUtils.OPTIONS_RECYCLE_INPUT);
	}
}
