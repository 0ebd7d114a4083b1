/*
 * Drives the authentication page and its three detail screens through Robolectric, against a
 * backend replacement that setUp starts and tearDown stops for each test. Each test logs in as a
 * backend user, opens the page with authentic(), clicks a row, opens the screen that click started
 * through ClientTest.detail, fills the form with type and pick, and submits. It then checks two
 * things: the state text the screen shows and the record the backend stored. The helpers are
 * static and package-visible, so FundTest reuses text and type. AppRun.idle follows each action
 * before views are read.
 */
package com.pridanor.mt.mine;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.pridanor.mt.AppRun;
import com.pridanor.mt.R;
import com.pridanor.mt.common.cache.PridanorCache;
import com.pridanor.mt.common.utils.UploadUtil;
import com.pridanor.mt.modules.home.ui.CommonWebviewActivity;
import com.pridanor.mt.modules.mine.ui.authentic.AuthenticActivity;
import com.pridanor.mt.modules.mine.ui.authentic.CapitalAuthenticActivity;
import com.pridanor.mt.modules.mine.ui.authentic.LandAuthenticActivity;
import com.pridanor.mt.modules.mine.ui.authentic.NameAuthenticActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;

import stubs.server.BackendServer;

/** Real-name, qualification and field authentication from the authentication page. */
@RunWith(RobolectricTestRunner.class)
public class AuthenticTest {

	/**
	 * Started anew in setUp and stopped in tearDown, so each test works on its own server
	 * instance.
	 */
	private BackendServer server;

	@Before
	public void setUp() {
		server = AppRun.startServer();
	}

	@After
	public void tearDown() {
		server.stop();
	}

	/** The authentication page, as the host starts it, once the states have loaded. */
	static ActivityController<Activity> authentic() {
		// castController only narrows the generic type so the controller can go to
		// ClientTest.detail and back; setup() takes the activity through create, start and resume.
		ActivityController<Activity> c = ClientTest.castController(org.robolectric.Robolectric.buildActivity(AuthenticActivity.class)).setup();
		// Callers read the row texts right after this returns, so the wait must outlast the
		// loading of the states.
		AppRun.idle(2000);
		return c;
	}

	/**
	 * Casts to TextView, so it also reads EditText and Button views; the branch bank button is
	 * read this way once a branch is picked.
	 */
	static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	/**
	 * setText fires the field's text watchers as typing would, without any key events.
	 */
	static void type(Activity a, int id, String s) {
		((EditText) a.findViewById(id)).setText(s);
	}

	/** Picks row (adapter index) of the list dialog that opened last, and confirms. */
	static void pick(int row) {
		// The dialog must already be open and loaded; callers click its button and idle first.
		Dialog d = ShadowDialog.getLatestDialog();
		((ListView) d.findViewById(R.id.lv_choose_bank)).performItemClick(null, row + 1, row + 1);
		// The row click alone is followed by the right-hand button to confirm the choice.
		d.findViewById(R.id.btn_common_dialog_double_right).performClick();
	}

	@Test
	public void realNameSubmissionGoesPending() {
		AppRun.loginAs(server, "10005");
		ActivityController<Activity> page = authentic();
		// For 10005 the qualification row is hidden, while 10004 in the other tests gets the field
		// and qualification rows.
		assertEquals(View.GONE, page.get().findViewById(R.id.rl_capital_authentic).getVisibility());
		assertEquals(page.get().getString(R.string.unauthentication), text(page.get(), R.id.tv_name_authentic));
		page.get().findViewById(R.id.rl_name_authentic).performClick();
		Activity name = ClientTest.detail(page);
		assertTrue(name instanceof NameAuthenticActivity);
		AppRun.idle(1500);

		name.findViewById(R.id.tv_select_province).performClick();
		// Position 1 of the province pop-up; the next asserts show it sets Jiangsu and fills the
		// city with Nanjing.
		ClientTest.popupList().performItemClick(null, 1, 1);
		AppRun.idle(1500);
		assertEquals("Jiangsu", text(name, R.id.tv_select_province));
		assertEquals("Nanjing", text(name, R.id.tv_select_city));
		name.findViewById(R.id.btn_opening_head_bank).performClick();
		AppRun.idle(1500);
		// First head bank, then, once the branch list for it has loaded, its first branch.
		pick(0);
		name.findViewById(R.id.btn_opening_branch_bank).performClick();
		AppRun.idle(1500);
		pick(0);
		assertEquals("Industrial Bank Shanghai Branch", text(name, R.id.btn_opening_branch_bank));
		type(name, R.id.et_name_of_company, "Hangzhou Green Energy Equipment Co., Ltd.");
		type(name, R.id.et_IC_register_no, "330100000000005");
		type(name, R.id.et_company_to_account, "6222000000000005");
		type(name, R.id.et_phone, "13800000005");
		// Submitting leaves the user on the same screen, which switches its state text to
		// authenticating.
		name.findViewById(R.id.bt_name_submit_audit).performClick();
		AppRun.idle(1500);
		assertEquals(name.getString(R.string.authenticating), text(name, R.id.tv_name_state));

		JSONObject stored = server.get("realname", "10005");
		// The backend record holds status 2 and the branch number of the branch chosen by the
		// second pick(0).
		assertEquals(2, stored.getIntValue("status"));
		assertEquals("309290000011", stored.getString("subBranchNo"));
		// finish() marks the screen finishing, which back asserts before it resumes the page and
		// lets it reload the states.
		name.finish();
		ClientTest.back(page, name);
		assertEquals(page.get().getString(R.string.authenticating), text(page.get(), R.id.tv_name_authentic));
		// the pending record comes back with the names of its province and city
		page.get().findViewById(R.id.rl_name_authentic).performClick();
		Activity again = ClientTest.detail(page);
		assertEquals("Jiangsu", text(again, R.id.tv_select_province));
		assertEquals("Nanjing", text(again, R.id.tv_select_city));
	}

	@Test
	public void passedRealNameConfirmsTheBankOnTheBankPage() {
		// bankaudit is set to 0 before login, so the cached login starts at 0 and the last assert
		// sees it turn to 1.
		server.get("users", "10001").put("bankaudit", 0);
		AppRun.loginAs(server, "10001");
		ActivityController<Activity> page = authentic();
		assertEquals(page.get().getString(R.string.authenticated), text(page.get(), R.id.tv_name_authentic));
		page.get().findViewById(R.id.rl_name_authentic).performClick();
		// Built from the intent the page started, with setup() running the name screen to resumed.
		ActivityController<Activity> name = ClientTest.castController(org.robolectric.Robolectric
				.buildActivity(NameAuthenticActivity.class, shadowOf(page.get()).getNextStartedActivity())).setup();
		// For an authenticated user the submit button starts the bank web page for a result; extra
		// 1007 sets the web page's type.
		name.get().findViewById(R.id.bt_name_submit_audit).performClick();
		AppRun.idle(1500);
		Intent bank = shadowOf(name.get()).getNextStartedActivityForResult().intent;
		assertEquals(CommonWebviewActivity.class.getName(), bank.getComponent().getClassName());
		assertEquals(1007, bank.getIntExtra("commonwebview.webview.type", 0));
		Activity web = AppRun.open(bank);
		web.findViewById(R.id.common_btn_back).performClick();
		assertEquals(1007, shadowOf(web).getResultCode());
		// The result the web page set is handed to the name screen by hand, with the same request
		// intent and code 1007.
		shadowOf(name.get()).receiveResult(bank, 1007, null);
		AppRun.idle(1500);
		assertEquals(1, PridanorCache.getLoginInfo(name.get()).bankaudit);
	}

	@Test
	public void qualificationUploadsTheLicencePhoto() throws Exception {
		AppRun.loginAs(server, "10004");
		// Granted before the page opens, so taking the photo is not held up by a permission
		// request or unmounted storage.
		shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		ActivityController<Activity> page = authentic();
		assertEquals(View.VISIBLE, page.get().findViewById(R.id.rl_land_authentic).getVisibility());
		page.get().findViewById(R.id.rl_capital_authentic).performClick();
		Activity capital = ClientTest.detail(page);
		assertTrue(capital instanceof CapitalAuthenticActivity);
		AppRun.idle(1500);
		// The company type is filled in from the backend once the screen has loaded.
		assertEquals("Limited liability company", text(capital, R.id.et_type_of_company));
		capital.findViewById(R.id.tv_take_photo).performClick();
		Intent camera;
		// Skips other activities started for a result before the camera; if no capture intent was
		// started, the null result makes .intent throw.
		do {
			camera = shadowOf(capital).getNextStartedActivityForResult().intent;
		} while (!MediaStore.ACTION_IMAGE_CAPTURE.equals(camera.getAction()));
		// A 40 by 30 red bitmap returned in the "data" extra, the thumbnail form of a capture
		// result.
		Bitmap photo = Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888);
		photo.eraseColor(Color.RED);
		shadowOf(capital).receiveResult(camera, Activity.RESULT_OK, new Intent().putExtra("data", photo));
		AppRun.idle(2000);
		type(capital, R.id.et_register_no, "330200000000004");
		type(capital, R.id.et_capital_register_time, "2003");
		type(capital, R.id.et_registered_capital, "2000000");
		type(capital, R.id.et_legal_representative, "Zhao Min");
		capital.findViewById(R.id.bt_capital_submit_audit).performClick();
		AppRun.idle(1500);
		assertEquals(capital.getString(R.string.authenticating), text(capital, R.id.tv_capital_state));

		// Status 2 again marks the stored submission, as in the real-name test.
		JSONObject stored = server.get("qualification", "10004");
		assertEquals(2, stored.getIntValue("status"));
		// The licence is stored as a URL; fetching it and comparing it with the file at
		// CapitalAuthenticActivity.filePath shows the bytes the screen saved are the bytes the
		// backend serves.
		String url = stored.getJSONArray("busLicensePhotos").getString(0);
		byte[] served;
		try (java.io.InputStream in = new java.net.URL(url).openStream()) {
			served = in.readAllBytes();
		}
		assertArrayEquals(java.nio.file.Files.readAllBytes(new java.io.File(CapitalAuthenticActivity.filePath).toPath()), served);
	}

	@Test
	public void uploadToolSendsTheTokenAndTheFlagAsFields() throws Exception {
		// The loginToken of the cached login is what the upload must carry.
		String token = AppRun.loginAs(server, "10004").loginToken;
		java.io.File png = java.io.File.createTempFile("licence", ".png");
		try (java.io.FileOutputStream out = new java.io.FileOutputStream(png)) {
			Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		// Calls the upload tool outside any screen, against the backend base URL that the
		// pridanor.server system property holds.
		UploadUtil.uploadFile(png, png.getPath(), System.getProperty("pridanor.server") + "/app/common/fileUpload",
				RuntimeEnvironment.getApplication());
		// The record is matched by the temp file's name, which createTempFile makes unique; get(0)
		// throws if no upload arrived.
		JSONObject stored = server.find("files", f -> png.getName().equals(f.getString("name"))).get(0);
		assertEquals(token, stored.getString("loginToken"));
		// Both the token and the NO flag arrive as form fields of the upload.
		assertEquals("NO", stored.getString("isHeadImage"));
	}

	@Test
	public void fieldSubmissionShowsPendingOnTheAuthenticationPage() {
		AppRun.loginAs(server, "10004");
		ActivityController<Activity> page = authentic();
		page.get().findViewById(R.id.rl_land_authentic).performClick();
		// No idle here: the field form needs nothing loaded before it is filled.
		Activity land = ClientTest.detail(page);
		assertTrue(land instanceof LandAuthenticActivity);
		type(land, R.id.et_company_name, "Ningbo Ocean Plastics Co., Ltd.");
		type(land, R.id.et_land_contact, "Zhao Min");
		type(land, R.id.et_land_mobile_phone, "13800000004");
		type(land, R.id.et_land_email, "zhao@example.com");
		land.findViewById(R.id.bt_land_submit_audit).performClick();
		AppRun.idle(1500);
		land.finish();
		ClientTest.back(page, land);
		// The stored status is checked first; the page's authenticating text after resume must
		// match it.
		assertEquals(2, server.get("field", "10004").getIntValue("status"));
		assertEquals(page.get().getString(R.string.authenticating), text(page.get(), R.id.tv_land_authentic));
	}
}
