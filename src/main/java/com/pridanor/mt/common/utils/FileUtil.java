/*
 * Helpers for local files: resolve a picked Uri to a filesystem path, read a media file's
 * duration, classify a path by its lowercase extension, and open a file in another app. The
 * extension checks and openFile all go through getSuffix. The three open methods all go through
 * view, which adds NEW_TASK so that a non-Activity context can start the viewer.
 */
package com.pridanor.mt.common.utils;

import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.media.MediaMetadataRetriever;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.webkit.MimeTypeMap;

import com.pridanor.ua.common.utils.log.LogUtil;
import com.pridanor.ua.common.utils.sys.SdcardUtil;

import java.io.File;
import java.util.Locale;

/**
 * 本地文件工具类
 */
public class FileUtil {

	private static final String TAG = FileUtil.class.getSimpleName();

	private static final String[] IMAGE_SUFFIXES = { "jpg", "jpeg", "png", "gif", "bmp", "webp" };

	private static final String[] VIDEO_SUFFIXES = { "mp4", "3gp", "avi", "mkv", "mov", "wmv", "flv", "rmvb" };

	private FileUtil() {
	}

	/**
	 * SD卡根目录路径
	 */
	public static String getSDPath() {
		// Returns the primary external storage path without checking that it is mounted;
		// isExistSDCard answers that.
		return Environment.getExternalStorageDirectory().getPath();
	}

	public static boolean isExistSDCard() {
		return SdcardUtil.isExitsSdcard();
	}

	public static boolean fileExist(String path) {
		// A null path counts as absent rather than throwing.
		return path != null && new File(path).exists();
	}

	/**
	 * 由选择图片/视频/文件返回的 Uri 得到文件路径: file:// gives its path, content:// the
	 * MediaStore DATA column. Null when neither gives one.
	 */
	public static String getPath(Context context, Uri uri) {
		if (uri == null) {
			return null;
		}
		if (ContentResolver.SCHEME_FILE.equals(uri.getScheme())) {
			return uri.getPath();
		}
		if (ContentResolver.SCHEME_CONTENT.equals(uri.getScheme())) {
			// Only the DATA column is requested; a provider without that column makes
			// getColumnIndexOrThrow throw, and the catch turns that into a null result.
			String[] projection = { MediaStore.MediaColumns.DATA };
			Cursor cursor = null;
			try {
				cursor = context.getContentResolver().query(uri, projection, null, null, null);
				if (cursor != null && cursor.moveToFirst()) {
					return cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.MediaColumns.DATA));
				}
			} catch (Exception e) {
				LogUtil.e(TAG, e, e.getMessage());
			} finally {
				if (cursor != null) {
					cursor.close();
				}
			}
		}
		return null;
	}

	/**
	 * 音频/视频文件时长, 单位毫秒; 读不出时为0
	 */
	public static int getVideoDuration(String path) {
		MediaMetadataRetriever retriever = new MediaMetadataRetriever();
		try {
			retriever.setDataSource(path);
			String duration = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION);
			// The value is a decimal string of milliseconds; a non-numeric value throws
			// NumberFormatException, which falls into the catch and gives 0.
			return duration == null ? 0 : Integer.parseInt(duration);
		} catch (Exception e) {
			LogUtil.e(TAG, e, "getVideoDuration ", path);
			return 0;
		} finally {
			try {
				// Runs whether or not reading succeeded, so the native retriever is always freed;
				// a failure here is only logged, so it cannot replace the value already being
				// returned.
				retriever.release();
			} catch (Exception e) {
				LogUtil.e(TAG, e, e.getMessage());
			}
		}
	}

	public static boolean isImageSuffix(String path) {
		return hasSuffix(path, IMAGE_SUFFIXES);
	}

	public static boolean isVideoSuffix(String path) {
		return hasSuffix(path, VIDEO_SUFFIXES);
	}

	/**
	 * 用系统的图片查看器打开
	 */
	public static void showPhoto(Context context, String path) {
		view(context, new File(path), "image/*");
	}

	/**
	 * 用系统的视频播放器打开
	 */
	public static void playVideo(Context context, String path) {
		view(context, new File(path), "video/*");
	}

	/**
	 * 按扩展名对应的类型用系统应用打开文件
	 */
	public static void openFile(Context context, File file) {
		String type = MimeTypeMap.getSingleton().getMimeTypeFromExtension(getSuffix(file.getName()));
		view(context, file, type == null ? "*/*" : type);
	}

	private static void view(Context context, File file, String type) {
		Intent intent = new Intent(Intent.ACTION_VIEW);
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		intent.setDataAndType(Uri.fromFile(file), type);
		context.startActivity(intent);
	}

	private static boolean hasSuffix(String path, String[] suffixes) {
		String suffix = getSuffix(path);
		for (String s : suffixes) {
			// Exact comparison against the lowercase lists, so "PHOTO.JPG" still matches through
			// getSuffix.
			if (s.equals(suffix)) {
				return true;
			}
		}
		return false;
	}

	/**
	 * 小写扩展名, 不含点; 没有扩展名时为 ""
	 */
	private static String getSuffix(String path) {
		if (path == null) {
			return "";
		}
		int dot = path.lastIndexOf('.');
		// A dot inside a directory name, as in "/sdcard/my.dir/file", lies before the last
		// separator and so gives "" instead of "dir/file".
		if (dot < 0 || dot < path.lastIndexOf(File.separatorChar)) {
			return "";
		}
		// A trailing dot, as in "name.", gives "".
		return path.substring(dot + 1).toLowerCase(Locale.US);
	}
}
