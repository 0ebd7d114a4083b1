/*
 * Runs a looper whose DecodeHandler decodes frames. Other threads reach the handler through
 * getHandler, which blocks until run has created it.
 */
package com.pridanor.ua.common.component.quickmark.decoding;

import android.os.Handler;
import android.os.Looper;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.DecodeHintType;
import com.pridanor.mt.modules.produce.ui.CaptureActivity;

import java.util.Hashtable;
import java.util.Vector;
import java.util.concurrent.CountDownLatch;

/**
 * The thread that decodes preview frames, so the camera and the screen never wait for zxing.
 */
final class DecodeThread extends Thread {

	private final CaptureActivity activity;
	private final Hashtable<DecodeHintType, Object> hints = new Hashtable<DecodeHintType, Object>();
	/**
	 * Opened once run has assigned the handler. The latch also makes that assignment visible to
	 * waiting threads.
	 */
	private final CountDownLatch handlerInitLatch = new CountDownLatch(1);
	private Handler handler;

	DecodeThread(CaptureActivity activity, Vector<BarcodeFormat> decodeFormats,
			String characterSet) {
		this.activity = activity;
		if (decodeFormats != null && !decodeFormats.isEmpty()) {
			hints.put(DecodeHintType.POSSIBLE_FORMATS, decodeFormats);
		}
		if (characterSet != null) {
			hints.put(DecodeHintType.CHARACTER_SET, characterSet);
		}
	}

	/**
	 * The decode handler, once the thread's looper runs.
	 */
	Handler getHandler() {
		boolean interrupted = false;
		while (true) {
			try {
				// Keeps waiting through interrupts, since returning early would hand back a null
				// handler.
				handlerInitLatch.await();
				break;
			} catch (InterruptedException e) {
				interrupted = true;
			}
		}
		if (interrupted) {
			// Restores the interrupt that was swallowed while waiting.
			Thread.currentThread().interrupt();
		}
		return handler;
	}

	@Override
	public void run() {
		Looper.prepare();
		// Created after Looper.prepare, so the handler is bound to this thread's looper.
		handler = new DecodeHandler(activity, hints);
		handlerInitLatch.countDown();
		Looper.loop();
	}
}
