package com.pridanor.mt;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;

import org.robolectric.Robolectric;
import stubs.server.BackendServer;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

/**
 * Drives the app as a user would under Robolectric: starts the backend replacement once, opens
 * screens from intents, follows the screen that one opens, and saves what a screen shows.
 */
public final class AppRun {

	private AppRun() {
	}

	/** The backend replacement on the port that the pridanor.server setting names. */
	public static BackendServer startServer() {
		try {
			return new BackendServer().start(java.net.URI.create(System.getProperty("pridanor.server")).getPort());
		} catch (java.io.IOException e) {
			throw new IllegalStateException(e);
		}
	}

	/**
	 * What a login through LoginActivity leaves behind: the welcome pages seen and the user's
	 * account, with a token from the server, in PridanorCache.
	 */
	public static com.pridanor.mt.common.entity.Account loginAs(BackendServer server, String userId) {
		android.app.Application app = RuntimeEnvironment.getApplication();
		app.getSharedPreferences("my_pref", 0).edit().putString("guide_activity", "false").commit();
		com.pridanor.mt.common.entity.Account account = com.alibaba.fastjson.JSON.toJavaObject(
				server.get("users", userId), com.pridanor.mt.common.entity.Account.class);
		account.password = null;
		account.accountType = 0;
		account.loginToken = server.token(userId);
		com.pridanor.mt.common.cache.PridanorCache.saveLoginInfo(app, account);
		return account;
	}

	/** Lets the main looper run its posted work, and background work finish, for up to ms. */
	public static void idle(long ms) {
		long end = System.currentTimeMillis() + ms;
		do {
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
			try {
				Thread.sleep(20);
			} catch (InterruptedException e) {
				Thread.currentThread().interrupt();
			}
		} while (System.currentTimeMillis() < end);
	}

	/** Opens the activity that the intent names, created, started, resumed and visible. */
	public static Activity open(Intent intent) {
		try {
			Class<? extends Activity> cls = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
			ActivityController<? extends Activity> controller = Robolectric.buildActivity(cls, intent).setup();
			idle(300);
			return controller.get();
		} catch (ClassNotFoundException e) {
			throw new IllegalStateException(e);
		}
	}

	public static Activity open(Class<? extends Activity> cls) {
		return open(new Intent().setComponent(new ComponentName(RuntimeEnvironment.getApplication(), cls)));
	}

	/** Opens the screen that the given one started last, or null when it started none. */
	public static Activity follow(Activity from) {
		Intent next = shadowOf(from).getNextStartedActivity();
		return next == null ? null : open(next);
	}

	/** Draws the screen's window into target/screens/NAME.png. */
	public static File screenshot(Activity activity, String name) {
		View decor = activity.getWindow().getDecorView();
		int w = decor.getWidth() > 0 ? decor.getWidth() : 480;
		int h = decor.getHeight() > 0 ? decor.getHeight() : 800;
		if (decor.getWidth() == 0) {
			decor.measure(View.MeasureSpec.makeMeasureSpec(w, View.MeasureSpec.EXACTLY),
					View.MeasureSpec.makeMeasureSpec(h, View.MeasureSpec.EXACTLY));
			decor.layout(0, 0, w, h);
		}
		Bitmap bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
		decor.draw(new Canvas(bitmap));
		File file = new File("target/screens/" + name + ".png");
		file.getParentFile().mkdirs();
		try (FileOutputStream out = new FileOutputStream(file)) {
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		} catch (java.io.IOException e) {
			throw new IllegalStateException(e);
		}
		return file;
	}
}
