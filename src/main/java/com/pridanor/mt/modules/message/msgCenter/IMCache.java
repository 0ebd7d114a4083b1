/*
 * Holds static, process-wide maps for chat state: file-transfer listeners and download ids, voice
 * players and their animations, and messages keyed by string. clear empties every map, calling
 * stopSound first so that any players still held are stopped and released before their references
 * are dropped.
 */
package com.pridanor.mt.modules.message.msgCenter;

import android.annotation.SuppressLint;
import android.graphics.drawable.AnimationDrawable;
import android.media.MediaPlayer;

import com.pridanor.mt.common.entity.DGMessage;
import com.pridanor.mt.common.entity.MediaPlayerRecord;

import java.util.HashMap;
import java.util.Map;

import org.jivesoftware.smackx.filetransfer.FileTransferListener;

/**
 * 存放聊天需要的数据
 */
@SuppressLint("UseSparseArrays")
public class IMCache {
	/**文件传输监听者*/
	public static HashMap<Integer, FileTransferListener> fileTransferListenerCache = new HashMap<Integer, FileTransferListener>();
	/**文件传输下载id*/
	public static HashMap<Integer, Long> fileDownloadIdCache = new HashMap<Integer, Long>();
	/**正在播放语音的封装引用*/
	public static HashMap<Integer, MediaPlayerRecord> soundPlayCache = new HashMap<Integer, MediaPlayerRecord>();
	/**正在执行播放动画*/
	public static HashMap<Integer, AnimationDrawable> soundAnimationDrawable = new HashMap<Integer, AnimationDrawable>();
	/**聊天发送消息*/
	public static Map<String,DGMessage> uploadMessage = new HashMap<String,DGMessage>();
	public static Map<String,DGMessage> downloadMessage = new HashMap<String,DGMessage>();

	public IMCache(){
		super();
	}
	
	public static void clear(){
		fileTransferListenerCache.clear();
		fileDownloadIdCache.clear();
		// Must run before soundPlayCache.clear, because stopSound reads the players out of that
		// map.
		stopSound();
		soundPlayCache.clear();
		soundAnimationDrawable.clear();
		uploadMessage.clear();
		downloadMessage.clear();
	}
	
	public static void stopSound() {
		MediaPlayerRecord mediaPlayerRecord = null;
		// Looks up the keys 0 through size()-1, so a player is stopped and released only if it is
		// stored under one of those integer keys.
		for (int i = 0; i < soundPlayCache.size(); i++) {
			mediaPlayerRecord = soundPlayCache.get(i);
			if (mediaPlayerRecord != null) {
				MediaPlayer mediaPlayer = mediaPlayerRecord.mediaPlayer;
				mediaPlayer.stop();
				mediaPlayer.release();
			}
		}
		AnimationDrawable animationDrawable = null;
		// Animations are only stopped, not released, and the same key range applies as for the
		// players.
		for (int i = 0; i < soundAnimationDrawable.size(); i++) {
			animationDrawable = soundAnimationDrawable.get(i);
			if (animationDrawable != null) {
				animationDrawable.stop();
			}
		}
	}

}
