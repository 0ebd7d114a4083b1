/*
 * Runs a camera barcode scanner that turns each confirmed code into a production order, as a work
 * order or a finished order depending on the "intent" extra. The camera opens only once the
 * preview surface exists. handleDecode takes a decoded barcode and shows a confirm panel.
 * Confirming marks the code pending and starts GetProductOrderTask, whose reply adds the order and
 * code to ProduceFragment's static lists. Scanning restarts by calling onPause then onResume,
 * which closes the camera and builds a new CaptureActivityHandler. The next button then opens the
 * matching add-order screen.
 */
package com.pridanor.ua.common.component.quickmark.ui;

import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.KeyEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.DecodeHintType;
import com.pridanor.mt.R;
import com.pridanor.mt.common.cache.PridanorCache;
import com.pridanor.mt.common.entity.ProductOrder;
import com.pridanor.mt.common.intf.ui.DGBaseActivity;
import com.pridanor.mt.common.utils.NetUtil;
import com.pridanor.mt.modules.message.ui.MessageMainActivity;
import com.pridanor.mt.modules.produce.biz.ProduceBiz;
import com.pridanor.mt.modules.produce.ui.AddFinishedOrderActivity;
import com.pridanor.mt.modules.produce.ui.AddWorkOrderActivity;
import com.pridanor.mt.modules.produce.ui.ProduceFragment;
import com.pridanor.ua.common.component.quickmark.camera.CameraManager;
import com.pridanor.ua.common.component.quickmark.decoding.BeepManager;
import com.pridanor.ua.common.component.quickmark.decoding.CaptureActivityHandler;
import com.pridanor.ua.common.component.quickmark.decoding.FinishListener;
import com.pridanor.ua.common.component.quickmark.decoding.InactivityTimer;
import com.pridanor.ua.common.component.quickmark.layout.ViewfinderView;
import com.pridanor.ua.common.entity.ResultEntityV2;
import com.pridanor.ua.common.intf.ui.UIConsumingTaskV2;
import com.pridanor.ua.common.utils.log.LogUtil;
import com.pridanor.ua.common.utils.sys.ResourceUtil;

import java.io.IOException;
import java.util.Collection;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

/**
 *  新增工单
 */
public final class CaptureActivity extends DGBaseActivity<ProductOrder> implements SurfaceHolder.Callback,View.OnClickListener {
	private static final String TAG = CaptureActivity.class.getSimpleName();
	
	public static final String KEY_RESULT_TEXT = "result_text";
	public static final String KEY_BARCODE = "barcode";
	public static final String KEY_BARCODE_TYPE = "barcode_type";
	private static final String ADD_WORKORDER="add_work";
	private static final String ADD_FINISH_WORKORDER="add_finish_work";
	/**
	 * Compared only with ADD_WORKORDER: any other value takes the finished-order path. The
	 * launching Intent must carry this extra, or equals in onCreate throws on null.
	 */
	private String isFrom;//判断来自哪个页面
	
	private CameraManager cameraManager;
	private CaptureActivityHandler handler;
	private InactivityTimer inactivityTimer;
	private BeepManager beepManager;

	private boolean hasSurface;
	private ViewfinderView viewfinderView;
	private Collection<BarcodeFormat> decodeFormats;
	private Map<DecodeHintType, ?> decodeHints;
	private Button backBt,nextBt;
	private ImageView messageIv;
	private LinearLayout scanLl;
	private TextView scanTv,scanTitleTv,sureTv,cancleTv;
	private String characterSet;
	private TextView titleTv;
	
	/**
	 * Holds the most recently decoded text. Each decode with a network overwrites it, whether or
	 * not the previous code was confirmed.
	 */
	private String code;//返回code码
	//已确认、等待服务器返回的code
	private final Set<String> pendingCodes=new HashSet<String>();
	
	//工单实体
	private ProductOrder productOrder;
	//生产工单相关biz操作
	private ProduceBiz biz=new ProduceBiz();
	
    public ViewfinderView getViewfinderView() {
		return viewfinderView;
	}

	public Handler getHandler() {
		return handler;
	}

	public CameraManager getCameraManager() {
		return cameraManager;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The layout, and below the viewfinder and preview views, are looked up by name through
		// ResourceUtil rather than by generated R ids.
		setContentView(ResourceUtil.getLayoutId(getApplicationContext(),"dg_produce_add_workorder_activity"));
		titleTv=(TextView) findViewById(R.id.tv_capture_title);
		isFrom = getIntent().getStringExtra("intent");
		LogUtil.i(TAG, isFrom);
		if(isFrom.equals(ADD_WORKORDER)){
			titleTv.setText(getResources().getString(R.string.add_task));
		}else{
			titleTv.setText(getResources().getString(R.string.add_finish_task));
		}
		backBt=(Button) findViewById(R.id.bt_capture_back);
		messageIv=(ImageView) findViewById(R.id.ic_capture_message);
		scanLl=(LinearLayout) findViewById(R.id.ll_capture_scann);
		scanTv=(TextView) findViewById(R.id.tv_success_scann);
		scanTitleTv=(TextView) findViewById(R.id.tv_scan_title);
		nextBt=(Button) findViewById(R.id.bt_capture_next);
		sureTv=(TextView) findViewById(R.id.tv_scann_sure);
		cancleTv=(TextView) findViewById(R.id.tv_scann_cancel);
		
		// Orders kept in ProduceFragment's static lists from earlier scans enable the next button
		// as soon as the screen opens.
		if(ProduceFragment.productOrders.size()>0||ProduceFragment.productfinishOrders.size()>0){
			nextBt.setEnabled(true);
			nextBt.setBackgroundColor(getResources().getColor(R.color.c_ed6045));
		}else{
			nextBt.setEnabled(false);
			nextBt.setBackgroundColor(getResources().getColor(R.color.gray));
		}
		backBt.setOnClickListener(this);
		messageIv.setOnClickListener(this);
		nextBt.setOnClickListener(this);
		sureTv.setOnClickListener(this);
		cancleTv.setOnClickListener(this);
		// Stays false until surfaceCreated runs, so the first onResume waits for the callback
		// instead of opening the camera.
		hasSurface = false;
		inactivityTimer = new InactivityTimer(this);
		beepManager = new BeepManager(this);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// CameraManager is created here rather than in onCreate().
		cameraManager = new CameraManager(getApplication());
		viewfinderView = (ViewfinderView) findViewById(ResourceUtil.getId(getApplicationContext(),"viewfinder_view"));
		viewfinderView.setCameraManager(cameraManager);
		// Cleared so initCamera builds a fresh decoding handler for the newly created
		// CameraManager.
		handler = null;
		resetStatusView();
		SurfaceView surfaceView = (SurfaceView) findViewById(ResourceUtil.getId(getApplicationContext(),"preview_view"));
		SurfaceHolder surfaceHolder = surfaceView.getHolder();
		if (hasSurface) {
			// The surface still exists, so surfaceCreated() won't be
			// called; init the camera here.
			initCamera(surfaceHolder);
		} else {
			// Install the callback and wait for surfaceCreated() to init the
			// camera.
			surfaceHolder.addCallback(this);
		}
		beepManager.updatePrefs();
		inactivityTimer.onResume();
		// These are cleared after initCamera may already have read them, and nothing here assigns
		// them anything but null.
		decodeFormats = null;
		characterSet = null;
	}

	@Override
	protected void onPause() {
		// Decoding is stopped before the camera driver closes, so the handler is not left running
		// against a closed camera.
		if (handler != null) {
			handler.quitSynchronously();
			handler = null;
		}
		inactivityTimer.onPause();
		cameraManager.closeDriver();
		// Only while no surface exists is the callback removed, so a late surfaceCreated cannot
		// open the camera after pausing.
		if (!hasSurface) {
			SurfaceView surfaceView = (SurfaceView) findViewById(ResourceUtil.getId(getApplicationContext(),"preview_view"));
			SurfaceHolder surfaceHolder = surfaceView.getHolder();
			surfaceHolder.removeCallback(this);
		}
		super.onPause();
	}

	@Override
	protected void onDestroy() {
		inactivityTimer.shutdown();
		super.onDestroy();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean dealed = false;
		switch (keyCode) {
		case KeyEvent.KEYCODE_BACK: {
			// Back both finishes the screen and reports RESULT_CANCELED to any caller waiting for
			// a result.
			setResult(RESULT_CANCELED);
			finish();
			dealed = true;
			break;
		}
		default: {
			dealed = super.onKeyDown(keyCode, event);
			break;
		}
		}
		return dealed;
	}

	@Override
	public void surfaceCreated(SurfaceHolder holder) {
		if (holder == null) {
			Log.e(TAG, "*** WARNING *** surfaceCreated() gave us a null surface!");
		}
		// Guards against opening the camera twice if surfaceCreated arrives while the surface is
		// already recorded.
		if (!hasSurface) {
			hasSurface = true;
			initCamera(holder);
		}
	}

	@Override
	public void surfaceDestroyed(SurfaceHolder holder) {
		// Makes the next onResume register the callback and wait, rather than open the camera on a
		// dead surface.
		hasSurface = false;
	}

	@Override
	public void surfaceChanged(SurfaceHolder holder, int format, int width,
			int height) {

	}

    //获取新增工单详情
    public void getProductOrder() {
    	// This local request shadows the productOrder field, which is only set from the server
    	// reply. The state sent is 1 for work orders and 2 for finished orders.
    	ProductOrder productOrder=new ProductOrder();
		productOrder.loginToken=PridanorCache.getLoginInfo(this).loginToken;
		productOrder.operCode=code;
		if(isFrom.equals(ADD_WORKORDER)){
			productOrder.state=1;
		}else{
			productOrder.state=2;
		}
		// The task is built at call time, so its reqCode captures the code current at this moment.
		uiTaskV2 = new GetProductOrderTask();
		uiTaskV2.execute(productOrder);
	}
    

	/**
	 * Called with a decoded barcode. Without a network a toast is shown and decoding restarts: code
	 * keeps its old value and the confirm panel stays hidden.
	 */
	public void handleDecode(com.google.zxing.Result rawResult, Bitmap barcode,
			float scaleFactor) {
		if(!NetUtil.isNetworkConnected(this)){
			showToast(R.string.net_no_connected);
			// Pausing and resuming closes the camera and rebuilds it with a new handler,
			// restarting scanning without showing the confirm panel.
			onPause();
			onResume();
		}else{
			inactivityTimer.onActivity();
			viewfinderView.drawResultBitmap(barcode);
			beepManager.playBeepSoundAndVibrate();
			// scanLl is shown below for every decode, and only sureTv's visibility decides whether
			// confirming is offered.
			code = rawResult.getText();
			LogUtil.i(TAG, "code =" + code);
			scanLl.setVisibility(View.VISIBLE);
			if(isFrom.equals(ADD_WORKORDER)){
				// A code already in codeList or awaiting its reply hides the confirm button, so the
				// same code is never requested twice for this screen.
				if(ProduceFragment.codeList.contains(code)||pendingCodes.contains(code)){
					scanTv.setText(getString(R.string.wan_success_scann_same, code));
					scanTitleTv.setText(R.string.pai_success_scann_same);
					sureTv.setVisibility(View.GONE);
					LogUtil.i(TAG, "1 code =" + code);
				}else{
					sureTv.setVisibility(View.VISIBLE);
					scanTitleTv.setText(R.string.scann_success);
					scanTv.setText(getString(R.string.pai_success_scann, code));
					LogUtil.i(TAG, "2 code =" + code);
				}
				
			}else{
				// Same duplicate rule as the work-order branch, checked against codeFinishList. A
				// new code gets the finished-order message instead.
				if(ProduceFragment.codeFinishList.contains(code)||pendingCodes.contains(code)){
					scanTv.setText(getString(R.string.wan_success_scann_same, code));
					scanTitleTv.setText(R.string.pai_success_scann_same);
					sureTv.setVisibility(View.GONE);
				}else{
					sureTv.setVisibility(View.VISIBLE);
					scanTitleTv.setText(R.string.scann_success);
					scanTv.setText(getString(R.string.wan_success_scann, code));
				}
				
			}
		}
		
	}

	/**
	 * The holder must be non-null. When the camera is already open the call does nothing, and a
	 * handler is created only after openDriver succeeds. Any IOException or RuntimeException ends
	 * in the error dialog.
	 */
	private void initCamera(SurfaceHolder surfaceHolder) {
		if (surfaceHolder == null) {
			throw new IllegalStateException("No SurfaceHolder provided");
		}
		if (cameraManager.isOpen()) {
			Log.w(TAG,"initCamera() while already open -- late SurfaceView callback?");
			return;
		}
		try {
			cameraManager.openDriver(surfaceHolder);
			if (handler == null) {
				handler = new CaptureActivityHandler(this, decodeFormats,
						decodeHints, characterSet, cameraManager);
			}
		} catch (IOException ioe) {
			Log.w(TAG, ioe);
			displayFrameworkBugMessageAndExit();
		} catch (RuntimeException e) {
			Log.w(TAG, "Unexpected error initializing camera", e);
			displayFrameworkBugMessageAndExit();
		}
	}

	private void displayFrameworkBugMessageAndExit() {
		// Both the OK button and cancelling the dialog go to a FinishListener bound to this
		// activity.
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setTitle(getString(ResourceUtil.getStringId(getApplicationContext(),"app_name")));
		builder.setMessage(getString(ResourceUtil.getStringId(getApplicationContext(),"msg_camera_framework_bug")));
		builder.setPositiveButton(ResourceUtil.getStringId(getApplicationContext(),"button_ok"), new FinishListener(this));
		builder.setOnCancelListener(new FinishListener(this));
		builder.show();
	}

	private void resetStatusView() {
		viewfinderView.setVisibility(View.VISIBLE);
	}

	/**
	 * Lets other code ask the overlay to redraw its viewfinder.
	 */
	public void drawViewfinder() {
		viewfinderView.drawViewfinder();
	}
	//新增工单获取详情信息
	class GetProductOrderTask extends UIConsumingTaskV2<ProductOrder, ResultEntityV2<ProductOrder>>{
		/**
		 * Captured at construction, so jobDone clears the code that was confirmed even if later
		 * scans have changed code.
		 */
		private final String reqCode = code;

		@Override
		protected void jobPre() {
			
		}

		@Override
		protected ResultEntityV2<ProductOrder> doJob(ProductOrder entity) {
			return biz.get(entity);
		}

		@Override
		protected void jobDone(ResultEntityV2<ProductOrder> result) {
			// Removed before the result is checked, so a failed request lets the code be confirmed
			// again. Example: confirm "A1", so pendingCodes holds A1. Rescanning A1 shows the
			// duplicate message with no confirm button. If rcode is 0, A1 moves to codeList and
			// stays blocked. If rcode is not 0, A1 is freed.
			pendingCodes.remove(reqCode);
			if(result.rcode.intValue()==0){
				LogUtil.i(TAG, "获取新增派工单成功！");
				productOrder=result.data;
				// A success reply with no data shows empty_order and records neither order nor
				// code.
				if(productOrder!=null){
					if (isFrom.equals(ADD_WORKORDER)) {
						ProduceFragment.productOrders.add(productOrder);
						ProduceFragment.codeList.add(code);
					} else {
						ProduceFragment.productfinishOrders.add(productOrder);
						ProduceFragment.codeFinishList.add(code);
					}
				}else{
					showToast(R.string.empty_order);
				}
			}else{
				showErrorMsg(result.rcode,result.resultMsg);
				// A server error restarts scanning the same way as a missing network in
				// handleDecode.
				CaptureActivity.this.onPause();
				CaptureActivity.this.onResume();
			}
		}

		@Override
		protected void updateProgress(ProductOrder entity) {
			
		}

		@Override
		protected void doCancel() {
			
		}
		
	}
	
	@Override
	public void onClick(View v) {
	switch(v.getId()){
	case R.id.bt_capture_back:
		finish();
		break;
	case R.id.ic_capture_message:
		Intent intent1=new Intent(CaptureActivity.this,MessageMainActivity.class);
		startActivity(intent1);
		break;
	case R.id.tv_scann_cancel:
		// Cancelling leaves pendingCodes and the static lists untouched, so the same code can be
		// scanned and confirmed later.
		scanLl.setVisibility(View.GONE);
	    onPause();
	    onResume();
		break;
	case R.id.tv_scann_sure:
		// The next button is enabled at confirmation, before the server has replied, even if the
		// request later fails.
		nextBt.setBackgroundColor(getResources().getColor(R.color.c_ed6045));
		nextBt.setEnabled(true);
		scanLl.setVisibility(View.GONE);
		// Marked pending before the request starts, so rescanning this code while the reply is
		// outstanding hides the confirm button.
		pendingCodes.add(code);
		getProductOrder();
		// Scanning restarts immediately while the request runs, so several codes can be confirmed
		// before any reply arrives.
		onPause();
		onResume();
		break;
	case R.id.bt_capture_next:
		// Each branch also finishes this screen, so returning from the add-order screen does not
		// come back to the scanner.
		if(isFrom.equals(ADD_WORKORDER)){
			Intent intent=new Intent(CaptureActivity.this,AddWorkOrderActivity.class);
			startActivity(intent);
			finish();
		}else{
			Intent intent=new Intent(CaptureActivity.this,AddFinishedOrderActivity.class);
			startActivity(intent);
			finish();
		}
		
		break;
	}
		
		
	}
}
