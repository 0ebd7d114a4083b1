/*
 * Starts the backend replacement before each test and stops it after, then boots the app from the
 * manifest launcher intent. launch opens the splash, saves its screenshot, idles 1200 ms and
 * follows the screen the splash started. One test expects a fresh start to pass through the
 * welcome pages to the visitor home and a second start to skip them; the other seeds a saved login
 * and expects the main screen.
 */
package com.pridanor.mt;

import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.View;

import com.pridanor.mt.modules.account.ui.VisitorHomeActivity;
import com.pridanor.mt.modules.account.ui.WelcomeActivity;
import com.pridanor.mt.modules.main.ui.MainActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import stubs.server.BackendServer;

/**
 * The start: the launcher intent of the manifest, followed screen by screen. This is also the
 * start command (README): each screen it reaches is saved under target/screens/.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppStartTest {

	private BackendServer server;

	@Before
	public void setUp() {
		server = AppRun.startServer();
	}

	@After
	public void tearDown() {
		server.stop();
	}

	private Activity launch() {
		Intent launcher = RuntimeEnvironment.getApplication().getPackageManager()
				.getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
		Activity splash = AppRun.open(launcher);
		AppRun.screenshot(splash, "01-splash");
		// Gives the splash's posted work time to start its next screen; follow returns null if
		// nothing was started by then.
		AppRun.idle(1200);
		return AppRun.follow(splash);
	}

	@Test
	public void freshInstallShowsWelcomePagesThenVisitorHome() {
		Activity welcome = launch();
		assertTrue(welcome instanceof WelcomeActivity);
		ViewPager pager = (ViewPager) welcome.findViewById(R.id.vp_welcome);
		for (int page = 0; page < pager.getAdapter().getCount(); page++) {
			// No animation, so each screenshot shows a settled page.
			pager.setCurrentItem(page, false);
			AppRun.idle(200);
			AppRun.screenshot(welcome, "02-welcome-" + (page + 1));
		}
		welcome.findViewById(R.id.btn_welcome_close).performClick();
		Activity home = AppRun.follow(welcome);
		assertTrue(home instanceof VisitorHomeActivity);
		AppRun.idle(3000);
		AppRun.screenshot(home, "03-visitor-home");

		// a second start skips the welcome pages
		assertTrue(launch() instanceof VisitorHomeActivity);
	}

	@Test
	public void cachedLoginOpensMain() {
		// Writes the seen-welcome flag and account straight into preferences instead of going
		// through LoginActivity.
		AppRun.loginAs(server, "10001");
		assertTrue(launch() instanceof MainActivity);
	}
}
