/*
 * Scans a barcode with the camera, looks up the scanned code on the server and lets the user add
 * the returned orders to the static lists held by ProduceFragment. The "intent" extra picks the
 * mode: ADD_WORKORDER uses productOrders and codeList and asks with state 1, while any other value
 * uses productfinishOrders and codeFinishList and asks with state 2. The surface callbacks and
 * onResume open the camera and create the CaptureActivityHandler. handleDecode takes each decoded
 * result and either reports a repeated code or starts GetProductOrderTask, whose reply fills the
 * confirmation panel that onClick acts on. Calling onPause and then onResume stops the scanner and
 * starts it again after each result.
 */
package com.pridanor.mt.modules.produce.ui;

import android.content.Intent;
import android.content.res.AssetFileDescriptor;
import android.graphics.Bitmap;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Handler;
import android.os.Vibrator;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.zxing.BarcodeFormat;
import com.pridanor.mt.R;
import com.pridanor.mt.common.cache.PridanorCache;
import com.pridanor.mt.common.entity.ProductOrder;
import com.pridanor.mt.common.intf.ui.DGBaseActivity;
import com.pridanor.mt.common.utils.NetUtil;
import com.pridanor.mt.modules.produce.biz.ProduceBiz;
import com.pridanor.ua.common.component.quickmark.camera.CameraManager;
import com.pridanor.ua.common.component.quickmark.decoding.CaptureActivityHandler;
import com.pridanor.ua.common.component.quickmark.decoding.InactivityTimer;
import com.pridanor.ua.common.component.quickmark.view.ViewfinderView;
import com.pridanor.ua.common.entity.ResultEntityV2;
import com.pridanor.ua.common.intf.ui.UIConsumingTaskV2;
import com.pridanor.ua.common.utils.log.LogUtil;

import java.io.IOException;
import java.util.Vector;
import com.pridanor.ua.common.constants.AppConstants;

/**
 * This activity opens the camera and does the actual scanning on a background
 * thread. It draws a viewfinder to help the user place the barcode correctly,
 * shows feedback as the image processing is happening, and then overlays the
 * results when a scan is successful.
 * 
 */
public class CaptureActivity extends DGBaseActivity<ProductOrder> implements
		SurfaceHolder.Callback, View.OnClickListener {

	private static final String TAG = CaptureActivity.class.getSimpleName();

	/**
	 * Created in initCamera only after the camera opens, and set to null in onPause after
	 * quitSynchronously, so the next initCamera builds a new one.
	 */
	private CaptureActivityHandler handler;
	private ViewfinderView viewfinderView;
	/**
	 * True while the preview surface exists: surfaceCreated sets it and surfaceDestroyed clears
	 * it. When the surface has survived a pause, onResume can open the camera at once instead of
	 * waiting for the callback.
	 */
	private boolean hasSurface;
	/**
	 * decodeFormats and characterSet are reset to null in every onResume and passed as they are to
	 * the handler.
	 */
	private Vector<BarcodeFormat> decodeFormats;
	private String characterSet;

	/**
	 * playBeep is worked out again on each onResume from the ringer mode.
	 */
	private boolean playBeep;
	private boolean vibrate;
	private InactivityTimer inactivityTimer;
	private MediaPlayer mediaPlayer;
	/**
	 * dataList from the last successful lookup; the confirm button copies it into the shared
	 * lists.
	 */
	private ProductOrder[] productOrders;

	// 扫描状态
	private LinearLayout scanLl;
	private TextView scanTv;
	private TextView scanTitleTv;
	private Button nextBt;

	private LinearLayout doubleBtnLl;
	private TextView sureTv;
	private TextView cancleTv;
	private TextView sureSingleTv;

	/**
	 * Text of the last decoded barcode; it is sent as operCode and shown in the panel messages.
	 */
	private String code;
	/**
	 * Used for both channels in MediaPlayer.setVolume, where 0 is silent and 1 is full volume, so
	 * the beep plays at one tenth.
	 */
	private static final float BEEP_VOLUME = 0.10f;
	private static final long VIBRATE_DURATION = 200L;
	/**
	 * Value of the "intent" extra that selects the add-work-order mode.
	 */
	public static final String ADD_WORKORDER = "add_work";
	private String isFrom;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentLayout(R.layout.dg_produce_add_workorder_activity);
		setTitleView(R.string.add_task, null, null);
		// The launching Intent must carry this extra, because isFrom.equals is called here and in
		// every later mode check.
		isFrom = getIntent().getStringExtra("intent");
		if (isFrom.equals(ADD_WORKORDER)) {
			titleTv.setText(getResources().getString(R.string.add_task));
		} else {
			titleTv.setText(getResources().getString(R.string.add_finish_task));
		}
		scanLl = (LinearLayout) findViewById(R.id.ll_capture_scann);
		scanTv = (TextView) findViewById(R.id.tv_success_scann);
		scanTitleTv = (TextView) findViewById(R.id.tv_scan_title);
		nextBt = (Button) findViewById(R.id.bt_capture_next);
		sureTv = (TextView) findViewById(R.id.tv_scann_sure);
		sureSingleTv = (TextView) findViewById(R.id.tv_single_sure);
		cancleTv = (TextView) findViewById(R.id.tv_scann_cancel);
		doubleBtnLl = (LinearLayout) findViewById(R.id.double_btn);
		// The next button starts enabled only when the mode's shared list already holds an order.
		// Otherwise it is grey until a confirm in onClick adds orders.
		if (isFrom.equals(ADD_WORKORDER)) {
			if (ProduceFragment.productOrders.size() > 0) {
				nextBt.setEnabled(true);
				nextBt.setBackgroundColor(getResources().getColor(
						R.color.c_ed6045));
			} else {
				nextBt.setEnabled(false);
				nextBt.setBackgroundColor(getResources().getColor(R.color.gray));
			}

		} else {
			if (ProduceFragment.productfinishOrders.size() > 0) {
				nextBt.setEnabled(true);
				nextBt.setBackgroundColor(getResources().getColor(
						R.color.c_ed6045));
			} else {
				nextBt.setEnabled(false);
				nextBt.setBackgroundColor(getResources().getColor(R.color.gray));
			}

		}

		nextBt.setOnClickListener(this);
		sureTv.setOnClickListener(this);
		cancleTv.setOnClickListener(this);
		sureSingleTv.setOnClickListener(this);

		// No surface exists yet, so onResume will register the callback instead of opening the
		// camera.
		hasSurface = false;
		inactivityTimer = new InactivityTimer(this);
	}

	@Override
	protected void onResume() {
		super.onResume();

		// Runs on every resume, before initCamera and onPause call CameraManager.get().
		CameraManager.init(getApplication());
		viewfinderView = (ViewfinderView) findViewById(R.id.viewfinder_view);

		SurfaceView surfaceView = (SurfaceView) findViewById(R.id.preview_view);
		SurfaceHolder surfaceHolder = surfaceView.getHolder();
		if (hasSurface) {
			initCamera(surfaceHolder);
		} else {
			surfaceHolder.addCallback(this);
			surfaceHolder.setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);
		}
		decodeFormats = null;
		characterSet = null;

		playBeep = true;
		AudioManager audioService = (AudioManager) getSystemService(AUDIO_SERVICE);
		// Silent and vibrate ringer modes turn off the beep only; vibrate stays true.
		if (audioService.getRingerMode() != AudioManager.RINGER_MODE_NORMAL) {
			playBeep = false;
		}
		initBeepSound();
		vibrate = true;
	}

	@Override
	protected void onPause() {
		super.onPause();
		if (handler != null) {
			handler.quitSynchronously();
			handler = null;
		}
		// Closes the camera on every pause, even when initCamera failed to open it.
		CameraManager.get().closeDriver();
	}

	@Override
	protected void onDestroy() {
		inactivityTimer.shutdown();
		if (mediaPlayer != null) {
			mediaPlayer.release();
			mediaPlayer = null;
		}
		super.onDestroy();
	}

	/**
	 * Handler scan result
	 * 
	 * @param result
	 * @param barcode
	 */
	public void handleDecode(com.google.zxing.Result result, Bitmap barcode) {
		// Without a network the scan is dropped. The pause and resume pair closes the camera, and
		// because the surface still exists it reopens it with a new handler so scanning goes on.
		if (!NetUtil.isNetworkConnected(this)) {
			showToast(R.string.net_no_connected);
			onPause();
			onResume();
			return;
		}
		inactivityTimer.onActivity();
		playBeepSoundAndVibrate();
		code = result.getText();
		LogUtil.i(TAG, "code =" + code);
		if (isFrom.equals(ADD_WORKORDER)) {
			// A code already added in this mode gets a single-button notice and no server request.
			if (ProduceFragment.codeList.contains(code)) {
				scanLl.setVisibility(View.VISIBLE);
				scanTitleTv.setText(R.string.scann_success);
				scanTv.setText(getString(R.string.wan_success_scann_same, code));
				doubleBtnLl.setVisibility(View.GONE);
				sureSingleTv.setVisibility(View.VISIBLE);
			} else {
				getProductOrder();
			}
		} else {
			if (ProduceFragment.codeFinishList.contains(code)) {
				scanLl.setVisibility(View.VISIBLE);
				scanTitleTv.setText(R.string.scann_success);
				scanTv.setText(getString(R.string.wan_success_scann_same, code));
				doubleBtnLl.setVisibility(View.GONE);
				sureSingleTv.setVisibility(View.VISIBLE);
			} else {
				getProductOrder();
			}
		}
	}

	/**
	 * 根据扫描的编号获取工单
	 * */
	public void getProductOrder() {
		// Request carries the login token, the scanned code as operCode, and state 1 in add mode
		// or 2 otherwise.
		ProductOrder productOrder = new ProductOrder();
		productOrder.loginToken = PridanorCache.getLoginInfo(this).loginToken;
		productOrder.operCode = code;
		if (isFrom.equals(ADD_WORKORDER)) {
			productOrder.state = 1;
		} else {
			productOrder.state = 2;
		}
		uiTaskV2 = new GetProductOrderTask();
		uiTaskV2.execute(productOrder);

	}

	/**
	 * If openDriver throws IOException or RuntimeException, the error is logged and no handler is
	 * made, so nothing is decoded until a later call succeeds. An existing handler is never
	 * replaced.
	 */
	private void initCamera(SurfaceHolder surfaceHolder) {
		try {
			CameraManager.get().openDriver(surfaceHolder);
		} catch (IOException ioe) {
			LogUtil.w(TAG, "初始化相机失败", ioe);
			return;
		} catch (RuntimeException e) {
			LogUtil.w(TAG, "初始化相机失败", e);
			return;
		}
		if (handler == null) {
			handler = new CaptureActivityHandler(this, decodeFormats,
					characterSet);
		}
	}

	@Override
	public void surfaceChanged(SurfaceHolder holder, int format, int width,
			int height) {

	}

	@Override
	public void surfaceCreated(SurfaceHolder holder) {
		// Only the first surfaceCreated after a destroy opens the camera.
		if (!hasSurface) {
			hasSurface = true;
			initCamera(holder);
		}
	}

	@Override
	public void surfaceDestroyed(SurfaceHolder holder) {
		// After this the next onResume waits for surfaceCreated instead of opening the camera.
		hasSurface = false;
	}

	public ViewfinderView getViewfinderView() {
		return viewfinderView;
	}

	/**
	 * Returns null while the camera is closed or failed to open.
	 */
	public Handler getHandler() {
		return handler;
	}

	public void drawViewfinder() {
		viewfinderView.drawViewfinder();
	}

	/**
	 * Builds one MediaPlayer and reuses it, and only if the beep is allowed at that moment. If the
	 * ringer is silent on the first resume, a later resume in normal mode creates it then.
	 */
	private void initBeepSound() {
		if (playBeep && mediaPlayer == null) {
			// Play the beep on the music stream.
			setVolumeControlStream(AudioManager.STREAM_MUSIC);
			mediaPlayer = new MediaPlayer();
			mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
			mediaPlayer.setOnCompletionListener(beepListener);

			AssetFileDescriptor file = getResources().openRawResourceFd(
					R.raw.ua_quickmark_beep);
			try {
				mediaPlayer.setDataSource(file.getFileDescriptor(),
						file.getStartOffset(), file.getLength());
				file.close();
				mediaPlayer.setVolume(BEEP_VOLUME, BEEP_VOLUME);
				mediaPlayer.prepare();
			} catch (IOException e) {
				// A failed load leaves mediaPlayer null, so playBeepSoundAndVibrate only vibrates.
				mediaPlayer = null;
				LogUtil.w(TAG, "", e);
			}
		}
	}

	/**
	 * Vibrates for VIBRATE_DURATION, which is 200 ms, and also beeps when the player was prepared.
	 */
	private void playBeepSoundAndVibrate() {
		if (playBeep && mediaPlayer != null) {
			mediaPlayer.start();
		}
		if (vibrate) {
			Vibrator vibrator = (Vibrator) getSystemService(VIBRATOR_SERVICE);
			vibrator.vibrate(VIBRATE_DURATION);
		}
	}

	/**
	 * When the beep has finished playing, rewind to queue up another one.
	 */
	private final MediaPlayer.OnCompletionListener beepListener = new MediaPlayer.OnCompletionListener() {
		public void onCompletion(MediaPlayer mediaPlayer) {
			// Rewinding lets the next start() play the beep from its beginning.
			mediaPlayer.seekTo(0);
		}
	};

	@Override
	public void onClick(View v) {
		Intent intent;
		switch (v.getId()) {
		// Cancel hides the panel and restarts scanning without storing anything.
		case R.id.tv_scann_cancel:
			scanLl.setVisibility(View.GONE);
			onPause();
			onResume();
			break;
		// Confirm restarts scanning, stores the looked-up orders in the mode's lists and enables
		// next, since the list is now non-empty.
		case R.id.tv_scann_sure:
			onPause();
			onResume();
			scanLl.setVisibility(View.GONE);
			if (isFrom.equals(ADD_WORKORDER)) {
				addProductOrders();
			} else {
				addFinishProductOrders();
			}

			nextBt.setEnabled(true);
			nextBt.setBackgroundColor(getResources().getColor(R.color.c_ed6045));

			break;
		// Dismisses the repeated-code or unknown-code notice and restarts scanning.
		case R.id.tv_single_sure:
			onPause();
			onResume();
			scanLl.setVisibility(View.GONE);
			break;
		// Opens the matching order screen and finishes this one, so returning does not land back
		// on the scanner.
		case R.id.bt_capture_next:
			if (isFrom.equals(ADD_WORKORDER)) {
				intent = new Intent(CaptureActivity.this,
						AddWorkOrderActivity.class);
				startActivity(intent);
			} else {
				intent = new Intent(CaptureActivity.this,
						AddFinishedOrderActivity.class);
				startActivity(intent);
			}
			finish();
			break;
		default:
			break;
		}
	}

	@Override
	public void onBack(View v) {
		super.onBack(v);
		finish();
	}

	/**
	 * 添加扫描的工单编号。
	 */
	public void addProductOrders() {
		// Each order gets noFinishNum set to currentNum before it is added. Its server-returned
		// operCode goes into codeList, so scanning it again takes the repeated-code branch in
		// handleDecode.
		for (int i = 0; i < productOrders.length; i++) {
			productOrders[i].noFinishNum = productOrders[i].currentNum;
			ProduceFragment.productOrders.add(productOrders[i]);
			ProduceFragment.codeList.add(productOrders[i].operCode);
		}
	}

	/**
	 * Same as addProductOrders, but fills the finished-order lists.
	 */
	public void addFinishProductOrders() {
		for (int i = 0; i < productOrders.length; i++) {
			productOrders[i].noFinishNum = productOrders[i].currentNum;
			ProduceFragment.productfinishOrders.add(productOrders[i]);
			ProduceFragment.codeFinishList.add(productOrders[i].operCode);
		}
	}

	/**
	 * 编号不存在的时候的处理手段
	 * */
	public void unUserCode() {
		// Shows the unknown-code message with only the single OK button.
		scanLl.setVisibility(View.VISIBLE);
		scanTitleTv.setText(R.string.scann_success);
		scanTv.setText(getString(R.string.wan_success_scann_empty, code));
		doubleBtnLl.setVisibility(View.GONE);
		sureSingleTv.setVisibility(View.VISIBLE);
	}

	/**
	 * 获取扫描编号对应的工单，并显示扫描结果。
	 * */
	class GetProductOrderTask extends
			UIConsumingTaskV2<ProductOrder, ResultEntityV2<ProductOrder>> {

		ProduceBiz biz = new ProduceBiz();

		@Override
		protected void jobPre() {
			showCustomLoading();
		}

		@Override
		protected ResultEntityV2<ProductOrder> doJob(ProductOrder entity) {
			return biz.get(entity);
		}

		@Override
		protected void jobDone(ResultEntityV2<ProductOrder> result) {
			hideCustomLoading();
			// Success with a null or empty list is treated like RCODE_DATA_NOT_EXISTS. Success
			// with data shows the confirm and cancel pair, and scanning only restarts when one is
			// pressed.
			if (result.rcode == AppConstants.RCODE_SUCCESS) {
				LogUtil.i(TAG, "获取新增派工单成功！");
				productOrders = result.dataList;
				if (productOrders == null || productOrders.length == 0) {
					unUserCode();
					return;
				}
				scanLl.setVisibility(View.VISIBLE);
				if (isFrom.equals(ADD_WORKORDER)) {
					scanTitleTv.setText(R.string.scann_success);
					scanTv.setText(getString(R.string.pai_success_scann, code));
					doubleBtnLl.setVisibility(View.VISIBLE);
					sureSingleTv.setVisibility(View.GONE);
				} else {
					scanTitleTv.setText(R.string.scann_success);
					scanTv.setText(getString(R.string.wan_success_scann, code));
					doubleBtnLl.setVisibility(View.VISIBLE);
					sureSingleTv.setVisibility(View.GONE);
				}
			} else if (result.rcode == AppConstants.RCODE_DATA_NOT_EXISTS) {
				unUserCode();
			} else {
				// Any other code shows the error and restarts scanning at once, since no panel is
				// left for the user to dismiss.
				showErrorMsg(result.rcode, result.resultMsg);
				CaptureActivity.this.onPause();
				CaptureActivity.this.onResume();
			}
		}

		@Override
		protected void doCancel() {

		}

		@Override
		protected void updateProgress(ProductOrder entity) {
		}

	}

}
