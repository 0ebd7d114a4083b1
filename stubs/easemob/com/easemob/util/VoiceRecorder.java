/*
 * Stands in for the EaseMob chat SDK (com.easemob), which no registry serves. Records a voice note
 * with android.media.MediaRecorder (AMR, mono, 8 kHz) into the chat sound folder. While it records,
 * the handler gets the microphone level ten times a second as msg.what, from 0 to 13.
 */
package com.easemob.util;

import android.content.Context;
import android.media.MediaRecorder;
import android.os.Handler;
import android.os.Message;

import com.easemob.EMError;
import com.easemob.chat.EMChatManager;

import java.io.File;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class VoiceRecorder {

	private final Handler handler;
	private MediaRecorder recorder;
	private volatile boolean recording;
	private long startTime;
	private File file;
	private String voiceFilePath;

	public VoiceRecorder(Handler handler) {
		this.handler = handler;
	}

	/** Starts recording; returns the file's path. */
	public String startRecording(String appKey, String toChatUsername, Context context) {
		discardRecording();
		file = new File(PathUtil.getInstance().getVoicePath(), getVoiceFileName(EMChatManager.getInstance().getCurrentUser()));
		voiceFilePath = file.getAbsolutePath();
		final MediaRecorder mediaRecorder = new MediaRecorder();
		mediaRecorder.setAudioSource(MediaRecorder.AudioSource.MIC);
		mediaRecorder.setOutputFormat(MediaRecorder.OutputFormat.AMR_NB);
		mediaRecorder.setAudioEncoder(MediaRecorder.AudioEncoder.AMR_NB);
		mediaRecorder.setAudioChannels(1);
		mediaRecorder.setAudioSamplingRate(8000);
		mediaRecorder.setOutputFile(voiceFilePath);
		try {
			mediaRecorder.prepare();
		} catch (IOException e) {
			mediaRecorder.release();
			throw new IllegalStateException("cannot record to " + voiceFilePath, e);
		}
		recorder = mediaRecorder;
		mediaRecorder.start();
		recording = true;
		startTime = System.currentTimeMillis();
		new Thread(() -> {
			try {
				while (recording) {
					Message msg = new Message();
					msg.what = mediaRecorder.getMaxAmplitude() * 13 / 0x7FFF;
					handler.sendMessage(msg);
					Thread.sleep(100);
				}
			} catch (IllegalStateException | InterruptedException e) {
				// the recorder was stopped meanwhile
			}
		}, "VoiceRecorder").start();
		return voiceFilePath;
	}

	/** Stops and deletes the recording. */
	public void discardRecording() {
		if (recorder == null) {
			return;
		}
		recording = false;
		try {
			recorder.stop();
		} catch (RuntimeException e) {
			// stopped before any sound was taken: there is nothing to keep anyway
		}
		recorder.release();
		recorder = null;
		if (file != null && file.isFile()) {
			file.delete();
		}
	}

	/**
	 * Stops recording; returns the length in whole seconds, or EMError.INVALID_FILE when the
	 * recorder left no sound (no permission to record).
	 */
	public int stopRecoding() {
		if (recorder == null) {
			return 0;
		}
		recording = false;
		try {
			recorder.stop();
		} finally {
			recorder.release();
			recorder = null;
		}
		if (!file.isFile() || file.length() == 0) {
			file.delete();
			return EMError.INVALID_FILE;
		}
		return (int) ((System.currentTimeMillis() - startTime) / 1000);
	}

	public boolean isRecording() {
		return recording;
	}

	public String getVoiceFilePath() {
		return voiceFilePath;
	}

	/** The name of a new recording by that user: the user, the time to the second, ".amr". */
	public String getVoiceFileName(String uid) {
		return uid + new SimpleDateFormat("yyyyMMddHHmmss", Locale.US).format(new Date()) + ".amr";
	}
}
