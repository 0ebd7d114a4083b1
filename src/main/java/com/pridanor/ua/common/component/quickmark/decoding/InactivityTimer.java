/*
 * Schedules activity.finish on the UI thread after five idle minutes. Each onActivity call cancels
 * the pending finish and starts a new one, and shutdown cancels it and stops the executor for
 * good.
 */
package com.pridanor.ua.common.component.quickmark.decoding;

import android.app.Activity;

import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.TimeUnit;

/**
 * Finishes the scanning activity when nothing has been scanned for five minutes, so the camera is
 * not left on.
 */
public final class InactivityTimer {

	/**
	 * 5 × 60 × 1000 = 300000 ms.
	 */
	private static final long INACTIVITY_DELAY_MS = 5 * 60 * 1000L;

	private final Activity activity;
	private final ScheduledExecutorService timer = Executors
			.newSingleThreadScheduledExecutor(new ThreadFactory() {
				@Override
				public Thread newThread(Runnable runnable) {
					Thread thread = new Thread(runnable, "InactivityTimer");
					// A daemon thread does not keep the process alive on its own.
					thread.setDaemon(true);
					return thread;
				}
			});
	private ScheduledFuture<?> inactivityFuture;

	public InactivityTimer(Activity activity) {
		this.activity = activity;
		onActivity();
	}

	/**
	 * Starts the five minutes again.
	 */
	public synchronized void onActivity() {
		// At most one finish is ever pending.
		cancel();
		// A shut-down executor rejects new tasks, so after shutdown this call does nothing.
		if (!timer.isShutdown()) {
			inactivityFuture = timer.schedule(new Runnable() {
				@Override
				public void run() {
					// Finishing touches the activity, so it is passed to the UI thread.
					activity.runOnUiThread(new Runnable() {
						@Override
						public void run() {
							activity.finish();
						}
					});
				}
			}, INACTIVITY_DELAY_MS, TimeUnit.MILLISECONDS);
		}
	}

	public synchronized void shutdown() {
		cancel();
		timer.shutdown();
	}

	private void cancel() {
		if (inactivityFuture != null) {
			// true also interrupts the task if it has already started.
			inactivityFuture.cancel(true);
			inactivityFuture = null;
		}
	}
}
