/*
 * Exercises the supplier's Produce tab under Robolectric end to end. A tab entry opens
 * CaptureActivity; the test feeds its camera a generated QR frame; a confirmed scan leads to an
 * add activity whose save sends batches to the BackendServer; a history list then shows them.
 * ProduceFragment keeps scanned codes and orders in static lists that outlive activities and
 * tests, so setUp empties all four. The helpers chain in order: scanner prepares the camera
 * surface, scan injects a frame and waits for the result panel, scanAndNext confirms and follows
 * to the next activity.
 */
package com.pridanor.mt.produce;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.media.AudioManager;
import android.hardware.Camera;
import android.view.SurfaceView;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.pridanor.mt.AppRun;
import com.pridanor.mt.R;
import com.pridanor.mt.modules.main.ui.MainActivity;
import com.pridanor.mt.modules.produce.ui.AddFinishedOrderActivity;
import com.pridanor.mt.modules.produce.ui.AddWorkOrderActivity;
import com.pridanor.mt.modules.produce.ui.CaptureActivity;
import com.pridanor.mt.modules.produce.ui.HistoryFinishedActivity;
import com.pridanor.mt.modules.produce.ui.HistoryWorkOrderActivity;
import com.pridanor.mt.modules.produce.ui.ProduceFragment;
import com.pridanor.ua.common.component.quickmark.camera.CameraManager;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import stubs.server.BackendServer;

/**
 * The Produce tab of a supplier: scanning work-order codes into new work orders and finished
 * work, saving them, and the two history lists.
 */
@RunWith(RobolectricTestRunner.class)
public class ProduceTest {

	private BackendServer server;

	@Before
	public void setUp() {
		server = AppRun.startServer();
		AppRun.loginAs(server, "10002");
		// Every scanner in these tests is opened with the camera permission already granted.
		shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(android.Manifest.permission.CAMERA);
		// the phone on vibrate: the scanner plays no beep (closing the beep's AssetFileDescriptor
		// needs java.io opened to Robolectric, which the surefire argLine doesn't do)
		((AudioManager) RuntimeEnvironment.getApplication().getSystemService(Context.AUDIO_SERVICE))
				.setRingerMode(AudioManager.RINGER_MODE_VIBRATE);
		// The lists are static, so without clearing them a code scanned in one test would show as
		// a repeat or an extra row in the next.
		ProduceFragment.codeList.clear();
		ProduceFragment.codeFinishList.clear();
		ProduceFragment.productOrders.clear();
		ProduceFragment.productfinishOrders.clear();
	}

	@After
	public void tearDown() {
		server.stop();
	}

	/** MainActivity → the Produce tab → the entry with that id → the scanner it opens. */
	private static CaptureActivity scanner(int entry) {
		Activity main = AppRun.open(MainActivity.class);
		main.findViewById(R.id.tv_tab_produce).performClick();
		AppRun.idle(300);
		main.findViewById(entry).performClick();
		CaptureActivity capture = (CaptureActivity) AppRun.follow(main);
		// Robolectric creates no surface for the SurfaceView, so surfaceCreated is called by hand
		// with its holder; scan then reads an opened camera from CameraManager.
		capture.surfaceCreated(((SurfaceView) capture.findViewById(R.id.preview_view)).getHolder());
		return capture;
	}

	/** Shows the camera a QR code holding text and waits until the scan panel shows. */
	private static String scan(CaptureActivity capture, String text) throws Exception {
		// The camera is read from CameraManager's private field by reflection to reach its
		// Robolectric shadow.
		java.lang.reflect.Field f = CameraManager.class.getDeclaredField("camera");
		f.setAccessible(true);
		Camera camera = (Camera) f.get(CameraManager.get());
		Camera.Parameters p = camera.getParameters();
		// The preview size matches the 640 by 480 frame built below, so the decoder reads the
		// bytes with the right dimensions.
		p.setPreviewSize(640, 480);
		camera.setParameters(p);
		// The 300 by 300 code is centred: (640-300)/2 = 170 and (480-300)/2 = 90, so it covers x
		// 170 to 469 and y 90 to 389.
		BitMatrix qr = new QRCodeWriter().encode(text, BarcodeFormat.QR_CODE, 300, 300);
		// YUV 4:2:0 layout, as in Android's default NV21 preview: 640*480 luminance bytes then
		// half as many chroma bytes, 460800 in all.
		byte[] frame = new byte[640 * 480 * 3 / 2];
		for (int y = 0; y < 480; y++) {
			for (int x = 0; x < 640; x++) {
				boolean black = x >= 170 && x < 470 && y >= 90 && y < 390 && qr.get(x - 170, y - 90);
				// Luminance 0 for a black module, 255 for white modules and for everything outside
				// the code.
				frame[y * 640 + x] = (byte) (black ? 0 : 255);
			}
		}
		// Chroma 128 is neutral, so the frame is plain grey scale.
		java.util.Arrays.fill(frame, 640 * 480, frame.length, (byte) 128);
		// Hands the frame to the preview callback that the scanner registered, as a real camera
		// would.
		shadowOf(camera).invokePreviewCallback(frame);
		View panel = capture.findViewById(R.id.ll_capture_scann);
		// Decoding finishes asynchronously, so this idles in 100 ms steps, at most 50 times (about
		// 5 s), until the panel shows; the 300 ms after it lets the text settle.
		for (int i = 0; i < 50 && panel.getVisibility() != View.VISIBLE; i++) {
			AppRun.idle(100);
		}
		AppRun.idle(300);
		return ((TextView) capture.findViewById(R.id.tv_success_scann)).getText().toString();
	}

	private static void clickDialog(int id) {
		Dialog dialog = ShadowDialog.getLatestDialog();
		// Asserting the dialog is showing catches a click aimed at a dialog closed by an earlier
		// step.
		assertTrue(dialog.isShowing());
		dialog.findViewById(id).performClick();
		AppRun.idle(1000);
	}

	/** The rows a list shows, headers and footers left out. */
	private static int rows(Activity activity, int id) {
		ListView list = (ListView) activity.findViewById(id);
		// getCount includes header and footer views, so both are subtracted: 12 items with one
		// header and one footer give 10 rows.
		return list.getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount();
	}

	/** Scans the code, confirms it and goes on with "Next". */
	private static Activity scanAndNext(CaptureActivity capture, String code) throws Exception {
		// The panel text must mention the code; tv_scann_sure accepts it before bt_capture_next
		// moves on.
		assertTrue(scan(capture, code).contains(code));
		capture.findViewById(R.id.tv_scann_sure).performClick();
		capture.findViewById(R.id.bt_capture_next).performClick();
		return AppRun.follow(capture);
	}

	@Test
	public void scannedWorkOrderIsSavedAndListed() throws Exception {
		Activity add = scanAndNext(scanner(R.id.ll_add_task), "201505290014");
		assertTrue(add instanceof AddWorkOrderActivity);
		ListView list = (ListView) add.findViewById(R.id.lv_new_task);
		// One tap on the first row's reduce button; the batch saved below is expected with
		// currentNum 99 and state 1.
		list.getChildAt(0).findViewById(R.id.iv_reduce).performClick();
		add.findViewById(R.id.bt_save_task).performClick();
		AppRun.idle(1500);
		// The single-button dialog after saving leads on to HistoryWorkOrderActivity.
		clickDialog(R.id.btn_common_dialog_single);
		Activity history = AppRun.follow(add);
		assertTrue(history instanceof HistoryWorkOrderActivity);
		AppRun.idle(1000);
		assertEquals(1, rows(history, R.id.lv_history_task));
		JSONObject saved = server.find("batches", b -> true).get(0);
		assertEquals(99, saved.getIntValue("currentNum"));
		assertEquals(1, saved.getIntValue("state"));
	}

	@Test
	public void saveTappedTwiceSendsTheOrdersOnce() throws Exception {
		Activity add = scanAndNext(scanner(R.id.ll_add_task), "201505290014");
		View save = add.findViewById(R.id.bt_save_task);
		synchronized (server) { // the server answers neither save until both taps are in
			save.performClick();
			long t = SystemClock.uptimeMillis();
			// The second tap is a real touch down and up 50 ms apart, not performClick, so it goes
			// through the view's touch handling while the first save is unanswered.
			save.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 1, 1, 0));
			save.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, 1, 1, 0));
			AppRun.idle(300);
		}
		AppRun.idle(1500);
		// Once the server answers only one batch may exist, so the second tap must not send the
		// orders again.
		assertEquals(1, server.find("batches", b -> true).size());
	}

	@Test
	public void finishedWorkLeftPendingIsSavedFromTheDialog() throws Exception {
		Activity add = scanAndNext(scanner(R.id.ll_add_finish_task), "201505290015");
		assertTrue(add instanceof AddFinishedOrderActivity);
		// Leaving with back raises a dialog; its right button saves the pending finished work and
		// the following single-button dialog leads to HistoryFinishedActivity.
		add.findViewById(R.id.common_btn_back).performClick();
		clickDialog(R.id.btn_common_dialog_double_right);
		clickDialog(R.id.btn_common_dialog_single);
		Activity history = AppRun.follow(add);
		assertTrue(history instanceof HistoryFinishedActivity);
		AppRun.idle(1000);
		assertEquals(1, rows(history, R.id.lv_history_task));
		// Finished work is stored with state 2, and the static pending list is empty after the
		// save.
		assertEquals(2, server.find("batches", b -> true).get(0).getIntValue("state"));
		assertTrue(ProduceFragment.productfinishOrders.isEmpty());
	}

	@Test
	public void workHistoryLoadsTenAPageThenTheRest() {
		// Eleven batches for this user, one more than the ten that the first load shows, so a
		// second load must add the last.
		for (int i = 1; i <= 11; i++) {
			JSONObject b = new JSONObject();
			b.put("userId", "10002");
			b.put("state", 1);
			b.put("productOrderNo", "WO" + i);
			b.put("totalNum", 10);
			b.put("currentNum", 1);
			server.add("batches", b);
		}
		Activity main = AppRun.open(MainActivity.class);
		main.findViewById(R.id.tv_tab_produce).performClick();
		AppRun.idle(300);
		main.findViewById(R.id.ll_history_task).performClick();
		Activity history = AppRun.follow(main);
		AppRun.idle(1000);
		assertEquals(10, rows(history, R.id.lv_history_task));
		// the list laid out tall enough to show its last row, then a scroll coming to rest
		ListView list = (ListView) history.findViewById(R.id.lv_history_task);
		list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
				View.MeasureSpec.makeMeasureSpec(20000, View.MeasureSpec.EXACTLY));
		// The ListView is cast to OnScrollListener on the next line, so the list itself handles
		// the idle scroll state that loads the next page.
		list.layout(0, 0, 480, 20000);
		((AbsListView.OnScrollListener) list).onScrollStateChanged(list, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
		AppRun.idle(1000);
		assertEquals(11, rows(history, R.id.lv_history_task));
		// Eleven distinct order numbers show that the second load appended the new batch rather
		// than repeating rows of the first page.
		java.util.Set<String> shown = new java.util.HashSet<String>();
		for (int i = 0; i < 11; i++) {
			View v = list.getAdapter().getView(i + list.getHeaderViewsCount(), null, list);
			shown.add(((TextView) v.findViewById(R.id.tv_product_order_no)).getText().toString());
		}
		assertEquals(11, shown.size());
	}

	@Test
	public void emptyWorkHistoryShowsOrdersSavedLater() {
		// setup runs create, start and resume, so the history loads once against an empty server
		// and hides the list.
		ActivityController<HistoryWorkOrderActivity> controller = Robolectric.buildActivity(HistoryWorkOrderActivity.class).setup();
		AppRun.idle(1000);
		Activity history = controller.get();
		assertEquals(View.GONE, history.findViewById(R.id.lv_history_task).getVisibility());
		JSONObject b = new JSONObject();
		b.put("userId", "10002");
		b.put("state", 1);
		b.put("productOrderNo", "WO1");
		b.put("totalNum", 10);
		b.put("currentNum", 1);
		server.add("batches", b);
		// Pausing and resuming the same activity must reload, so the batch added meanwhile makes
		// the list visible with one row.
		controller.pause().resume();
		AppRun.idle(1000);
		assertEquals(View.VISIBLE, history.findViewById(R.id.lv_history_task).getVisibility());
		assertEquals(1, rows(history, R.id.lv_history_task));
	}

	@Test
	public void scannerTellsRepeatedAndUnknownCodes() throws Exception {
		CaptureActivity capture = scanner(R.id.ll_add_task);
		scan(capture, "201505290014");
		capture.findViewById(R.id.tv_scann_sure).performClick();
		// Scanning the accepted code again shows this panel text; tv_single_sure dismisses it.
		assertEquals("编号201505290014已扫描过", scan(capture, "201505290014"));
		capture.findViewById(R.id.tv_single_sure).performClick();
		assertEquals("编号123没有对应的工单", scan(capture, "123"));
		// Neither the repeat nor the unknown code adds to the single order from the first scan.
		assertEquals(1, ProduceFragment.productOrders.size());
	}

	@Test
	public void swipeDeletesOneOrderOfACode() throws Exception {
		Activity add = scanAndNext(scanner(R.id.ll_add_task), "201505290016");
		ListView list = (ListView) add.findViewById(R.id.lv_new_task);
		// This code yields two work-order rows.
		assertEquals(2, rows(add, R.id.lv_new_task));
		ViewGroup row = (ViewGroup) list.getChildAt(1);
		// The vertical centre of the second row, so every touch event below lands on it.
		float y = row.getTop() + row.getHeight() / 2f;
		long t = SystemClock.uptimeMillis();
		list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 300, y, 0));
		// A left swipe from x 300: moves to 280, 240, and so on down to 40, then up at 40.
		for (int x = 280; x >= 40; x -= 40) {
			list.dispatchTouchEvent(MotionEvent.obtain(t, t + 10, MotionEvent.ACTION_MOVE, x, y, 0));
		}
		list.dispatchTouchEvent(MotionEvent.obtain(t, t + 20, MotionEvent.ACTION_UP, 40, y, 0));
		AppRun.idle(500);
		// The row's front child now sits left of its parent, uncovering the second child, whose
		// first view deletes.
		assertTrue(row.getChildAt(0).getLeft() < 0);
		((ViewGroup) row.getChildAt(1)).getChildAt(0).performClick();
		AppRun.idle(300);
		// Only the swiped order is removed: the first one, ending in A, stays, and codeList keeps
		// its single code.
		assertEquals(1, rows(add, R.id.lv_new_task));
		assertEquals("WO201505290016A", ProduceFragment.productOrders.get(0).productOrderNo);
		assertEquals(1, ProduceFragment.codeList.size());
	}
}
