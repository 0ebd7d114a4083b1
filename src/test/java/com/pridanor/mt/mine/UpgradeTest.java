/*
 * Tests the version check reached through Settings, About and Version update, against the upgrade
 * records the BackendServer holds. check walks that path from a fresh Mine tab, clears earlier
 * dialogs and presses check, so a test then sees only the dialog the answer produced, or none. One
 * test takes the optional offer and then drives UpgradeUtil's download directly. The other
 * replaces the server's upgrade records to get first no offer, then a forced one, on the same
 * screen.
 */
package com.pridanor.mt.mine;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Environment;
import android.view.View;
import android.widget.Button;

import com.alibaba.fastjson.JSON;
import com.pridanor.mt.AppRun;
import com.pridanor.mt.R;
import com.pridanor.mt.modules.mine.upgrade.manager.UpgradeUtil;
import com.pridanor.mt.modules.mine.upgrade.update.Upgrade;
import com.pridanor.mt.modules.mine.ui.setting.VersionUpdateActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import stubs.server.BackendServer;

/** Version update from About: the server compares the installed version (1) with its latest. */
@RunWith(RobolectricTestRunner.class)
public class UpgradeTest {

	private BackendServer server;

	@Before
	public void setUp() {
		server = AppRun.startServer();
		AppRun.loginAs(server, "10001");
	}

	@After
	public void tearDown() {
		server.stop();
		MineTest.stopPush();
	}

	/** Mine, Settings, About, Version update, then "check". */
	private Activity check() {
		Activity settings = AppRun.open(MineTest.menu(MineTest.mineTab(), 4));
		settings.findViewById(R.id.rl_about_application).performClick();
		Activity about = AppRun.follow(settings);
		about.findViewById(R.id.rl_system_hint).performClick();
		Activity update = AppRun.follow(about);
		assertTrue(update instanceof VersionUpdateActivity);
		// Resetting here means getLatestDialog later returns only a dialog shown by the check, or
		// null when the check shows none.
		ShadowDialog.reset();
		update.findViewById(R.id.ll_center_about_update).performClick();
		// 1500 ms of idle lets the upgrade request answer and its dialog or toast appear.
		AppRun.idle(1500);
		return update;
	}

	/**
	 * Reads a button by id from a dialog the app built.
	 */
	private static Button button(Dialog d, int id) {
		return (Button) d.findViewById(id);
	}

	@Test
	public void optionalUpdateOpensTheNewVersionAndDownloadsIt() throws Exception {
		Activity update = check();
		Dialog d = ShadowDialog.getLatestDialog();
		// In the optional offer, the button with the ok id is labelled cancel, so the cancel id is
		// the button that opens the new version's page.
		assertEquals(update.getString(R.string.cancel), button(d, R.id.dialog_button_ok).getText().toString());
		button(d, R.id.dialog_button_cancel).performClick();
		Intent browse = shadowOf(update).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, browse.getAction());
		// The page URL is the server's base address plus the apk path of its latest upgrade
		// record.
		assertEquals(server.base + "/apk/pridanor-2.0.0.apk", browse.getDataString());

		// the download path fetches the file that the server names and hands it to the installer
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		// Storage is marked mounted before the download starts; the record with id 2 is read from
		// the server as JSON and converted to Upgrade for the call.
		UpgradeUtil.getInstance().downUpgrade(JSON.toJavaObject(server.get("upgrade", "2"), Upgrade.class));
		AppRun.idle(3000);
		Intent install = shadowOf(update).getNextStartedActivity();
		assertEquals("application/vnd.android.package-archive", install.getType());
		byte[] apk = java.nio.file.Files.readAllBytes(new java.io.File(install.getData().getPath()).toPath());
		// The install intent's data path is read as a file, and its bytes must equal the body the
		// server served.
		assertArrayEquals("placeholder apk".getBytes("UTF-8"), apk);
	}

	@Test
	public void upgradeAnswerForACurrentAndAnOldVersion() {
		// Removes every upgrade record, so the record loaded next is the only answer.
		server.kind("upgrade").clear();
		// versionCode 1 equals the installed version 1, so the check shows no dialog, only the
		// no-update toast.
		server.load("{\"upgrade\": [{\"versionCode\": \"1\", \"versionName\": \"1.0\", \"forceBelow\": \"1\"}]}");
		Activity update = check();
		assertNull(ShadowDialog.getLatestDialog());
		assertEquals(update.getString(R.string.upgrade_no_update), ShadowToast.getTextOfLatestToast());

		// A record with versionCode 3 and forceBelow 2, above the installed version 1, is expected
		// to give a forced offer.
		server.load("{\"upgrade\": [{\"versionCode\": \"3\", \"versionName\": \"3.0.0\", \"forceBelow\": \"2\", \"updateUrl\": \"{base}/apk/pridanor-3.0.0.apk\"}]}");
		// Same screen, pressed again without a reset; no dialog was shown before, so the latest
		// dialog is this answer's.
		update.findViewById(R.id.ll_center_about_update).performClick();
		AppRun.idle(1500);
		Dialog forced = ShadowDialog.getLatestDialog();
		assertEquals(update.getString(R.string.upgrade_now), button(forced, R.id.dialog_button_ok).getText().toString());
		assertEquals(View.GONE, button(forced, R.id.dialog_button_cancel).getVisibility());
		// A forced offer hides its cancel button and cannot be dismissed with back or an outside
		// tap.
		assertFalse(shadowOf(forced).isCancelable());
	}
}
