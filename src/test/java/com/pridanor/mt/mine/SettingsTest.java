/*
 * Tests for the screens reached from the Mine menu: the settings rows, the about rows beneath
 * them, and video help. setUp starts a server, logs in as 10001 and keeps the Mine tab's
 * MainActivity in main. settingsRow and aboutRow then click their way down from there, and
 * aboutRow always passes through settingsRow's about row first. The tests check the switches
 * stored in PridanorCache, the defaults of the push notification builder, local message rows, and
 * the intents started for dialing, mail and video.
 */
package com.pridanor.mt.mine;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Notification;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ToggleButton;

import com.baidu.android.pushservice.PushManager;
import com.pridanor.mt.AppRun;
import com.pridanor.mt.R;
import com.pridanor.mt.common.cache.PridanorCache;
import com.pridanor.mt.common.db.DBUtil;
import com.pridanor.mt.common.entity.DGMessage;
import com.pridanor.mt.modules.message.dao.MessageDao;
import com.pridanor.mt.modules.mine.ui.setting.CommonUseActivity;
import com.pridanor.mt.modules.mine.ui.setting.FunctionIntroduceActivity;
import com.pridanor.mt.modules.mine.ui.setting.NewMessageActivity;
import com.pridanor.mt.modules.mine.ui.setting.WelcomePagesActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import stubs.server.BackendServer;

/** Settings and help, reached from the Mine tab's menu. */
@RunWith(RobolectricTestRunner.class)
public class SettingsTest {

	private BackendServer server;
	/**
	 * The Mine tab opened in setUp, where every helper and test starts.
	 */
	private Activity main;

	@Before
	public void setUp() {
		server = AppRun.startServer();
		AppRun.loginAs(server, "10001");
		main = MineTest.mineTab();
	}

	@After
	public void tearDown() {
		server.stop();
		MineTest.stopPush();
	}

	/** Settings, then the row with the given id. */
	private Activity settingsRow(int row) {
		// Menu row 4 is settings; each call opens a new settings activity before clicking the
		// given row and returning the screen that row started.
		Activity settings = AppRun.open(MineTest.menu(main, 4));
		settings.findViewById(row).performClick();
		return AppRun.follow(settings);
	}

	/**
	 * Goes through settingsRow with the about row, then clicks the given row on the about page and
	 * returns the screen that click started.
	 */
	private Activity aboutRow(int row) {
		Activity about = settingsRow(R.id.rl_about_application);
		about.findViewById(row).performClick();
		return AppRun.follow(about);
	}

	private static int pushDefaults() {
		// Reads notificationDefaults from push builder 1, the Notification flag bits that the
		// voice and shake switches rebuild.
		return PushManager.getNotificationBuilder(1).notificationDefaults;
	}

	@Test
	public void newMessageSwitchesRebuildTheNotificationStyle() {
		Activity notify = settingsRow(R.id.rl_new_message_notify);
		assertTrue(notify instanceof NewMessageActivity);
		ToggleButton voice = (ToggleButton) notify.findViewById(R.id.tb_voice);
		ToggleButton shake = (ToggleButton) notify.findViewById(R.id.tb_shake);
		// Both switches start on after a fresh login.
		assertTrue(voice.isChecked() && shake.isChecked());
		shake.performClick();
		// The 300 ms idle lets the switch's rebuild of the builder run before the stored flag and
		// the defaults are read; with shake off, only DEFAULT_SOUND remains.
		AppRun.idle(300);
		assertEquals(false, PridanorCache.getVibrtor(notify));
		assertEquals(Notification.DEFAULT_SOUND, pushDefaults());
		// Voice off and shake back on leaves DEFAULT_VIBRATE alone in the builder's defaults.
		voice.performClick();
		shake.performClick();
		AppRun.idle(300);
		assertEquals(Notification.DEFAULT_VIBRATE, pushDefaults());
	}

	@Test
	public void commonUseCleansNamesAndMessagesAndKeepsTheEarpieceSwitch() {
		// Seeds two saved login names and one message row, so the clean action has something to
		// remove.
		PridanorCache.saveLoginedInfo(main, java.util.Arrays.asList("13800000001", "13800000002"));
		SQLiteDatabase db = DBUtil.getInstance(main).getDB();
		DGMessage m = new DGMessage();
		m.content = "hello";
		new MessageDao().insert(m, db);
		Activity common = settingsRow(R.id.rl_common_use);
		assertTrue(common instanceof CommonUseActivity);
		common.findViewById(R.id.tb_telephone_receiver).performClick();
		// The earpiece toggle is stored at once; it reads true straight after the click, with no
		// idle.
		assertEquals(true, PridanorCache.getTelReceive(common));
		common.findViewById(R.id.rl_clean_storage_space).performClick();
		// The clean row asks first in a two-button dialog, and the right button confirms.
		ShadowDialog.getLatestDialog().findViewById(R.id.btn_common_dialog_double_right).performClick();
		assertEquals(0, PridanorCache.getUserName(common).size());
		// After the confirmation, the saved names list is empty and the message table
		// t_message_record holds no rows.
		assertEquals(0, android.database.DatabaseUtils.queryNumEntries(db, "t_message_record"));
	}

	@Test
	public void aboutShowsTheWelcomePagesToTheEnd() {
		Activity welcome = aboutRow(R.id.rl_welcome_page);
		assertTrue(welcome instanceof WelcomePagesActivity);
		ViewPager pager = (ViewPager) welcome.findViewById(R.id.vp_welcome);
		// Jumps to the last page with no animation, because the close button is clicked from
		// there.
		pager.setCurrentItem(pager.getAdapter().getCount() - 1, false);
		AppRun.idle(300);
		welcome.findViewById(R.id.btn_welcome_close).performClick();
		// Closing on the last page finishes the activity.
		assertTrue(welcome.isFinishing());
	}

	@Test
	@GraphicsMode(GraphicsMode.Mode.NATIVE)
	public void functionIntroductionShowsTheLargePicture() {
		Activity intro = aboutRow(R.id.rl_function_introduction);
		assertTrue(intro instanceof FunctionIntroduceActivity);
		View large = intro.findViewById(R.id.id_largetImageview);
		assertEquals(View.GONE, intro.findViewById(R.id.sv_scale_pic).getVisibility());
		assertEquals(View.VISIBLE, large.getVisibility());
		// createBitmap throws on a zero width or height, so the large view must already be laid
		// out with a real size; the NATIVE graphics mode lets the draw run on real pixels, and the
		// test passes if it completes.
		Bitmap shot = Bitmap.createBitmap(large.getWidth(), large.getHeight(), Bitmap.Config.ARGB_8888);
		large.draw(new Canvas(shot));
	}

	@Test
	public void helpDialsAndMails() {
		Activity help = aboutRow(R.id.rl_help_and_feedback);
		help.findViewById(R.id.ll_service_phone_number).performClick();
		Intent dial = shadowOf(help).getNextStartedActivity();
		// Tapping the phone entry starts a dial intent with a tel: URI, and tapping the mail entry
		// starts a send intent.
		assertEquals(Intent.ACTION_DIAL, dial.getAction());
		assertEquals("tel:4000000000", dial.getDataString());
		help.findViewById(R.id.ll_service_email).performClick();
		Intent mail = shadowOf(help).getNextStartedActivity();
		assertEquals(Intent.ACTION_SEND, mail.getAction());
		// EXTRA_EMAIL holds an array of addresses, so it is compared as an array.
		assertArrayEquals(new String[] { "info@service.example" }, mail.getStringArrayExtra(Intent.EXTRA_EMAIL));
	}

	@Test
	public void videoHelpOpensTheVideos() {
		// Video help is menu row 3 of the Mine tab.
		Activity video = AppRun.open(MineTest.menu(main, 3));
		// The section starts collapsed, and clicking its header row makes the list visible.
		assertEquals(View.GONE, video.findViewById(R.id.ll_buier_video_help).getVisibility());
		video.findViewById(R.id.rl_buier_video_help).performClick();
		assertEquals(View.VISIBLE, video.findViewById(R.id.ll_buier_video_help).getVisibility());
		// A video entry starts ACTION_VIEW with type video/mp4 and the file's URL as data, leaving
		// the playing to another app.
		video.findViewById(R.id.tv_video_help8).performClick();
		Intent play = shadowOf(video).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, play.getAction());
		assertEquals("video/mp4", play.getType());
		assertEquals("http://video.example/video/fabu.mp4", play.getDataString());
	}
}
