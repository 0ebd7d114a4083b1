/*
 * Runs on DecodeThread's looper. Each R.id.decode message carries one frame from CameraManager's
 * preview callback. The frame is turned into luminance through CameraManager and read by zxing,
 * and the answer is posted to the activity's handler, which requests the next frame or shows the
 * result.
 */
package com.pridanor.ua.common.component.quickmark.decoding;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.DecodeHintType;
import com.google.zxing.MultiFormatReader;
import com.google.zxing.PlanarYUVLuminanceSource;
import com.google.zxing.ReaderException;
import com.google.zxing.Result;
import com.google.zxing.common.HybridBinarizer;
import com.pridanor.mt.R;
import com.pridanor.mt.modules.produce.ui.CaptureActivity;
import com.pridanor.ua.common.component.quickmark.camera.CameraManager;

import java.util.Hashtable;

/**
 * Decodes one preview frame per R.id.decode message on the decode thread and answers the activity's
 * handler with R.id.decode_succeeded (the Result, and the frame as a grey Bitmap) or
 * R.id.decode_failed. R.id.quit ends the thread.
 */
final class DecodeHandler extends Handler {

	/**
	 * The Bundle key CaptureActivityHandler reads the thumbnail back with.
	 */
	static final String BARCODE_BITMAP = "barcode_bitmap";

	private final CaptureActivity activity;
	private final MultiFormatReader multiFormatReader = new MultiFormatReader();

	DecodeHandler(CaptureActivity activity, Hashtable<DecodeHintType, Object> hints) {
		this.activity = activity;
		// Hints are fixed for the reader's life: the formats and charset DecodeThread was given.
		multiFormatReader.setHints(hints);
	}

	@Override
	public void handleMessage(Message message) {
		switch (message.what) {
		case R.id.decode:
			// The frame bytes travel in obj, with the width and height in arg1 and arg2, as
			// CameraManager's PreviewCallback packs them.
			decode((byte[]) message.obj, message.arg1, message.arg2);
			break;
		case R.id.quit:
			// Stops Looper.loop in DecodeThread.run, so the thread ends and the join in
			// quitSynchronously returns.
			Looper.myLooper().quit();
			break;
		default:
			break;
		}
	}

	private void decode(byte[] data, int width, int height) {
		PlanarYUVLuminanceSource source = CameraManager.get().buildLuminanceSource(data, width, height);
		Result rawResult = null;
		try {
			rawResult = multiFormatReader.decodeWithState(new BinaryBitmap(new HybridBinarizer(source)));
		} catch (ReaderException re) {
			// No code in this frame.
		} finally {
			// Clears the reader's state after each frame, found or not, so the next decode starts
			// fresh.
			multiFormatReader.reset();
		}
		Handler activityHandler = activity.getHandler();
		if (rawResult != null) {
			Message message = Message.obtain(activityHandler, R.id.decode_succeeded, rawResult);
			Bundle bundle = new Bundle();
			// The grey thumbnail is rendered from the same luminance source the code was read
			// from.
			bundle.putParcelable(BARCODE_BITMAP, Bitmap.createBitmap(source.renderThumbnail(), source.getThumbnailWidth(),
					source.getThumbnailHeight(), Bitmap.Config.ARGB_8888));
			message.setData(bundle);
			message.sendToTarget();
		} else {
			// Failure carries no data; the activity handler just asks for another frame.
			Message.obtain(activityHandler, R.id.decode_failed).sendToTarget();
		}
	}
}
