/*
 * Decodes a raw image resource into a low-memory RGB_565 bitmap, then shrinks it so that neither
 * side exceeds the GPU's maximum texture size as reported by OpenGL ES. The aspect ratio is kept.
 * readBitMap does the decoding and passes the result through scaleLargeBitmap before closing the
 * stream; scaleLargeBitmap can also be called on its own.
 */
package com.pridanor.ua.common.utils.sys;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.opengl.GLES10;

import java.io.IOException;
import java.io.InputStream;

public class BitmapUtil {

	/**
	 * 读取ResId所指向的Bitmap，它已经经过了等比例压缩了
	 * 
	 * @param context
	 * @param resId
	 * @return
	 */
	public static Bitmap readBitMap(Context context, int resId) {
		// 以最省内存的方式读取本地资源的图片
		InputStream is = context.getResources().openRawResource(resId);
		BitmapFactory.Options opt = new BitmapFactory.Options();
		// RGB_565 stores 2 bytes per pixel with no alpha, half of ARGB_8888.
		opt.inPreferredConfig = Bitmap.Config.RGB_565;
		opt.inPurgeable = true;
		opt.inInputShareable = true;

		Bitmap bitmap = BitmapFactory.decodeStream(is, null, opt);
		bitmap = scaleLargeBitmap(bitmap);
		try {
			is.close();
		} catch (IOException e) {
		}
		return bitmap;
	}

	/**
	 * 按比例缩放图片
	 */
	public static Bitmap scaleLargeBitmap(Bitmap bitmap) {
		int maxTextureSize[] = new int[1];
		// The array starts at 0, so if the query writes nothing the guard below leaves the bitmap
		// unscaled.
		GLES10.glGetIntegerv(GLES10.GL_MAX_TEXTURE_SIZE, maxTextureSize, 0);
		int width = bitmap.getWidth();
		int height = bitmap.getHeight();
		if (maxTextureSize[0] > 0
				&& (width > maxTextureSize[0] || height > maxTextureSize[0])) {
			// 如果当前那张图片的尺寸超过GPU的容量则对图片进行缩放
			int newWidth;
			int newHeight;
			if (width > height) {
				newWidth = maxTextureSize[0];
				// With a 4096 limit, 8000x3000 becomes 4096 by 3000*4096/8000 = 1536; the cast
				// drops fractions and squares take the other branch.
				newHeight = (int) (height * (newWidth * 1.0 / width));
			} else {
				newHeight = maxTextureSize[0];
				newWidth = (int) (width * (newHeight * 1.0 / height));
			}
			bitmap = Bitmap.createScaledBitmap(bitmap, newWidth, newHeight,
					true);
		}
		return bitmap;
	}

}
