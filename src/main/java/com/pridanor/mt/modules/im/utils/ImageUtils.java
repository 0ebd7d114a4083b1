/*
 * Builds local file paths for images, thumbnails and voice files inside the Easemob PathUtil
 * directories, naming each file after the last segment of its remote URL or file name, or after
 * the current time when none is given.
 */
package com.pridanor.mt.modules.im.utils;

import android.text.TextUtils;

import com.easemob.util.PathUtil;

/**
 * 图片本地存取位置的获取
 *
 */
public class ImageUtils {
    /**
     * 获取路径
     * @param remoteUrl
     * @return
     */
	public static String getImagePath(String remoteUrl){
		// Everything after the last '/' is the name: "x/y/pic.jpg" gives "pic.jpg"; with no '/',
		// lastIndexOf gives -1, so the whole string is kept.
		String imageName = remoteUrl.substring(remoteUrl.lastIndexOf("/") + 1, remoteUrl.length());
        return PathUtil.getInstance().getImagePath()+"/"+ imageName;
	}
	
	public static String getThumbnailImagePath(String thumbRemoteUrl){
		String path;
		if (TextUtils.isEmpty(thumbRemoteUrl)) {
			// 无远程地址时以时间戳命名
			path = PathUtil.getInstance().getImagePath()+ "/" + "th"+System.currentTimeMillis();
		} else {
			String thumbImageName = thumbRemoteUrl.substring(thumbRemoteUrl.lastIndexOf("/") + 1, thumbRemoteUrl.length());
			// The "th" prefix sets thumbnails apart from full images saved under the same name in
			// the same directory.
			path = PathUtil.getInstance().getImagePath()+ "/" + "th"+thumbImageName;
		}
        return path;
	}

    public static String getVoicePath(String fileName) {
        String path = TextUtils.isEmpty(fileName)
                ? PathUtil.getInstance().getVoicePath()+ "/" + "th"+System.currentTimeMillis()
                : PathUtil.getInstance().getVoicePath()+ "/" + "th"+fileName;
        return path;
    }
}
