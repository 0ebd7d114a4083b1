/*
 * Runs a one-to-one chat screen with the IM user named by a company model passed in the intent. It
 * binds that conversation to a pull-to-refresh list and sends text, voice, image and order or
 * inquiry-number messages through the IM SDK. History comes from the local conversation, or from a
 * server engine whose rows saveChatRecord turns into imported SDK messages. The four engines built
 * in initNet work with shared fields (toChatUsername, number, isShowNumber, oldeSendTime), so
 * initNet must run before any engine is executed. The isShow and isVoice flags track which input
 * panel is open, and the click, focus and touch handlers keep them in step with the visible
 * widgets.
 */
package com.pridanor.mt.modules.im;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.graphics.Color;
import android.graphics.drawable.AnimationDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.PowerManager;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnFocusChangeListener;
import android.view.View.OnTouchListener;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.SimpleAdapter;
import android.widget.TextView;
import android.widget.TextView.OnEditorActionListener;

import com.alibaba.fastjson.JSON;
import com.easemob.EMEventListener;
import com.easemob.EMNotifierEvent;
import com.easemob.chat.EMChatManager;
import com.easemob.chat.EMConversation;
import com.easemob.chat.EMMessage;
import com.easemob.chat.ImageMessageBody;
import com.easemob.chat.TextMessageBody;
import com.easemob.chat.VoiceMessageBody;
import com.easemob.util.PathUtil;
import com.easemob.util.VoiceRecorder;
import com.pridanor.mt.R;
import com.pridanor.mt.common.cache.PridanorCache;
import com.pridanor.mt.common.entity.Account;
import com.pridanor.mt.common.entity.InquiryOrder;
import com.pridanor.mt.common.intf.ui.DGBaseActivity;
import com.pridanor.mt.common.service.IMMessageService;
import com.pridanor.mt.common.ui.NoScrollGridView;
import com.pridanor.mt.common.utils.FileUtil;
import com.pridanor.mt.common.utils.FormatUtil;
import com.pridanor.mt.common.utils.ToastUtil;
import com.pridanor.mt.modules.im.ChatMessageAdapter.onClickOrder;
import com.pridanor.mt.modules.im.imbiz.ChatRecordEngin;
import com.pridanor.mt.modules.im.imbiz.CheckPurchaskEngin;
import com.pridanor.mt.modules.im.imbiz.CheckSupplierEngin;
import com.pridanor.mt.modules.im.imbiz.GetOrderCountEngin;
import com.pridanor.mt.modules.im.init.DGHXSDKHelper;
import com.pridanor.mt.modules.im.model.ChatRecordModel;
import com.pridanor.mt.modules.im.model.CompanyDetailModel;
import com.pridanor.mt.modules.im.utils.FormatUtils;
import com.pridanor.mt.modules.im.utils.ImData;
import com.pridanor.mt.modules.im.utils.ImageUtils;
import com.pridanor.mt.modules.im.utils.VoicePlayClickListener;
import com.pridanor.mt.modules.inquiryorder.ui.InquiryOrderDetailActivity;
import com.pridanor.ua.common.component.refreshlistview.RefreshListView;
import com.pridanor.ua.common.component.refreshlistview.RefreshListView.OnRefreshListener;
import com.pridanor.ua.common.entity.Entity;
import com.pridanor.ua.common.utils.sys.KeyboardUtil;
import com.pridanor.ua.common.utils.sys.SdcardUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/** 聊天页面 */
public class DGChatActivity extends DGBaseActivity<Entity> implements OnClickListener, OnFocusChangeListener, OnItemClickListener, OnEditorActionListener, EMEventListener, OnTouchListener, onClickOrder,OnRefreshListener {

	/**
	 * Intent extra keys shared with OrderInquryAct: the chat target id, a boolean choosing order
	 * (true) or inquiry (false) mode, and the serialized CompanyDetailModel this screen reads in
	 * initData.
	 */
	public static final String TOChatIMID = "tochatImid";
	public static final String ORDERTYPE = "orderType";
	public static final String TOCOMPANYMODEL = "companyModel";

	protected static final int REQUEST_CODE_CAMERA = 0x66;// 表示从相机获取图片
	protected static final int REQUEST_CODE_LOCAL = 0x67;// 表示从本地资源获取图片

	public static final int REQUEST_CODE_TEXT = 5;
	public static final int REQUEST_CODE_VOICE = 6;
	public static final int REQUEST_CODE_PICTURE = 7;
	public static final int REQUSER_CODE_ORDER = 8;// 请求订单聊天请求码(标示获取订单列表)
	public static final int REQUSER_CODE_INQUIRY = 9;// 请求询价单标示

	/**
	 * Source of the chat target (belong) and the title (comName); it is also handed to the
	 * adapter. When it is null, initData sets up no adapter, conversation or recorder.
	 */
	private CompanyDetailModel model;
	private boolean isShow = false;// gridView是否显示状态标示
	private boolean isVoice = false;// 语音状态标示

	/**
	 * Created and registered at most once, in onResume, and unregistered in onDestroy.
	 */
	private CheckImStateReceiver checkImStateReceiver;// 检测聊天状态的广播接收者
	/**
	 * Target file for the camera intent, set in selectPicFromCamera and read back when
	 * REQUEST_CODE_CAMERA returns.
	 */
	private File cameraFile;// 拍照文件
	/**
	 * Conversation with toChatUsername, set only in initData; the send methods add their messages
	 * to it.
	 */
	private EMConversation conversation;// 会话对象
	private View mProgressContainer;//加载动画容器
	private RelativeLayout emptyView;
	private RelativeLayout view;
	private ChatMessageAdapter adapter;//聊天listView的适配器
	private Button mBtn_chatBack;// 返回Button
	private TextView mTv_chat_title;// 标题
	private RefreshListView mLv_chatmsg;// 聊天ListView
	private ImageView mIm_chat_record;// 语言输入控制
	private EditText mEd_chatContent;// 输入内容
	private TextView mTv_chatContent;// 按住说
	
	private ImageView mIm_chat_more;// 更多操作
	private NoScrollGridView mGv_chatMore;// 更多操作GridView
	
	private View recordingContainer;//录音对话框的容器
	private ImageView micImage;//录音对话框里的麦克风图标
	private TextView recordingHint;//录音状态提示
	/**
	 * Created in initData with micImageHandler, so the recorder can drive the microphone animation
	 * while recording.
	 */
	private VoiceRecorder voiceRecorder;//语音录制的帮助类
	/**
	 * Acquired when the talk button is pressed and released on finger up, on recording failure and
	 * in onPause, so the screen stays on only while recording.
	 */
	private PowerManager.WakeLock wakeLock;//防止手机锁屏的唤醒锁

	private AnimationDrawable anim;	//加载动画


	/**
	 * Order matters: initView finds the widgets that initListener attaches handlers to, and
	 * initData needs both before it fills the adapter.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_dgchat);
		initView();
		initListener();
		initData();
	}

	@SuppressLint("ClickableViewAccessibility") 
	private void initListener() {
		mEd_chatContent.setOnFocusChangeListener(this);
		
		//添加点击事件
		mIm_chat_more.setOnClickListener(this);
		mIm_chat_record.setOnClickListener(this);
		mGv_chatMore.setOnItemClickListener(this);
		mEd_chatContent.setOnEditorActionListener(this);
		mTv_chatContent.setOnTouchListener(this);
		
		mBtn_chatBack.setOnClickListener(this);
		mLv_chatmsg.setOnRefreshListener(this);
		//添加触摸事件(隐藏软键盘和更多操作,并重置输入状态标示)
		mLv_chatmsg.setOnTouchListener(new OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				KeyboardUtil.hideVirtualKeyboard(DGChatActivity.this,mEd_chatContent);
				mGv_chatMore.setVisibility(View.GONE);
				mIm_chat_record.setImageResource(R.drawable.message_record);
				mEd_chatContent.setVisibility(View.VISIBLE);
				mTv_chatContent.setVisibility(View.GONE);
				isShow = false;
				isVoice = false;
				return false;
			}
		});
	}
	private void initView() {
		//加载动画
		mProgressContainer = findViewById(R.id.progress_container);
		ImageView animationIv = (ImageView) findViewById(R.id.img_animation_progress_bar);	
		// The progress image's background must be an AnimationDrawable; showLoading and
		// dissmisLoading start and stop it.
		anim = (AnimationDrawable) animationIv.getBackground();
		
		//控件初始化
		mTv_chat_title = (TextView) findViewById(R.id.tv_chat_title);		
		mBtn_chatBack = (Button) findViewById(R.id.btn_chatBack);
		
		mLv_chatmsg  = (RefreshListView) findViewById(R.id.lv_chatmsg);
		
		mIm_chat_record = (ImageView) findViewById(R.id.im_chat_record);
		mEd_chatContent = (EditText) findViewById(R.id.ed_chatContent);
		mTv_chatContent = (TextView) findViewById(R.id.tv_chatContent);
		
		mIm_chat_more = (ImageView) findViewById(R.id.im_chat_more);
		mGv_chatMore = (NoScrollGridView) findViewById(R.id.gv_chatMore);

		recordingContainer = findViewById(R.id.recording_container);
		micImage = (ImageView) findViewById(R.id.mic_image);
		recordingHint = (TextView) findViewById(R.id.recording_hint);
		
		view = (RelativeLayout) findViewById(R.id.rela_layout);
		emptyView = (RelativeLayout) findViewById(R.id.rela_layout_empty);
	}
	
	private void initData() {
		// Must come first: orderCountEngin and chatRecordEngin are executed further down in this
		// method.
		initNet();
		wakeLock = ((PowerManager) getSystemService(Context.POWER_SERVICE)).newWakeLock(PowerManager.SCREEN_DIM_WAKE_LOCK, "duigou");
		// 获取传递过来的companyModel
		model = (CompanyDetailModel) getIntent().getSerializableExtra(
				TOCOMPANYMODEL);
		// Everything below depends on the model; without it the screen stays empty and later code
		// guards on adapter being null.
		if (model != null) {
			toChatUsername = model.belong;
		// The stored conversation with this user is cleared before it is read back, so the message
		// count checked below decides whether history is fetched from the server.
		EMChatManager.getInstance().clearConversation(toChatUsername);
		// 判断此人有几个单据
		orderCountEngin.excute(toChatUsername,
				PridanorCache.getLoginInfo(this).id);
		    voiceRecorder = new VoiceRecorder(micImageHandler);
			//传递弹出窗体数据
			SimpleAdapter ad = new SimpleAdapter(this, ImData.gridViewData(this),R.layout.item_chatmore, new String[] { "image", "text" }, new int[] { R.id.im_itemchat, R.id.tv_itemchat });
			mGv_chatMore.setAdapter(ad);
			// 设置adpter
			adapter = new ChatMessageAdapter(this, toChatUsername,model,this); 
			mLv_chatmsg.setAdapter(adapter);
			adapter.refreshSelectLast();
            //设置公司名称
	        mTv_chat_title.setText(model.comName);
			conversation = EMChatManager.getInstance().getConversationByType(toChatUsername,EMConversation.EMConversationType.Chat); 
			/* 将所有消息标为已读 */
			conversation.markAllMessagesAsRead();
			/* 获取所用消息(包括未读)*/
			List<EMMessage> msgs = conversation.getAllMessages();
			// With no local messages, history is requested from the server using the current time
			// plus 1 ms as the timestamp argument, the same slot onRefresh fills with the earliest
			// loaded message time.
			if (msgs.size() == 0) {
				showLoading();
				/* 从服务器获取聊天记录 */
				chatRecordEngin.execute(PridanorCache.getLoginInfo(this).id,  toChatUsername, System.currentTimeMillis() + 1);
			} else {
				int size = 0;
				if (msgs != null) {
					size = msgs.size();
				}
				// Tops up a short in-memory list from the database: with 5 messages loaded and 50
				// stored, 20 more are loaded before the id of the first loaded message.
				if (size < conversation.getAllMsgCount() && size < 20) {
					String msgId = null;
					if (msgs != null && msgs.size() > 0) {
						msgId = msgs.get(0).getMsgId();
					}
					conversation.loadMoreMsgFromDB(msgId, 20);
				}
			}
		}
	}

	/*初始化接口*/
	private void initNet() {

		// 获取历史会话消息的
		chatRecordEngin = new ChatRecordEngin() {
			// Holds the parsed rows of the latest reply; each successful parse replaces it.
			private List<ChatRecordModel> list = new ArrayList<ChatRecordModel>();

			@Override
			protected void onHandleComplete(String result) {
				dissmisLoading();
				// A failed reply only ends the pull-to-refresh state; nothing is imported.
				String verfyState = verfyState(result);
				if (verfyState.equals(RESULT_FAILED)) {
					mLv_chatmsg.onRefreshComplete();
                      return;
				} else {
					//解析数据
					try {
						// The reply's "rows" array is parsed by fastjson into ChatRecordModel
						// objects.
						JSONArray jsa = new JSONObject(result)
								.getJSONArray("rows");
						if (list.size() != 0) {
							list.clear();
						}
						list = JSON.parseArray(jsa.toString(),
								ChatRecordModel.class);
					} catch (JSONException e) {
						e.printStackTrace();
						list.clear();
					}
					mLv_chatmsg.onRefreshComplete();
					// Records are saved in the opposite of the order the server returned them. If
					// parsing throws, the list is emptied and nothing is imported.
					Collections.reverse(list);
					saveChatRecord(list);
				}
			}
		};

		/* 判断询价单或者订单是否存在 */
		checkPurchaskEngin = new CheckPurchaskEngin() {
			@Override
			protected void onHandleComplete(String result) {
				dissmisLoading();
				String verfy = verfyState(result);
				if (verfy.equals(RESULT_FAILED)) {
					return;
				} else {
					parsrData(result);
				}
			}
		};

		// Handles its reply the same way as checkPurchaskEngin, through parsrData.
		checkSupplierEngin = new CheckSupplierEngin() {
			@Override
			protected void onHandleComplete(String result) {
				dissmisLoading();
				String verfy = verfyState(result);
				if (verfy.equals(RESULT_FAILED)) {
					return;
				} else {
					parsrData(result);
				}
			}
		};

		// A "result" count above zero sets isShowNumber: for example 2 gives true and 0 gives
		// false. A JSON error leaves the previous value.
		orderCountEngin = new GetOrderCountEngin() {
			@Override
			protected void onHandleComplete(String result) {
				String verfyState = verfyState(result);
				if (verfyState.equals(RESULT_FAILED)) {
					return;
				} else {
					try {
						int state = new JSONObject(result).getInt("result");
						if (state > 0) {
							isShowNumber = true;
						} else {
							isShowNumber = false;
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
			}
		};
	}
	//每页条数
	private  final int  pagesize = 20;
	/**
	 * Cleared by CheckImStateReceiver; while false, onRefresh skips the server request and only
	 * ends the spinner.
	 */
	private  boolean isRefresh = true;
	private ChatRecordEngin chatRecordEngin;
	private CheckPurchaskEngin checkPurchaskEngin;
	private CheckSupplierEngin checkSupplierEngin;
	private GetOrderCountEngin orderCountEngin;
	private boolean isShowNumber = false;
	/**
	 * Last order or inquiry number clicked. parsrData reads it after the asynchronous existence
	 * check returns.
	 */
	private String  number;
	public String playMsgId;

	/**
	 * IM id of the other party, taken from model.belong; it is used as receiver, conversation key
	 * and voice file name seed.
	 */
	private String toChatUsername; // 聊天用户id

	//聊天按钮触发的点击事件
	@Override 
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_chatBack:
			finish();
			break;
		case R.id.im_chat_record:// 录音
			// Closing the more-panel first means only one of the two input panels is open at a
			// time.
			if (isShow) {
				mGv_chatMore.setVisibility(View.GONE);
				isShow = false;
			}
			voiceShowOpt();
			break;
		case R.id.im_chat_more:// 更多
			// Leaving voice mode restores the text box before the more-panel toggles.
			if (isVoice) {
				mIm_chat_record.setImageResource(R.drawable.message_record);
				mEd_chatContent.setVisibility(View.VISIBLE);
				mTv_chatContent.setVisibility(View.GONE);
				KeyboardUtil.hideVirtualKeyboard(DGChatActivity.this,mEd_chatContent);
				isVoice = false;
			}
			moreMenuOpt();
			break;	
		default:
			break;
		}
	}
	
	//当按下返回键时,
	@Override
	public void onBackPressed() {
		// finish is called after the default back handling.
		super.onBackPressed();
		finish();
	}

	/** 光标改变事件(若有弹出窗体则隐藏,若有键盘就隐藏) */
	public void onFocusChange(View v, boolean hasFocus) {
		// Gaining focus closes the more-panel and shows the keyboard; losing focus hides it.
		if (hasFocus) {
			if (isShow) {
				mGv_chatMore.setVisibility(View.GONE);
				isShow = false;
			}
			KeyboardUtil.showVirtualKeyboard(mEd_chatContent);
		}else {
			KeyboardUtil.hideVirtualKeyboard(DGChatActivity.this,mEd_chatContent);
		}	
	}
	
	/** 显示弹出窗体的点击事件 */
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		System.out.println("gridView 点击" + position);
		switch (position) {
		case 0:// 从相册选择
			selectPicFromLocal();
			break;
		case 1:// 拍照
			selectPicFromCamera();
			break;
		// Both entries open OrderInquryAct, which gets the ORDERTYPE flag and returns its result
		// under a different request code.
		case 2:// 询价单
			Intent intentInqury = new Intent(this, OrderInquryAct.class);
			intentInqury.putExtra(TOChatIMID, toChatUsername);
			intentInqury.putExtra(ORDERTYPE, false);
			startActivityForResult(intentInqury, REQUSER_CODE_INQUIRY);
			break;
		case 3:// 订单
			Intent intentOrder = new Intent(this, OrderInquryAct.class);
			intentOrder.putExtra(TOChatIMID, toChatUsername);
			intentOrder.putExtra(ORDERTYPE, true);
			startActivityForResult(intentOrder, REQUSER_CODE_ORDER);
			break;
		default:
			break;
		}
	}
	
	@SuppressLint("InlinedApi") @Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// 判断是否正常获取结果
		if (resultCode == RESULT_OK) {
			if (requestCode == REQUEST_CODE_CAMERA) { // 发送照片
				// The camera writes to cameraFile, so the path is checked on disk rather than read
				// from the returned intent.
				if (cameraFile != null && cameraFile.exists()){
					sendPicture(cameraFile.getAbsolutePath());
				}
			} else if (requestCode == REQUEST_CODE_LOCAL) { // 发送本地图片
				if (data != null) {
					Uri selectedImage = data.getData();
					if (selectedImage != null) {
						sendPicByUri(selectedImage);
					}
				}
			}else if(requestCode == REQUSER_CODE_INQUIRY || requestCode == REQUSER_CODE_ORDER){//发送订单
				// The chosen order or inquiry comes back as the "data" string and is sent as plain
				// text, so it also goes through the phone masking in sendText.
				if(data != null){
					String dataString = data.getStringExtra("data");
					if(!TextUtils.isEmpty(dataString)){
						sendText(dataString);
					}
				}
			}
		}
	} 
	
	/**
	 * Re-registers for new, offline, delivered and read events on every resume; onStop removes the
	 * listener, so events arrive only while the screen is visible.
	 */
	@Override
	protected void onResume() {
		super.onResume();
		if (adapter != null) {
			adapter.refresh();
		}
		DGHXSDKHelper sdkHelper = (DGHXSDKHelper) DGHXSDKHelper.getInstance();
		sdkHelper.pushActivity(this);
		// 实现IM sdk的消息监听接口
		EMChatManager.getInstance().registerEventListener(this,
				new EMNotifierEvent.Event[] {
						EMNotifierEvent.Event.EventNewMessage,
						EMNotifierEvent.Event.EventOfflineMessage,
						EMNotifierEvent.Event.EventDeliveryAck,
						EMNotifierEvent.Event.EventReadAck });

		// The null check keeps the receiver from being registered twice when the activity resumes
		// again.
		if (checkImStateReceiver == null) {
			checkImStateReceiver = new CheckImStateReceiver();
			IntentFilter filter = new IntentFilter();
			filter.addAction("com.pridanor.mt.modules.message.ui");
			registerReceiver(checkImStateReceiver, filter);
		}
	}

	/**
	 * Stops playback, discards an unfinished recording and drops the wake lock, so nothing keeps
	 * recording or holding the screen in the background.
	 */
	@Override
	protected void onPause() {
		super.onPause();
		if (wakeLock.isHeld())
			wakeLock.release();		
		if (VoicePlayClickListener.isPlaying && VoicePlayClickListener.currentPlayListener != null) {
			// 停止语音播放
			VoicePlayClickListener.currentPlayListener.stopPlayVoice();
		}

		// Any exception from the recorder, including a recorder never created because the model
		// was null, is swallowed here.
		try {
			// 停止录音
			if (voiceRecorder.isRecording()) {
				voiceRecorder.discardRecording();
				recordingContainer.setVisibility(View.INVISIBLE);
			}
		} catch (Exception e) {
		}
	}
	
	@Override
	protected void onStop() {
		// 取消监听message
		EMChatManager.getInstance().unregisterEventListener(this);
		DGHXSDKHelper sdkHelper = (DGHXSDKHelper) DGHXSDKHelper.getInstance();
		sdkHelper.popActivity(this);
		super.onStop();
	}
	
	@Override
	protected void onDestroy(){
		//隐藏软键盘
        KeyboardUtil.hideVirtualKeyboard(DGChatActivity.this,mEd_chatContent );
		//销毁广播接收者
		unregisterReceiver(checkImStateReceiver);
		super.onDestroy();
	}
	
	/* 更多操作的点击事件 */  
	private void moreMenuOpt() {
		if (isShow) {
			mGv_chatMore.setVisibility(View.GONE);
			isShow = false;
		} else {
			mGv_chatMore.setVisibility(View.VISIBLE);
			KeyboardUtil.hideVirtualKeyboard(DGChatActivity.this,mEd_chatContent);
			isShow = true;
		}
	}

	/* 语音控制的点击事件 */
	private void voiceShowOpt() {
		if (!isVoice) {
			mIm_chat_record.setImageResource(R.drawable.message_keyword);
			mEd_chatContent.setVisibility(View.GONE);
			mTv_chatContent.setVisibility(View.VISIBLE);
			KeyboardUtil.hideVirtualKeyboard(DGChatActivity.this,mEd_chatContent);
			isVoice = true;
		} else {
			mIm_chat_record.setImageResource(R.drawable.message_record);
			mEd_chatContent.setVisibility(View.VISIBLE);
			mTv_chatContent.setVisibility(View.GONE);

			KeyboardUtil.showVirtualKeyboard(mEd_chatContent); 
			isVoice = false;
		}
	}

	// ==============================================================
	// ////////////////此注释代表发送消息片段///////////
	// =============================================================

	/* 发送文本内容 */
	public void sendText(String content) {
		if (content.length() > 0) {
			// Phone numbers are masked with splitPhone only when isShowNumber is false, that is,
			// when the order count reply was zero or never arrived.
			if (!isShowNumber
					&& (FormatUtil.isMobileNum(content) || FormatUtil
							.isLandTel(content))) {
				// 如果不是询价单或订单过来的进来的就隐藏手机号或者电话
				content = FormatUtil.splitPhone(content);
			}
			EMMessage message = EMMessage.createSendMessage(EMMessage.Type.TXT);
			
			TextMessageBody txtBody = new TextMessageBody(content);
			// 设置消息body
			message.addBody(txtBody);
			// 设置接收人
			message.setReceipt(toChatUsername);
			conversation.addMessage(message);
			adapter.refreshSelectLast();
			mEd_chatContent.setText("");
			// RESULT_OK tells the calling screen that a message was sent.
			setResult(RESULT_OK);
		}
	}

	/*发送语音*/
	private void sendVoice(String filePath, String fileName, String length,
			boolean isResend) {
		if (!(new File(filePath).exists())) {
			return;
		}
		try {
			EMMessage message = EMMessage.createSendMessage(EMMessage.Type.VOICE);
			// 设置接收人
			message.setReceipt(toChatUsername);
			int len = Integer.parseInt(length);
			VoiceMessageBody body = new VoiceMessageBody(new File(filePath), len);
			message.addBody(body);
			conversation.addMessage(message);
			adapter.refreshSelectLast();
			setResult(RESULT_OK);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/* 发送图片 */
	private void sendPicture(final String filePath) {
		EMMessage message = EMMessage.createSendMessage(EMMessage.Type.IMAGE);
		// 设置接收人
		message.setReceipt(toChatUsername);
		ImageMessageBody body = new ImageMessageBody(new File(filePath));
		message.addBody(body);
		conversation.addMessage(message);
		mLv_chatmsg.setAdapter(adapter);
		adapter.refreshSelectLast();
		setResult(RESULT_OK);
	}

	/* 发送图片(相册由uri 转圖片路径) */
	private void sendPicByUri(Uri selectedImage) {
		String[] filePathColumn = { MediaStore.Images.Media.DATA };
		Cursor cursor = getContentResolver().query(selectedImage,
				filePathColumn, null, null, null);
		if (cursor != null) {
			String picturePath = null;
			if (cursor.moveToFirst()) {
				int columnIndex = cursor.getColumnIndex(filePathColumn[0]);
				if (columnIndex >= 0) {
					picturePath = cursor.getString(columnIndex);
				}
			}
			cursor.close();
			if (picturePath == null || picturePath.equals("null")) {
				ToastUtil.showShortToast(DGChatActivity.this,"没发现该图片");
				return;

			}
			sendPicture(picturePath);
		} else {
			File file = new File(selectedImage.getPath());
			if (!file.exists()) {
				ToastUtil.showShortToast(DGChatActivity.this,"没发现该图片");
				return;

			}
			sendPicture(file.getAbsolutePath());
		}

	}

/** 拍照发送文件 */
	protected void selectPicFromCamera() {
		if (!SdcardUtil.isExitsSdcard()) {
		    ToastUtil.showShortToast(DGChatActivity.this, "SD卡不存在");
			return;
		}

		cameraFile = new File(PathUtil.getInstance().getImagePath(), EMChatManager.getInstance().getCurrentUser()
				+ System.currentTimeMillis() + ".jpg");
		cameraFile.getParentFile().mkdirs();
		startActivityForResult(
				new Intent(MediaStore.ACTION_IMAGE_CAPTURE).putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(cameraFile)),
				REQUEST_CODE_CAMERA);
	}

	/** 本地图库 添加文件的点击事件 */
	@SuppressLint("InlinedApi") @TargetApi(Build.VERSION_CODES.KITKAT)
	protected void selectPicFromLocal() {
		Intent intent;
		// Below API 19 any image picker is offered through GET_CONTENT; from API 19 the
		// media-store image picker is used.
		if (Build.VERSION.SDK_INT < 19) {
			intent = new Intent(Intent.ACTION_GET_CONTENT);
			intent.setType("image/*");

		} else {
			intent = new Intent(Intent.ACTION_PICK,android.provider.MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
		}
		startActivityForResult(intent, REQUEST_CODE_LOCAL);

	}
	
	/** 键盘的发送事件 (发送文本消息)*/
	@Override
	public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
		if (actionId == EditorInfo.IME_ACTION_SEND) {
			String txt = mEd_chatContent.getText().toString();
			if (TextUtils.isEmpty(txt)) {
				ToastUtil.showShortToast(DGChatActivity.this,"内容不能为空");
				return true;
			}
			sendText(txt);
			return true;
		}
		return false;
	}
	
	@Override
	/**收到新消息时通知消息服务并刷新界面,
	 * 收到回执或离线消息时刷新界面
	 */
	public void onEvent(EMNotifierEvent event) {
		switch (event.getEvent()) {
		case EventNewMessage:// 接收到新的消息
		{
			EMMessage message = (EMMessage) event.getData();
			if (message.isUnread()) {
				ImData.MESSAGE = message;
				Intent intent = new Intent(this, IMMessageService.class);
				intent.putExtra("hxName", message.getFrom());
				startService(intent);
				refreshUI();	
			}
			break;
		}
			
		case EventReadAck://获取到已经阅读回执的消息
			refreshUI();
			break;
		case EventDeliveryAck://获取到已经投递回执的消息
			refreshUI();
			break;
		case EventOfflineMessage://获取到离线消息
			refreshUI();
			break;
		default:
			break;
		}	 
		}

	/**
	 * Same as refreshUI, but the adapter also selects the last row.
	 */
	private void refreshUIWithNewMessage() {
		if (adapter == null) {
			return;
		}
		runOnUiThread(new Runnable() {
			public void run() {
				adapter.refreshSelectLast();
			}
		});
	}

	/**
	 * Posts the adapter refresh to the UI thread and does nothing while no adapter exists.
	 */
	private void refreshUI() {
		if (adapter == null) { return;}
		runOnUiThread(new Runnable() {
			public void run() {
				adapter.refresh(); 
			}
		});
	}

	/**语音回调监听事件*/
	@SuppressLint({ "ClickableViewAccessibility", "Wakelock" })
	@Override
	public boolean onTouch(View v, MotionEvent event) {
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:// 按住说
			if (!FileUtil.isExistSDCard()) {
				ToastUtil.showShortToast(DGChatActivity.this,"发送语音需要sdcard支持");
				return false;
			}
			try {
				v.setPressed(true);
				// Keeps the screen awake for the length of the press; every exit path below
				// releases it.
				wakeLock.acquire();
				if (VoicePlayClickListener.isPlaying)
					VoicePlayClickListener.currentPlayListener.stopPlayVoice();
				recordingContainer.setVisibility(View.VISIBLE);
				recordingHint.setText(getString(R.string.move_up_to_cancel));
				recordingHint.setBackgroundColor(Color.TRANSPARENT);
				voiceRecorder.startRecording(null, toChatUsername,getApplicationContext());
			} catch (Exception e) {
				e.printStackTrace();
				v.setPressed(false);
				if (wakeLock.isHeld())
					wakeLock.release();
				if (voiceRecorder != null)
					voiceRecorder.discardRecording();
				recordingContainer.setVisibility(View.INVISIBLE);
				ToastUtil.showShortToast(DGChatActivity.this,"录音失败，请重试！");
				return false;
			}

			return true;
		case MotionEvent.ACTION_UP://抬起手指发送
			v.setPressed(false);
			recordingContainer.setVisibility(View.INVISIBLE);
			if (wakeLock.isHeld())
				wakeLock.release();
			// A negative y means the finger was lifted above the button's top edge, which discards
			// the recording.
			if (event.getY() < 0) {// 手指移出按钮上方时抬起,取消发送
				voiceRecorder.discardRecording();
			} else {// 正常录制结束
				try {
					int length = voiceRecorder.stopRecoding();
					// A positive length is sent as a voice message, a length of -1011 gets the
					// no-permission toast, and any other value gets the too-short toast.
					if (length > 0) {
						sendVoice(voiceRecorder.getVoiceFilePath(),
								voiceRecorder.getVoiceFileName(toChatUsername),
								Integer.toString(length), false);
					} else if (length == -1011) {
						ToastUtil.showShortToast(DGChatActivity.this,"无录音权限");
					} else {
						ToastUtil.showShortToast(DGChatActivity.this,"录音时间太短");
					}
				} catch (Exception e) {
					e.printStackTrace();
					ToastUtil.showShortToast(DGChatActivity.this,"发送失败，请检测服务器是否连接");
				}
			}

			return true;
		// The hint follows the finger: above the top edge it shows the release-to-cancel text on a
		// background, below it the default hint.
		case MotionEvent.ACTION_MOVE: {// 滑动到控件外
			if (event.getY() < 0) {
				recordingHint.setText("松开手指，取消发送");
				recordingHint.setBackgroundResource(R.drawable.recording_text_hint_bg);
			} else {
				recordingHint.setText(getString(R.string.move_up_to_cancel));
				recordingHint.setBackgroundColor(Color.TRANSPARENT);
			}
			return true;
		}
		// Any other action, such as a cancel, hides the dialog and discards the recording.
		default:
			recordingContainer.setVisibility(View.INVISIBLE);
			if (voiceRecorder != null) {
				voiceRecorder.discardRecording();
			}
			return false;
		}

	}

	@SuppressLint("HandlerLeak")
	private Handler micImageHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			micImage.setImageDrawable(ImData.voiceAnima(DGChatActivity.this)[msg.what]);
		}

	};

	/** 检测聊天状态的广播接受者,收到后显示空白页面并停止加载历史记录 */
	@SuppressLint("ResourceAsColor")
	class CheckImStateReceiver  extends BroadcastReceiver{
		@Override
		public void onReceive(Context context, Intent intent) {
			
			emptyView.setVisibility(View.VISIBLE);
			view.setVisibility(View.GONE);
			isRefresh = false;
		}
	}

	public RefreshListView getmLv_chatmsg() {
		return mLv_chatmsg;
	}

	public void setmLv_chatmsg(RefreshListView mLv_chatmsg) {
		this.mLv_chatmsg = mLv_chatmsg;
	}


	public String getToChatUsername() {
		return toChatUsername;
	}

	public void setToChatUsername(String toChatUsername) {
		this.toChatUsername = toChatUsername;
	}
	/*保存消息到数据库*/
	private void saveChatRecord(List<ChatRecordModel> clist) {
		for (int i = 0; i < clist.size(); i++) {
			ChatRecordModel chatRecordModel = clist.get(i);
			// Each imported message keeps the server's to, from, time and message id.
			if (clist.get(i).toUser.equals(toChatUsername)) {
				// 插入的聊天记录是自己发出的
				
				if (chatRecordModel.msgType.equals("txt")) {
					EMMessage msg = EMMessage
							.createSendMessage(EMMessage.Type.TXT);
					TextMessageBody body = new TextMessageBody(
							chatRecordModel.msg);
					msg.addBody(body);
					msg.setTo(chatRecordModel.toUser);
					msg.setFrom(chatRecordModel.fromUser);
					msg.setMsgTime(chatRecordModel.sendTime);
					msg.setMsgId(chatRecordModel.msgId);
					EMChatManager.getInstance().importMessage(msg, true);
				} else if (chatRecordModel.msgType.equals("img")) {
					EMMessage msg = EMMessage
							.createSendMessage(EMMessage.Type.IMAGE);
					Map<String, String> map = new HashMap<String, String>();
					map.put("share-secret", chatRecordModel.secret);
					// The image is downloaded to the thumbnail path derived from its URL with its
					// share secret, and the body points at that same local file.
					EMChatManager.getInstance().downloadFile(chatRecordModel.url,
							ImageUtils.getThumbnailImagePath(chatRecordModel.url),
							map, null);
					ImageMessageBody body = new ImageMessageBody(new File(
							ImageUtils.getThumbnailImagePath(chatRecordModel.url)));
					body.setThumbnailUrl(chatRecordModel.thumb);
					body.setThumbnailSecret(chatRecordModel.thumbSecret);
					body.setSecret(chatRecordModel.secret);
					body.setFileName(chatRecordModel.fileName);
					body.setRemoteUrl(chatRecordModel.url);
					msg.addBody(body);
					msg.setTo(chatRecordModel.toUser);
					msg.setFrom(chatRecordModel.fromUser);
					msg.setMsgTime(chatRecordModel.sendTime);
					msg.setMsgId(chatRecordModel.msgId);
					EMChatManager.getInstance().importMessage(msg, true);
				} else if (chatRecordModel.msgType.equals("audio")) {
					EMMessage msg = EMMessage
							.createSendMessage(EMMessage.Type.VOICE);
					Map<String, String> map = new HashMap<String, String>();
					map.put("share-secret", chatRecordModel.secret);
					// The local voice path joins the message id and the recorder's file name for
					// this user, so each record gets its own file.
					String voicePath = ImageUtils.getVoicePath(chatRecordModel.msgId
							+ voiceRecorder.getVoiceFileName(toChatUsername));
					EMChatManager.getInstance().downloadFile(chatRecordModel.url,
							voicePath, map, null);
					VoiceMessageBody body = new VoiceMessageBody(
							new File(voicePath),
							(int) chatRecordModel.length);
					body.setSecret(chatRecordModel.secret);
					body.setFileName(chatRecordModel.fileName);
					body.setRemoteUrl(chatRecordModel.url);
					body.setLocalUrl(voicePath);
					msg.addBody(body);
					msg.setTo(chatRecordModel.toUser);
					msg.setFrom(chatRecordModel.fromUser);
					msg.setMsgTime(chatRecordModel.sendTime);
					msg.setMsgId(chatRecordModel.msgId);
					EMChatManager.getInstance().importMessage(msg, true);
				}
			} else {// 别人发来的消息
				if (chatRecordModel.msgType.equals("txt")) {
					EMMessage msg = EMMessage
							.createReceiveMessage(EMMessage.Type.TXT);
					TextMessageBody body = new TextMessageBody(
							chatRecordModel.msg);
					msg.addBody(body);
					msg.setTo(chatRecordModel.toUser);
					msg.setFrom(chatRecordModel.fromUser);
					msg.setMsgTime(chatRecordModel.sendTime);
					msg.setMsgId(chatRecordModel.msgId);
					EMChatManager.getInstance().importMessage(msg, true);
				} else if (chatRecordModel.msgType.equals("img")) {
					EMMessage msg = EMMessage
							.createReceiveMessage(EMMessage.Type.IMAGE);
					Map<String, String> map = new HashMap<String, String>();
					map.put("share-secret", chatRecordModel.secret);
					EMChatManager.getInstance().downloadFile(chatRecordModel.url,
							ImageUtils.getThumbnailImagePath(chatRecordModel.url),
							map, null);
					ImageMessageBody body = new ImageMessageBody(
							new File(
									ImageUtils.getThumbnailImagePath(chatRecordModel.url)));
					body.setThumbnailUrl(chatRecordModel.thumb);
					body.setThumbnailSecret(chatRecordModel.thumbSecret);
					body.setSecret(chatRecordModel.secret);
					body.setFileName(chatRecordModel.fileName);
					body.setRemoteUrl(chatRecordModel.url);
					// Received images also carry pridanorUrl as their local URL.
					body.setLocalUrl(chatRecordModel.pridanorUrl);
					msg.addBody(body);
					msg.setTo(chatRecordModel.toUser);
					msg.setFrom(chatRecordModel.fromUser);
					msg.setMsgTime(chatRecordModel.sendTime);
					msg.setMsgId(chatRecordModel.msgId);
					EMChatManager.getInstance().importMessage(msg, true);
				} else if (chatRecordModel.msgType.equals("audio")) {
					EMMessage msg = EMMessage
							.createReceiveMessage(EMMessage.Type.VOICE);
					Map<String, String> map = new HashMap<String, String>();
					map.put("share-secret", chatRecordModel.secret);
					String voicePath = ImageUtils.getVoicePath(chatRecordModel.msgId
							+ voiceRecorder.getVoiceFileName(toChatUsername));

					EMChatManager.getInstance().downloadFile(chatRecordModel.url,
							voicePath, map, null);
					VoiceMessageBody body = new VoiceMessageBody(
							new File(voicePath),
							(int) chatRecordModel.length);
					body.setSecret(chatRecordModel.secret);
					body.setFileName(chatRecordModel.fileName);
					body.setRemoteUrl(chatRecordModel.url);
					body.setLocalUrl(voicePath);
					msg.addBody(body);
					msg.setTo(chatRecordModel.toUser);
					msg.setFrom(chatRecordModel.fromUser);
					msg.setMsgTime(chatRecordModel.sendTime);
					msg.setMsgId(chatRecordModel.msgId);
					EMChatManager.getInstance().importMessage(msg, true);
				}
			}
		}
		// 刷新页面
		mLv_chatmsg.onRefreshComplete();
		adapter.refreshSeekTo(0);
	}

	/** 点击事件的回调,会传入订单编号 */
	@Override
	public void onOrderClick(String s) {
		number = s;
		Account account = PridanorCache.getLoginInfo(this);
		if (FormatUtils.isInquiryNumber(s)) {
			// 判断询价单是否存在
			showLoading();
			checkPurchaskEngin.execute(s, toChatUsername, account.id);
		} else {
			getIntent(s);
		}
	}

	/** 访问到后台时执行的方法 */
	private void parsrData(String result) {
		try {
			boolean isValid = new JSONObject(result).getBoolean("result");
			if (isValid) {
				getIntent(number);
			} else {
				ToastUtil.showShortToast(DGChatActivity.this,"订单/询价单不存在");
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	/** 根据编号确认跳转到询价单 */
	private void getIntent(String count) {
		dissmisLoading();
		if (FormatUtils.isInquiryNumber(count)) {
			Intent intent = new Intent(this, InquiryOrderDetailActivity.class);
			InquiryOrder io = new InquiryOrder();
			io.inquiryOrderNo = count;
			intent.putExtra(
					"InquiryOrderDetailActivity.currentInquiryOrder", io);
			startActivity(intent);
		}
	}
	
	/** 刷新ListView */
	private long oldeSendTime;
	@Override
	public void onRefresh() {
		showLoading();
		// With server history turned off, the spinner is simply stopped after one second.
		if (!isRefresh) {
			// 网络未连接时自动刷新，不加载历史聊天信息
			mLv_chatmsg.postDelayed(new Runnable() {
				@Override
				public void run() {
					dissmisLoading();
					mLv_chatmsg.onLoadMoreComplete();
				}
			}, 1000);

		} else {
			EMConversation cv = EMChatManager.getInstance().getConversationByType(
					toChatUsername, EMConversation.EMConversationType.Chat);
			List<EMMessage> allMessages = cv.getAllMessages();
			if (cv == null || allMessages.size() == 0) {
				dissmisLoading();
				mLv_chatmsg.onRefreshComplete();
				return;
			}
			// 获取最早的消息对象
			EMMessage firstMsg = allMessages.get(0);
			// 获取消息的发送时间
			long newSendTime = firstMsg.getMsgTime();
			// For example, a request at 1000 that imports nothing leaves the earliest time at
			// 1000, so the next pull only ends the spinner after a second.
			if (newSendTime == oldeSendTime) {
				mLv_chatmsg.postDelayed(new Runnable() {
					@Override
					public void run() {
						dissmisLoading();
						mLv_chatmsg.onRefreshComplete();
					}
				}, 1000);
			} else {
				// Requests history before the earliest local message; saveChatRecord imports the
				// reply.
				chatRecordEngin.execute(PridanorCache.getLoginInfo(this).id,
						toChatUsername, newSendTime);
				oldeSendTime = newSendTime;
			}
		}
	}
	/**
	 * Hides the loading view and stops its animation directly, without going through
	 * runOnUiThread.
	 */
	private void dissmisLoading() {
		if(mProgressContainer != null){
			mProgressContainer.setVisibility(View.GONE);
			anim.stop();
			
		}
	}
	/**
	 * Posts the change through runOnUiThread, so it can be called from any thread; nothing happens
	 * before initView has found the container.
	 */
	@Override
	protected void showLoading() {
		
		if(mProgressContainer != null){
			runOnUiThread(new Runnable() {
				public void run() {
					mProgressContainer.setVisibility(View.VISIBLE);
					anim.start();
				}
			});	
		}
	}
}
