/*
 * Plays a voice message when its bubble is tapped, with one playback at a time across the whole
 * chat list. The static isPlaying and currentPlayListener, together with the activity's playMsgId,
 * record which listener and message are playing. onClick stops that listener first and then plays;
 * stopPlayVoice clears all three and redraws the list. Playback prepares asynchronously, ends
 * through the completion or error callback, and marks a received message as listened on its first
 * play.
 */
package com.pridanor.mt.modules.im.utils;

import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.Drawable;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.text.TextUtils;
import android.view.View;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.easemob.chat.EMChatManager;
import com.easemob.chat.EMMessage;
import com.easemob.chat.VoiceMessageBody;
import com.pridanor.mt.R;
import com.pridanor.mt.common.cache.PridanorCache;
import com.pridanor.mt.common.utils.ToastUtil;
import com.pridanor.mt.modules.im.DGChatActivity;

import java.io.File;

/**
 * 点击语音消息：用MediaPlayer播放，播放时图标显示动画。同一时间只播放一条，再点正在播放的那条则停止。
 */
public class VoicePlayClickListener implements View.OnClickListener {

	/** 是否有语音正在播放 */
	public static boolean isPlaying = false;
	/** 正在播放的那条语音的监听器，isPlaying为true时不为null */
	public static VoicePlayClickListener currentPlayListener = null;

	private EMMessage message;
	private VoiceMessageBody voiceBody;
	private ImageView voiceIconView;
	private ImageView unreadVoiceView;
	private BaseAdapter adapter;
	private DGChatActivity activity;
	private MediaPlayer mediaPlayer;

	/**
	 * unreadVoiceView is the unread dot of a received voice message; null for a sent one.
	 */
	public VoicePlayClickListener(EMMessage message, ImageView voiceIconView, ImageView unreadVoiceView, BaseAdapter adapter, DGChatActivity activity) {
		this.message = message;
		this.voiceBody = (VoiceMessageBody) message.getBody();
		this.voiceIconView = voiceIconView;
		this.unreadVoiceView = unreadVoiceView;
		this.adapter = adapter;
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		if (isPlaying) {
			// Compared before stopping, because stopPlayVoice resets playMsgId to null; tapping
			// the playing message therefore only stops it, while tapping another one stops the old
			// playback and goes on to play the new one.
			boolean isSameMessage = message.getMsgId() != null && message.getMsgId().equals(activity.playMsgId);
			currentPlayListener.stopPlayVoice();
			if (isSameMessage) {
				return;
			}
		}
		// 本地文件存在时播放本地文件，否则播放服务器上的文件
		String path = voiceBody.getLocalUrl();
		// A local path that is empty or points at a missing file falls back to the remote URL,
		// which MediaPlayer can stream.
		if (TextUtils.isEmpty(path) || !new File(path).exists()) {
			path = voiceBody.getRemoteUrl();
		}
		if (TextUtils.isEmpty(path)) {
			ToastUtil.showShortToast(activity, "语音文件不存在");
			return;
		}
		playVoice(path);
	}

	public void playVoice(String filePath) {
		AudioManager audioManager = (AudioManager) activity.getSystemService(Context.AUDIO_SERVICE);
		mediaPlayer = new MediaPlayer();
		// 设置中选择了听筒播放时用听筒，否则用扬声器
		if (PridanorCache.getTelReceive(activity)) {
			// The setting comes from CommonUseActivity: in-call mode with the voice-call stream
			// sends the sound to the earpiece, and normal mode with the music stream sends it to
			// the loudspeaker.
			audioManager.setSpeakerphoneOn(false);
			audioManager.setMode(AudioManager.MODE_IN_CALL);
			mediaPlayer.setAudioStreamType(AudioManager.STREAM_VOICE_CALL);
		} else {
			audioManager.setMode(AudioManager.MODE_NORMAL);
			audioManager.setSpeakerphoneOn(true);
			mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
		}
		try {
			mediaPlayer.setDataSource(filePath);
			mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
				@Override
				public void onCompletion(MediaPlayer mp) {
					stopPlayVoice();
				}
			});
			mediaPlayer.setOnErrorListener(new MediaPlayer.OnErrorListener() {
				@Override
				public boolean onError(MediaPlayer mp, int what, int extra) {
					stopPlayVoice();
					ToastUtil.showShortToast(activity, "语音播放失败");
					// Returning true marks the error as handled, so MediaPlayer does not also call
					// the completion listener.
					return true;
				}
			});
			// prepareAsync returns at once, so playback begins here only when the source is ready,
			// which keeps the UI thread free while a remote file loads.
			mediaPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
				@Override
				public void onPrepared(MediaPlayer mp) {
					mp.start();
				}
			});
			mediaPlayer.prepareAsync();
			// The shared state is set only after the source was accepted, so a failing
			// setDataSource leaves it as stopPlayVoice left it.
			isPlaying = true;
			currentPlayListener = this;
			activity.playMsgId = message.getMsgId();
			showAnimation();
			// 收到的语音第一次播放后标为已听
			if (message.direct == EMMessage.Direct.RECEIVE && !message.isListened()) {
				EMChatManager.getInstance().setMessageListened(message);
				if (unreadVoiceView != null) {
					unreadVoiceView.setVisibility(View.INVISIBLE);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
			mediaPlayer.release();
			mediaPlayer = null;
			ToastUtil.showShortToast(activity, "语音播放失败");
		}
	}

	/**
	 * 播放时的动画
	 */
	private void showAnimation() {
		if (message.direct == EMMessage.Direct.RECEIVE) {
			voiceIconView.setImageResource(R.anim.voice_from_icon);
		} else {
			voiceIconView.setImageResource(R.anim.voice_to_icon);
		}
		Drawable drawable = voiceIconView.getDrawable();
		if (drawable instanceof AnimationDrawable) {
			((AnimationDrawable) drawable).start();
		}
	}

	/**
	 * 停止播放，图标恢复为静止
	 */
	public void stopPlayVoice() {
		Drawable drawable = voiceIconView.getDrawable();
		if (drawable instanceof AnimationDrawable) {
			((AnimationDrawable) drawable).stop();
		}
		if (message.direct == EMMessage.Direct.RECEIVE) {
			voiceIconView.setImageResource(R.drawable.chatfrom_voice_playing);
		} else {
			voiceIconView.setImageResource(R.drawable.chatto_voice_playing);
		}
		// mediaPlayer is null when playback never started or was already stopped, so a second stop
		// only resets the icon and the shared state.
		if (mediaPlayer != null) {
			if (mediaPlayer.isPlaying()) {
				mediaPlayer.stop();
			}
			mediaPlayer.release();
			mediaPlayer = null;
		}
		isPlaying = false;
		currentPlayListener = null;
		activity.playMsgId = null;
		// Refreshes the list so its rows are redrawn with the new state.
		adapter.notifyDataSetChanged();
	}
}
