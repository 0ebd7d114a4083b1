package com.pridanor.ua.common.component.quickmark.camera;

import android.content.Context;
import android.hardware.Camera;
import android.os.Handler;
import android.view.SurfaceHolder;

import com.google.zxing.PlanarYUVLuminanceSource;

import java.io.IOException;

/**
 * Drives the back camera for the scanner: one instance per process, made by init and reached by
 * get. Preview frames and focus results reach a Handler only when one was asked for, one at a time.
 */
public final class CameraManager {

	private static CameraManager cameraManager;

	private final PreviewCallback previewCallback = new PreviewCallback();
	private final AutoFocusCallback autoFocusCallback = new AutoFocusCallback();
	private Camera camera;
	private boolean previewing;

	/**
	 * Makes the one instance. The context is not used: android.hardware.Camera needs none.
	 */
	public static void init(Context context) {
		if (cameraManager == null) {
			cameraManager = new CameraManager();
		}
	}

	public static CameraManager get() {
		return cameraManager;
	}

	private CameraManager() {
	}

	/**
	 * Opens the camera and shows its preview on the holder's surface. A camera that is already open
	 * is kept.
	 */
	public void openDriver(SurfaceHolder holder) throws IOException {
		if (camera == null) {
			camera = Camera.open();
			if (camera == null) {
				throw new IOException("No back camera");
			}
			camera.setPreviewDisplay(holder);
		}
	}

	public void closeDriver() {
		if (camera != null) {
			stopPreview();
			camera.release();
			camera = null;
		}
	}

	public void startPreview() {
		if (camera != null && !previewing) {
			camera.startPreview();
			previewing = true;
		}
	}

	/**
	 * Stops the preview and forgets the handlers waiting for a frame or a focus result.
	 */
	public void stopPreview() {
		if (camera != null && previewing) {
			camera.setPreviewCallback(null);
			camera.stopPreview();
			previewCallback.setHandler(null, 0);
			autoFocusCallback.setHandler(null, 0);
			previewing = false;
		}
	}

	/**
	 * The next preview frame goes to handler as message what, with the data in obj and the width and
	 * height in arg1 and arg2.
	 */
	public void requestPreviewFrame(Handler handler, int what) {
		if (camera != null && previewing) {
			previewCallback.setHandler(handler, what);
			camera.setOneShotPreviewCallback(previewCallback);
		}
	}

	/**
	 * Focuses once; when it ends, handler gets message what after a pause.
	 */
	public void requestAutoFocus(Handler handler, int what) {
		if (camera != null && previewing) {
			autoFocusCallback.setHandler(handler, what);
			camera.autoFocus(autoFocusCallback);
		}
	}

	/**
	 * The luminance of a preview frame (YUV, luminance plane first). The whole frame is decoded; the
	 * frame that the viewfinder draws only guides the user.
	 */
	public PlanarYUVLuminanceSource buildLuminanceSource(byte[] data, int width, int height) {
		return new PlanarYUVLuminanceSource(data, width, height, 0, 0, width, height, false);
	}

	private static final class PreviewCallback implements Camera.PreviewCallback {

		private Handler handler;
		private int what;

		synchronized void setHandler(Handler handler, int what) {
			this.handler = handler;
			this.what = what;
		}

		@Override
		public synchronized void onPreviewFrame(byte[] data, Camera camera) {
			// One frame per request: the handler is dropped once it has its frame.
			if (handler != null) {
				Camera.Size size = camera.getParameters().getPreviewSize();
				handler.obtainMessage(what, size.width, size.height, data).sendToTarget();
				handler = null;
			}
		}
	}

	private static final class AutoFocusCallback implements Camera.AutoFocusCallback {

		private static final long AUTO_FOCUS_INTERVAL_MS = 1500L;

		private Handler handler;
		private int what;

		synchronized void setHandler(Handler handler, int what) {
			this.handler = handler;
			this.what = what;
		}

		@Override
		public synchronized void onAutoFocus(boolean success, Camera camera) {
			if (handler != null) {
				handler.sendMessageDelayed(handler.obtainMessage(what, success), AUTO_FOCUS_INTERVAL_MS);
				handler = null;
			}
		}
	}
}
