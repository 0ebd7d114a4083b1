package com.pridanor.mt.common.utils.photo;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.widget.ImageView;

import com.pridanor.mt.common.utils.PhotoManager;

/**
 * 本地图片加载: grid thumbnails off the UI thread, and a whole picture for the big view.
 */
public class ImgUtil {

	/** 缩略图边长, 像素 */
	private static final int THUMBNAIL_SIZE = 200;

	/**
	 * Local files need no context; the parameter is kept for the callers.
	 */
	public ImgUtil(Context context) {
	}

	/**
	 * 后台解码 path 的缩略图, 完成后在主线程调用 callBack.resultImgCall(imageView, bitmap). The
	 * callback is not called when the file cannot be decoded.
	 */
	public void imgExcute(final ImageView imageView, final ImgCallBack callBack, String path) {
		new AsyncTask<String, Void, Bitmap>() {
			@Override
			protected Bitmap doInBackground(String... params) {
				return PhotoManager.getImageThumbnail(params[0], THUMBNAIL_SIZE, THUMBNAIL_SIZE);
			}

			@Override
			protected void onPostExecute(Bitmap bitmap) {
				if (bitmap != null) {
					callBack.resultImgCall(imageView, bitmap);
				}
			}
		}.execute(path);
	}

	/**
	 * 解码本地图片, 长边不超过 ImgUtils.DO_IMGAGE_MAX_SIZE (subsampled); null when the file
	 * cannot be decoded.
	 */
	public Bitmap getLoacalBitmap(String path) {
		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(path, options);
		options.inSampleSize = ImgUtils.calculateInSampleSize(options, ImgUtils.DO_IMGAGE_MAX_SIZE,
				ImgUtils.DO_IMGAGE_MAX_SIZE);
		options.inJustDecodeBounds = false;
		return BitmapFactory.decodeFile(path, options);
	}
}
