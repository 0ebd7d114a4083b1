/*
 * Shrinks an image file and saves it again as a JPEG file, using the two-pass BitmapFactory
 * decode. disposalImageFile first has calculateOption read only the source's bounds. It feeds them
 * to calculateInSampleSize to pick an integer subsample factor, then decodes the image with that
 * factor and compresses the result into the target file. calculateOptions computes the same factor
 * from an already decoded Bitmap's size. All methods are static and share no state.
 */
package com.pridanor.mt.common.utils.photo;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.pridanor.ua.common.utils.log.LogUtil;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;

public class ImgUtils {
	
	private static final String TAG = ImgUtils.class.getSimpleName();
	
	/**
	 * 100 is the highest quality that Bitmap.compress accepts for JPEG.
	 */
	public static final int IMG_QUALITY = 100;
	public static final int DO_IMGAGE_MAX_SIZE = 1080;
	
	/**
	 * 处理图片.
	 * @param fromFile，来源文件
	 * @param toFile，本处理过程的目标文件
	 * @return 处理成功返回true
	 */
	public static boolean disposalImageFile(String fromFile,
			String toFile) {
		boolean retBool = false;
		FileOutputStream fos = null;
		FileInputStream in = null;
		try {
			File realImgFile = new File(fromFile);
			// A missing source returns false before any target file is opened.
			if (!realImgFile.exists()) {
				return retBool;
			}
			LogUtil.i(TAG, "disposalImageFile start==> ");
			File fileTemp = new File(toFile);
			// The target is created or truncated here, before decoding, so it exists even when no
			// bitmap can be decoded.
			fos = new FileOutputStream(fileTemp);
			in = new FileInputStream(realImgFile);

			// Bounds of 480 by 800: a 3000x4000 source gives width ratio round(6.25)=6 and height
			// ratio round(5.0)=5, so the factor is 6.
			BitmapFactory.Options opts = calculateOption(fromFile,480,800);
			Bitmap rootBitmap = BitmapFactory.decodeStream(in, null, opts);
			if (rootBitmap != null) {
				// decodeStream yields null for data it cannot decode, and then nothing is written.
				rootBitmap.compress(Bitmap.CompressFormat.JPEG, IMG_QUALITY, fos);
			}
			
			if (in != null) {
				in.close();
			}

			if (fos != null) {
				fos.flush();
				fos.close();
			}

			if (rootBitmap != null) {
				rootBitmap.recycle();
			}
			// The value depends only on the reference, so reading it after recycle is fine.
			retBool = rootBitmap != null;
		} catch (Exception e) {
			// Any exception makes the method return false.
			LogUtil.e(TAG, e,"disposalImageFile Exception:"+e.getMessage());
		} finally {
			if (in != null) {
				try { in.close(); } catch (Exception ignored) { }
			}
			if (fos != null) {
				try { fos.close(); } catch (Exception ignored) { }
			}
			LogUtil.i(TAG, "disposalImageFile end");
		}
		
		return retBool;
	}
	
	// 根据图片尺寸计算解码参数
	public static BitmapFactory.Options calculateOptions(Bitmap bm,int reqWidth,int reqHeight) {

		final BitmapFactory.Options op = new BitmapFactory.Options();
		// 获取到这个图片的原始宽度和高度
		op.outHeight = bm.getHeight();
		op.outWidth = bm.getWidth();

		// 设置改为true之后，不会真正的去生成一个Bitmap，但是会返回这Bitmap的宽高
		op.inJustDecodeBounds = true;
		op.inSampleSize = calculateInSampleSize(op, reqWidth,reqHeight);

		op.inJustDecodeBounds = false;

		return op;
	}

	// 解码图片文件并计算解码参数
	public static BitmapFactory.Options calculateOption(String file,int reqWidth,int reqHeight) {

		final BitmapFactory.Options op = new BitmapFactory.Options();
		op.inJustDecodeBounds = true;
		// With inJustDecodeBounds set, only outWidth and outHeight are filled. No pixels are
		// allocated.
		BitmapFactory.decodeFile(file, op);
		op.inSampleSize = calculateInSampleSize(op, reqWidth, reqHeight);
		op.inJustDecodeBounds = false;

		return op;
	}

	// 计算图片的缩放比例
	public static int calculateInSampleSize(BitmapFactory.Options options,
			int reqWidth, int reqHeight) {

		final int height = options.outHeight;
		final int width = options.outWidth;
		int inSampleSize = 1;

		// When both sides are already within bounds the factor stays 1, so images are never
		// enlarged.
		if (height > reqHeight || width > reqWidth) {

			final int heightRatio = Math.round((float) height
					/ (float) reqHeight);
			final int widthRatio = Math.round((float) width / (float) reqWidth);
			// Taking the larger ratio shrinks both sides to about the bounds. Rounding can leave a
			// side slightly over, e.g. height 1100 against 800 gives round(1.375)=1.
			inSampleSize = heightRatio < widthRatio ? widthRatio : heightRatio;

		}

		return inSampleSize;
	}
	
	
}
