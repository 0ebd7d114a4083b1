/*
 * Runs the chat screen for one order. Messages for the order are shown from a local database
 * cursor, and older pages are fetched from the server and written into that database. New text,
 * image, camera, video, file and voice messages are stored locally first, then handed to the
 * message center or the upload manager. The conversation comes from the static messageIntent,
 * which initData reads from the launching intent; it is then reused as the template for every
 * outgoing message through the inherited entity field. Observer callbacks and the history-insert
 * thread reach the screen through refreshHandler, which requeries the cursor or polls voice
 * playback.
 */
package com.pridanor.mt.modules.message.ui;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Color;
import android.graphics.drawable.AnimationDrawable;
import android.media.MediaPlayer;
import android.media.MediaRecorder;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.TypeReference;
import com.pridanor.mt.R;
import com.pridanor.mt.common.cache.PridanorCache;
import com.pridanor.mt.common.db.DBUtil;
import com.pridanor.mt.common.entity.Account;
import com.pridanor.mt.common.entity.DGMessage;
import com.pridanor.mt.common.entity.MediaPlayerRecord;
import com.pridanor.mt.common.entity.Order;
import com.pridanor.mt.common.intf.ui.DGBaseActivity;
import com.pridanor.mt.common.utils.FileUtil;
import com.pridanor.mt.modules.message.biz.MessageBiz;
import com.pridanor.mt.modules.message.msgCenter.MsgCenter;
import com.pridanor.mt.modules.message.constants.MessageConstants;
import com.pridanor.mt.modules.message.dao.MessageDao;
import com.pridanor.mt.modules.message.fileTransfer.FileUploadManager;
import com.pridanor.mt.modules.message.msgCenter.IMCache;
import com.pridanor.mt.modules.message.msgCenter.IMObserverManager;
import com.pridanor.mt.modules.message.msgCenter.IObserver;
import com.pridanor.ua.common.component.refreshlistview.RefreshListView;
import com.pridanor.ua.common.entity.ResultEntityV2;
import com.pridanor.ua.common.intf.ui.UIConsumingTaskV2;
import com.pridanor.ua.common.intf.ui.afinal.annotation.view.ViewInject;
import com.pridanor.ua.common.utils.log.LogUtil;

import java.io.File;
import java.io.IOException;
import java.io.Serializable;
import java.text.SimpleDateFormat;
import java.util.Date;
import com.pridanor.ua.common.constants.AppConstants;

/**
 * The generic argument is the base activity's entity type, so entity, db, uiTaskV2, rightIv,
 * showToast and hideKeyboard used below are inherited from DGBaseActivity.
 */
public class OrderChatActivity extends DGBaseActivity<DGMessage> {
	private static final String TAG=OrderChatActivity.class.getName();
	public static final int LOGIN_IM = 0;
	
	//MsgType
	public static final int TYPE_SEND_IM_MSG = 66;
	/**
	 * Sent as pageSize with each history request, so the server returns at most 20 messages per
	 * call.
	 */
	private static final int PAGESIZE=20;
	/**
	 * TYPE_SEND_IM_MSG and this value are written into the outgoing message's serviceType in
	 * doJob, while LOGIN_IM and TYPE_GET_MSG_LIST only select a branch.
	 */
	public static final int TYPE_SEND_IM_FILE = 81;
	public static final int TYPE_GET_MSG_LIST = 2;
	
	@ViewInject(id=R.id.ll_message_chat_order_info)
	private LinearLayout headLl;
	
	@ViewInject(id=R.id.lv_message_chat_infos)
	private RefreshListView contentChatLv;
	
	@ViewInject(id=R.id.ll_message_chat_input_area)
	private LinearLayout inputContentLl;
	
	@ViewInject(id=R.id.etv_message_chat_content)
	private EditText contentEt;
	
	@ViewInject(click="sendMsg",id=R.id.btn_message_chat_send)
	private Button sendMsgBtn;
	
	@ViewInject(click="soundEvent",id=R.id.btn_message_chat_sound)
	private Button soundBtn;
	
	@ViewInject(id=R.id.btn_message_chat_sound_recording)
	private Button soundRecordingBtn;
	
	@ViewInject(click="sendPhoto",id=R.id.btn_message_chat_photo)
	private Button photoBtn;
	
	@ViewInject(click="sendCamera",id=R.id.btn_message_chat_camera)
	private Button cameraBtn;
	
	@ViewInject(id=R.id.btn_message_chat_file)
	private Button fileBtn;
	
	@ViewInject(id=R.id.ll_message_chat_input_other)
	private LinearLayout fileContentLl;
	
	@ViewInject(id=R.id.iv_message_chat_recording)
	private ImageView recordingIv;
	
	@ViewInject(id=R.id.iv_message_chat_recording_hint)
	private TextView soundRecordingHintTv;
	
	@ViewInject(id=R.id.ll_message_chat_recording)
	private LinearLayout recordingLv;
	
	/**
	 * Cursor over this order's local messages in messageTime order; the adapter reads it,
	 * MSG_REFRESH_UI requeries it and onDestroy closes it.
	 */
	private Cursor chatCursor;
	
	private TextView chatTitleTv;
	private TextView receiveCompanyNameTv;
	
	private IMObserverManager imObserverManager;
	private MessageDao messageDao;
	/**
	 * Static, so it stays reachable while the activity lives; initData sets it and onDestroy
	 * clears it to null.
	 */
	public static DGMessage messageIntent;
	private OrderChatAdapter orderChatAdapter;
	private Intent intent;
	private String currentFirstId;
	/**
	 * Id of the last message in the latest server page; it starts as null, so the first request
	 * sends no curLastId.
	 */
	private String currentLastId;
	/**
	 * Guards against overlapping history requests: it is set before a request starts and cleared
	 * in jobDone.
	 */
	private boolean isLoadingData=false;
	/**
	 * True while the text box is shown, false while the hold-to-record button replaces it.
	 */
	private boolean isContent=true;
	private boolean refreshingByHand;
	public static final int MSG_REFRESH_UI = 0;
	public static final int MSG_REFRESH_SOUND_PLAYING = 1;
	/**
	 * Target of the camera capture; it is kept in the saved instance state so that the 3025 result
	 * can still find it if the activity is recreated.
	 */
	private File cameraFile;
	
	/**
	 * Temp file of the current recording, or null when creating it failed, which stops the release
	 * handler from sending.
	 */
	private File mRecAudioFile; 
	private MediaRecorder mRecorder;
// =======handler============//	
	public Handler refreshHandler;
	public static final int MSG_REFRESH_SOUND_LEFT = 0;
	public static final int MSG_REFRESH_SOUND_RIGHT = 1;
	/**
	 * Shared uploader; initData gives it the database and the value 20, and sendFile queues each
	 * file message on it.
	 */
	private FileUploadManager fileUploadManager;
	
	@SuppressLint("HandlerLeak")
	private void initHandler(){
		// Created on the UI thread during onCreate, so its messages run there, which lets callers
		// from other threads touch the cursor and views safely.
		refreshHandler = new Handler(){
			@Override
			public void handleMessage(Message msg) {
				switch (msg.what) {
					case MSG_REFRESH_UI:
						// Re-reads the local rows so the list shows rows that were inserted or
						// updated elsewhere.
						OrderChatActivity.this.chatCursor.requery();
						break;
					case MSG_REFRESH_SOUND_PLAYING:
						int messageId = msg.arg1;
						MediaPlayerRecord mpRecord = IMCache.soundPlayCache.get(messageId);
						if(mpRecord!=null){
							MediaPlayer mPlayer = mpRecord.mediaPlayer;
							// While the player for this message is still playing, the same message
							// is posted again after 500 ms, so the check repeats until playback
							// ends.
							if(mPlayer!=null && mPlayer.isPlaying()){
								
						        Message message = Message.obtain();   
						        message.what=MSG_REFRESH_SOUND_PLAYING;   
						        message.arg1=messageId;
						        this.sendMessageDelayed(message, 500);  
								
							}else{
								
								// Playback has ended: the player is released, the animation stops
								// and the icon returns to its static third frame.
								OrderChatActivity.this.stopPlaying(mPlayer);
								
								AnimationDrawable soundingDrawable =IMCache.soundAnimationDrawable.get(messageId);
								if(soundingDrawable!=null){
									soundingDrawable.stop();
								}
								
								if (mpRecord.isRight) {
									mpRecord.mediaPlayerView.setImageResource(R.drawable.message_chat_right_voice3); 
								}else{
									mpRecord.mediaPlayerView.setImageResource(R.drawable.message_chat_left_voice3);
								}
								
								// Integer.valueOf makes the call take the object overload, and the
								// two entries are dropped so a later play of the message starts
								// clean.
								IMCache.soundPlayCache.remove(Integer.valueOf(messageId));
								IMCache.soundAnimationDrawable.remove(Integer.valueOf(messageId));
								
							}
						}

						break;
					default:
						break;
				}
			}
		};
	}
	
	
	
/*
接收到的语音文件点击后播放

 */
public void startPlaying(String soundFileName, DGMessage chatMessage, ImageView mediaPlayerView, boolean isRight) {
	// Builds and starts a player synchronously from the given file path, then records it with its
	// view and side so the handler can later reset the right icon.
	MediaPlayerRecord  mediaPlayerRecord = new MediaPlayerRecord ();
	MediaPlayer mPlayer = null;
    try {
      mPlayer = new MediaPlayer();
      mPlayer.setDataSource(soundFileName);
            mPlayer.prepare();
      mPlayer.start();
      mediaPlayerRecord.mediaPlayer  = mPlayer;
      mediaPlayerRecord.isRight = isRight;
      mediaPlayerRecord.mediaPlayerView = mediaPlayerView;
      // Keyed by the local row _id, the same key the handler's arg1 uses to find the record.
      IMCache.soundPlayCache.put(chatMessage._id, mediaPlayerRecord);
    } catch (Exception e) {
      LogUtil.e(TAG,  e, "prepare() failed");
      // On failure nothing is cached, so the handler finds no record for this message.
      if (mPlayer != null) {
        mPlayer.release();
      }
    }
  }

  public void stopPlaying(MediaPlayer mPlayer) {
	  
	 // A null player is ignored, since the handler can reach this with a record whose player is
	 // null.
	 if(mPlayer!=null){
		 mPlayer.stop();
	     mPlayer.release();
	 }
  }
  /***********************************************************************
   * Invoked when the activity is first create
   */
  @Override
	  protected void onCreate(Bundle savedInstanceState) {
	  	super.onCreate(savedInstanceState);
	  	setContentLayout(R.layout.dg_message_chat_layout);
	  	
	  	// Runs before initData, since initData writes into views that initView looks up, and the
	  	// handler must exist before refreshes arrive.
	  	initView();
		// Restores the camera target saved by onSaveInstanceState.
		String cameraPath = savedInstanceState == null ? null : savedInstanceState.getString("cameraFile");
		if (cameraPath != null) {
			cameraFile = new File(cameraPath);
		}
		initData();
	}

	private void setRecording(){
		
		soundRecordingBtn.setOnTouchListener(new View.OnTouchListener() {
			// Whether releasing the button should send; moving the finger above the button clears
			// it, which cancels the send.
			boolean flag=true;
			AnimationDrawable animationDrawable;
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				boolean isConsult=false;
				switch (event.getAction()) {

				case MotionEvent.ACTION_DOWN:
					flag=true;
					recordingLv.setVisibility(View.VISIBLE);
					recordingIv.setImageResource(R.drawable.sound_record_loading_jpg);
					// The frame animation comes from the drawable just set, so it must be read
					// after setImageResource.
					animationDrawable = (AnimationDrawable) recordingIv.getDrawable();
					startRecording();
					animationDrawable.start();
					isConsult=true;
					break;

				case MotionEvent.ACTION_UP:
					stopRecording();
					animationDrawable.stop();
					recordingLv.setVisibility(View.GONE);
					
					// Sends only when the finger was not slid away and the temp file was created.
					if(flag && mRecAudioFile != null){
						String strRecordFile = mRecAudioFile.getAbsolutePath();
						int duration = FileUtil.getVideoDuration(strRecordFile);
						// The duration is in milliseconds and rounded down: 800 ms gives 0 seconds
						// and an error toast, while 1500 ms gives 1 second and the clip is sent.
						int second = (int) Math.floor(duration / 1000.0);
						
						if (second < 1) {
							Toast toast = Toast.makeText(OrderChatActivity.this, R.string.common_recodevideo_error,Toast.LENGTH_LONG);
							toast.setGravity(Gravity.CENTER, 0, 0);
							toast.show();
						} else {
							// The conversation template is reused with voice type 3027 and status
							// 3, and sendFile then overwrites the status with 2.
							DGMessage message=messageIntent;
							message.fileType = 3027;
							message.path = strRecordFile;
							message.status = 3;
							entity = message;
							sendFile();
						}
					}
					
					isConsult=true;
					break;
					
				// A cancelled gesture stops the recording but never sends it.
				case MotionEvent.ACTION_CANCEL:
					stopRecording();
					animationDrawable.stop();
					recordingLv.setVisibility(View.GONE);
					isConsult=true;
					break;
					
				case MotionEvent.ACTION_MOVE:
					float flagY = event.getY();
					// A negative y means the finger is above the button's top edge, so the hint
					// switches to the release-to-cancel text.
					if (flagY<0) {
						soundRecordingHintTv.setText(getString(R.string.message_chat_recode_release));
						soundRecordingHintTv.setBackgroundResource(R.drawable.bg_red);
						soundRecordingHintTv.setPadding(10, 10, 10, 10);
						flag=false;
					} else {
						soundRecordingHintTv.setText(getString(R.string.message_chat_recode_move));
						soundRecordingHintTv.setBackgroundColor(Color.TRANSPARENT);
						flag=true;
					}
					
					isConsult=true;
					break;
					
				default:
					break;
					
				}
				// Returns true for down, up, cancel and move, so the button keeps receiving the
				// whole gesture.
				return isConsult;
			}
		});
		
	}
	
	  private void initView(){
		  setTitleView(R.string.message_order,null,null);
		  chatTitleTv=(TextView) headLl.findViewById(R.id.tv_message_title_receive_orderno);
		  rightIv.setVisibility(View.GONE);
		  receiveCompanyNameTv=(TextView) headLl.findViewById(R.id.tv_message_title_receive_company);
		  imObserverManager =IMObserverManager.getInstance();
		  // The observer is registered under IM_REFRESH_CHAT and removed under the same key in
		  // onDestroy.
		  imObserverManager.addIMObserver(IMObserverManager.IM_REFRESH_CHAT,new MyIObserver());
		  contentEt.setOnKeyListener(new MyOnKeyListener());
		  fileBtn.setOnClickListener(new FileOnClickListener());
		  contentChatLv.setOnRefreshListener(new MyOnRefreshListener());
		  initHandler();
		  setRecording();
		  // An alpha of 200 out of 255 makes the recording overlay partly see-through.
		  recordingLv.getBackground().setAlpha(200);
		  
		  
	  }
	  
	  /**
	   * 获取历史消息
	   */
	  private void getChatListFromServer(Boolean needClearData){
		  
		  // Skips the request while one is running; jobDone clears the flag.
		  if(!isLoadingData){
			  DGMessage myMessage=new DGMessage();
			  myMessage.ownerAccount=messageIntent.ownerAccount;
			  myMessage.order=new Order();
			  myMessage.order.orderNo=messageIntent.order.orderNo;
			  myMessage.pageSize = PAGESIZE;
			  myMessage.loginToken=PridanorCache.getLoginInfo(OrderChatActivity.this).loginToken;
			  // Asks for the page after the last message already received; after a 20-message
			  // page, the 20th message's id is sent next time.
			  myMessage.curLastId = currentLastId;
			  isLoadingData=true;
			  uiTaskV2 = new MessageTask(TYPE_GET_MSG_LIST);
			  uiTaskV2.execute(myMessage);
		  }
	  }
	  
	  /**
	   * 发送消息
	   */
	  private void sendMessge(){
		  String content=contentEt.getText().toString();
		  
		  // Empty text only shows a hint; nothing is stored or sent.
		  if(TextUtils.isEmpty(content)){
			  showToast(R.string.message_chat_hint);
		  }else{
			  // The template itself is modified, so these fields stay on messageIntent until the
			  // next send overwrites them.
			  entity = messageIntent;
			  entity.isRead=1;
			  entity.content=content;
			  entity.messageType=0;
			  entity.fileType=null;
			  // The message time is the current epoch time in milliseconds, as a string.
			  entity.messageTime=""+(new Date().getTime());
			  entity.status=2;
			  entity.isUpload = 0; 
			  
			  // Serialises the message with its plain text, then stores that JSON as the content,
			  // so the content holds the whole message.
			  String contentJson=JSON.toJSONString(entity);
			  System.out.println("==========>"+contentJson);
			  entity.content=contentJson;

			  
			  // The row id from the local insert becomes _id. The task sends a copy, which jobDone
			  // uses to update the row's status when the send fails.
			  long row=messageDao.insertMsg(entity, db);
			  // The long row id goes through a string to become the Integer _id.
			  entity._id=Integer.valueOf(""+row);
			  // A JSON round trip makes a separate object, so later edits to entity cannot change
			  // what the task sends.
			  DGMessage sent=JSON.parseObject(JSON.toJSONString(entity), DGMessage.class);
			  sent._id=entity._id;
			  uiTaskV2 = new MessageTask(TYPE_SEND_IM_MSG);
			  uiTaskV2.execute(sent); 
		  }
		  
	  
	  }
	  public void sendMsg(View v){
		  sendMessge();
		  // The field is cleared even when the text was empty and nothing was sent.
		  contentEt.setText("");
	  }
	  /**
	   * 发送文件
	   */
	  private void sendFile(){
		  entity.isRead=1;
		  entity.messageType = 0;
		  entity.messageTime=""+(new Date().getTime());
		  // The content is cleared before serialising, so the stored JSON does not nest the
		  // previous message's content.
		  entity.content = null;
		  entity.status = 2;
		  entity.content = JSON.toJSONString(entity);
		  entity.isUpload = 0; 
		  // As for a text, the row is stored and the file sent here, not when its row is drawn.
		  // The upload gets its own copy, as the next send reuses entity.
		  long row=messageDao.insertMsg(entity, db);
		  DGMessage file=JSON.parseObject(entity.content, DGMessage.class);
		  file._id=Integer.valueOf(""+row);
		  file.loginToken=PridanorCache.getLoginInfo(this).loginToken;
		  // Each queued copy carries its row id and the current login token.
		  fileUploadManager.add(this, file);
		  // Shows the new row at once and scrolls to the bottom.
		  chatCursor.requery();
		  contentChatLv.setSelection(contentChatLv.getCount() - 1);
	  }
	  
	  
// ==================================== 输入框keylistener===============	  
	  class MyOnKeyListener implements View.OnKeyListener{

		@Override
		public boolean onKey(View v, int keyCode, KeyEvent event) {
			boolean isConsume=false;
			// Enter sends on key down; both down and up are consumed, so no newline reaches the
			// text box.
			if(keyCode==KeyEvent.KEYCODE_ENTER){
				if(event.getAction()==KeyEvent.ACTION_DOWN){
					sendMessge();
					hideKeyboard(v);
					contentEt.clearFocus();
					contentEt.setText("");
				}
				isConsume=true;
			}
			return isConsume;
		}
	  }
	  
	 /**
	  *  初始化数据
	  */
	  private void initData() {
		db =DBUtil.getInstance(this).getDB();
		
		fileUploadManager = FileUploadManager.getInstance();
		// The shared uploader is given the database and the value 20 before any file send.
		fileUploadManager.init(db, 20);
		
		messageDao =new MessageDao();
		// Runs before messageIntent is read; the LOGIN_IM branch ignores its argument and sends an
		// Account with serviceType 0.
		loginIm();
		Intent intent=getIntent();
		Serializable chatIntent=intent.getSerializableExtra("messageObj");
		// Without the "messageObj" extra there is no conversation, so the screen closes.
		if(chatIntent==null){
			finish();
		}else{
			 messageIntent=(DGMessage) chatIntent;
			 messageIntent.maxMessageTime = null;
			 Order order=messageIntent.order;
			 // Orders whose status is 16 or more hide the input area, so the chat is read-only.
			 if(null!=order && order.status>=16){
				 inputContentLl.setVisibility(View.GONE);
			 }
			 Account sendAccount=messageIntent.sendAccount;
			 Account receiveAccount=messageIntent.receiveAccount;
			 String receiveId=receiveAccount.account;
			 
			 // When the logged-in user is the receiver, the accounts are swapped so outgoing
			 // messages carry that user as sender.
			 if(PridanorCache.getLoginInfo(this).id.equals(receiveId)){
				 	messageIntent.sendAccount=receiveAccount;
				 	messageIntent.receiveAccount=sendAccount;
			 }
			 
			 entity=messageIntent;
			 // Marks this order's stored messages as read before the list is loaded.
			 readedMsg();
		  
			 String orderNoStr=getResources().getString(R.string.message_order_no);
			 String title=String.format(orderNoStr, messageIntent.order.orderNo);
			 chatTitleTv.setText(title);
			 receiveCompanyNameTv.setText(messageIntent.receiveAccount.companyName);
			 // The local rows are shown first, then the server is asked for history that
			 // insertData merges into them.
			 getLocalChatList();
			 getChatListFromServer(false);
			
		 }
		
	}
	  /**
	 * 连接登录
	 */
	private void loginIm() {
		uiTaskV2 = new MessageTask(LOGIN_IM);
		uiTaskV2.execute(entity);
	}
	
// 	================点击文件按钮事件=============	  
	  class FileOnClickListener implements android.view.View.OnClickListener{
		
		@Override
		public void onClick(View v) {
			// Toggles the extra panel holding the photo, camera and file buttons.
			int visibility=fileContentLl.getVisibility();
			if(visibility==View.GONE){
				fileContentLl.setVisibility(View.VISIBLE);
			}else{
				fileContentLl.setVisibility(View.GONE);
			}
			
		}
	}
	  
	private void getLocalChatList(){
		  DGMessage message=new DGMessage();
		  message.ownerAccount=messageIntent.ownerAccount;
		  message.order=new Order();
		  message.order.orderNo=messageIntent.order.orderNo;
		  // Sorting ascending by time puts the newest message at the bottom of the list.
		  message.orderBy="messageTime ASC ";
		  chatCursor=messageDao.query(message, db);
		  orderChatAdapter=new OrderChatAdapter(this, chatCursor,fileUploadManager, true);
		  contentChatLv.setAdapter(orderChatAdapter);
	}	  
	  private void readedMsg(){
		  DGMessage message =new DGMessage();
		  message.ownerAccount=messageIntent.ownerAccount;
		  message.order=messageIntent.order;
		  message.isRead=1;
		  // An update built from owner, order and isRead=1 is how this order's messages are marked
		  // read.
		  messageDao.update(message, db);
	  }
	  
	  
	  
	  
	
	public void startRecording() {
    	
    	// Any recorder still running is stopped and released before a new one replaces it.
    	if (mRecorder != null)
    		mRecorder.release();
		// Records mono speech from the microphone as AMR narrowband in a 3GPP container, although
		// the file name ends in .mp3.
		mRecorder = new MediaRecorder();
	    mRecorder.setAudioSource(MediaRecorder.AudioSource.MIC);
	    mRecorder.setOutputFormat(MediaRecorder.OutputFormat.THREE_GPP);
	    mRecorder.setAudioEncoder(MediaRecorder.AudioEncoder.AMR_NB);
	    
	    String mRecAudioPath = FileUtil.getSDPath()+"/pridanor/im";
	    File fPath = new File(mRecAudioPath + File.separator + "IM_RecordList");
    	// mRecAudioFile briefly holds the directory, which createTempFile then uses as the parent.
    	fPath.mkdirs();
    	mRecAudioFile = fPath;
    	
		try {
			mRecAudioFile = File.createTempFile(
					String.valueOf("tmp_record_"), ".mp3", mRecAudioFile);
		} catch (IOException e) {
			// Without an output file the recorder is dropped and mRecAudioFile is null, so
			// releasing the button sends nothing.
			LogUtil.e(TAG, e, e.getMessage());
			mRecorder.release();
			mRecorder = null;
			mRecAudioFile = null;
			return;
		}
		
		mRecorder.setOutputFile(mRecAudioFile.getAbsolutePath());
		LogUtil.i(TAG, "输出文件路径:"+mRecAudioFile.getAbsolutePath());
		
	    // If preparing or starting fails, this is only logged and the recorder stays set;
	    // stopRecording later releases it through its catch.
	    try {
	    	mRecorder.prepare();
			mRecorder.start();
	    } catch (Exception e3) {
			LogUtil.e(TAG, e3, e3.getMessage());
		}
    	
    }
    
    public void stopRecording() {
    	
    	if (null != mRecorder) {
			try {
				// stop throws when nothing was recorded, so both paths release the recorder and
				// set it to null.
				mRecorder.stop();
				mRecAudioFile.getName();
				LogUtil.i(TAG, "Name:"+mRecAudioFile.getName()+"~"+mRecAudioFile.getAbsolutePath());
				mRecorder.release();
				mRecorder = null;
			} catch (Exception e) {
				LogUtil.e(TAG, e, e.getMessage());
				mRecorder.release();
				mRecorder = null;
				
			}
		}
    }
      
	
	public void sendPhoto(View view){
		selectPicFromLocal();
	}
/**
 * 从图库中选择图片
 */
 public  void selectPicFromLocal() {
	    Intent intent;
		// Below API 19 a generic image chooser is used; from API 19 the media store's image picker
		// is used.
		if (Build.VERSION.SDK_INT < 19) {
			intent = new Intent(Intent.ACTION_GET_CONTENT);
			intent.setType("image/*");
		} else {
			intent = new Intent(Intent.ACTION_PICK,
					MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
		}
		// 3022 is both the request code and the fileType that onActivityResult gives to a picked
		// image.
		startActivityForResult(intent, 3022);
	}
	public void sendCamera(View view){
		LogUtil.i(TAG, "camera");
		if (isExistSDCard()) {
			MessageConstants.PHOTO_DIR.mkdirs();
			// A timestamped name under the photo directory; names are unique only to the second.
			cameraFile = new File(MessageConstants.PHOTO_DIR,getRamdomFileName() + ".jpg");
			intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE, null);
			// With EXTRA_OUTPUT the camera writes to cameraFile, which is why the 3025 result
			// ignores the returned intent.
			intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(cameraFile));
			startActivityForResult(intent, 3025);
		}
	}
	
	
	public void soundEvent(View view){
		isContent=!isContent;
		if(isContent){
			soundBtn.setBackgroundResource(R.drawable.message_record);
			soundRecordingBtn.setVisibility(View.GONE);
			contentEt.setVisibility(View.VISIBLE);
		}else{
			soundBtn.setBackgroundResource(R.drawable.message_keyword);
			soundRecordingBtn.setVisibility(View.VISIBLE);
			contentEt.setVisibility(View.GONE);
		}
	}
	  
	  
	  
	  /**
	   * Handles camera and photo by id; the photo branch here checks the SD card and uses a plain
	   * ACTION_GET_CONTENT chooser.
	   */
	  public void onClick(View v) {
		
		switch(v.getId()){
		case R.id.btn_message_chat_camera:
			LogUtil.i(TAG, "camera");
			if (isExistSDCard()) {
				MessageConstants.PHOTO_DIR.mkdirs();
				cameraFile = new File(MessageConstants.PHOTO_DIR,getRamdomFileName() + ".jpg");
				intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE, null);
				intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(cameraFile));
				startActivityForResult(intent, 3025);
			}
			break;
		case R.id.btn_message_chat_photo:
			LogUtil.i(TAG, "photo");
			if (isExistSDCard()) {
				startActivityForResult(getActionIntent("image/*"),3022);
			}
			break;
		}
	}
	  
	  @Override
	  protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Cancelled results are ignored, OK results are dispatched by request code, and any other
		// code shows a failure toast.
		if (resultCode != Activity.RESULT_CANCELED){
			switch (resultCode) {
				case Activity.RESULT_OK:
					fileContentLl.setVisibility(View.GONE);
					entity = messageIntent;
					switch (requestCode) {
						// Each request code becomes the message's fileType: 3022 gallery image,
						// 3025 camera, 3024 video row, 3026 video, 3021 file.
						case 3022:
							if (data != null) {
								Uri uri = data.getData();
								if (uri != null) {
									entity.fileType = 3022;
									entity.path = FileUtil.getPath(this, uri);
									LogUtil.i(TAG, "PHOTO_PICKED_WITH_DATA:" + FileUtil.getPath(this, uri));
									sendFile();
								}
							}
							break;
						case 3025:
							entity.fileType = 3025;
							// Camera results take the path from cameraFile, so this case needs no
							// returned data.
							entity.path = cameraFile.getAbsolutePath();
							 sendFile();
							LogUtil.i(TAG, "CAMERA_WITH_DATA:" + cameraFile.getAbsolutePath());
							break;
						case 3024:
							if (data != null) {
								Uri uri = data.getData();
								if (uri != null) {
									Cursor cursor = getContentResolver().query(uri, null, null, null, null);
									if (cursor.moveToNext()) {
										// The path is read from the DATA column of the returned
										// media row; if the cursor has no row, nothing is sent.
										String strVideoPath = cursor.getString(cursor.getColumnIndex(MediaStore.Images.Media.DATA));
										entity.fileType = 3024;
										entity.path = strVideoPath;
										LogUtil.i(TAG, "VIDEO_RECORD_WITH_DATA:" + strVideoPath);
										cursor.close();
										sendFile();
									}
								}
							}
							break;
						case 3026:
							if (data != null) {
								Uri uri = data.getData();
								if (uri != null) {
									entity.fileType = 3026;
									entity.path = FileUtil.getPath(this, uri);
									LogUtil.i(TAG, "VIDEO_WITH_DATA:" + FileUtil.getPath(this, uri));
									sendFile();
								}
							}
							break;
						case 3021:
							if (data != null) {
								Uri uri = data.getData();
								if (uri != null) {
									entity.fileType = 3021;
									entity.path = FileUtil.getPath(this, uri);
									LogUtil.i(TAG, "FILE_WITH_DATA:" + FileUtil.getPath(this, uri));
									sendFile();
								}
							}
							break;
						default:
							break;
					}
					break;
				default:
					showToast(R.string.toast_open_fail);
					break;
			}
		}
	}
	  
	/**
	 * Builds a chooser intent for any content matching the given MIME type.
	 */
	private Intent getActionIntent(String type) {
		Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
		intent.setType(type);
		return intent;
	}
	

	public static String getRamdomFileName() {
		Date date = new Date();
		// The quoted FILE is literal text, followed by an eight-digit date and a six-digit time
		// joined by underscores.
		SimpleDateFormat dateFormat = new SimpleDateFormat("'FILE'_yyyyMMdd_HHmmss");
		return dateFormat.format(date);
	}
	
	
	private boolean isExistSDCard() {
		boolean isExistSDCard = true;
		// When no card is present, a toast is shown and false is returned, so the callers skip the
		// capture.
		if (!FileUtil.isExistSDCard()) {
			showToast(R.string.message_no_sd_card);
			isExistSDCard = false;
		}
		
		return isExistSDCard;
	}
	
	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		if (cameraFile != null) {
			outState.putString("cameraFile", cameraFile.getAbsolutePath());
		}
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Clears the shared conversation so it does not outlive the screen.
		OrderChatActivity.messageIntent = null;
		imObserverManager.removeIMObserver(IMObserverManager.IM_REFRESH_CHAT);
		if (chatCursor != null) {
			chatCursor.close();
		}
		
	}
	
	private class MyIObserver implements IObserver{
	
		@Override
		public void update() {
			// Observer callbacks only post to the handler, so the requery runs on the UI thread
			// whatever thread calls update.
			refreshHandler.sendEmptyMessage(MSG_REFRESH_UI);
		}
	}
	
	private class MyOnRefreshListener implements RefreshListView.OnRefreshListener{

			@Override
			public void onRefresh() {
				// Pull-to-refresh loads the next history page unless a load is already running.
				if(!isLoadingData){
					refreshingByHand = true;
					getChatListFromServer(true);
				}
			}
	}
  
	
	/**
	 * Runs one request selected by requestType: doJob performs the call and jobDone applies the
	 * result to the screen and the database.
	 */
	private class MessageTask extends UIConsumingTaskV2<DGMessage,ResultEntityV2<DGMessage>>{
	    private MessageBiz biz;
	    private int requestType;
	    private DGMessage sentMessage;
	    
	    public MessageTask( int requestType) {
			super();
			this.requestType = requestType;
		}
	    
	    @Override
	    protected void jobPre() {
	    }
		   
	    @Override
	    protected ResultEntityV2<DGMessage> doJob(DGMessage entity) {
	    	ResultEntityV2<DGMessage> result =null;
	    	switch (requestType) {
	    		//IM登录  
				case LOGIN_IM:
					// Logging in sends only an Account with serviceType 0, whatever message was
					// passed in.
					Account acount =new Account();
					acount.serviceType=0;
					MsgCenter.getInstance(OrderChatActivity.this).sendMsg(acount);
					break;
				case TYPE_GET_MSG_LIST:
					 biz = new MessageBiz(OrderChatActivity.this);
					 result = biz.get(entity);
					break;
				case TYPE_SEND_IM_MSG:
				case TYPE_SEND_IM_FILE:
					entity.serviceType =requestType;
					// The sent object is kept so jobDone can mark that local row as failed.
					sentMessage = entity;
					result = MsgCenter.getInstance(OrderChatActivity.this).sendMsg(entity);
					break;
				default:
					break;
			}
		    	
	        return result;
	    }
	   
	    @Override
	    protected void updateProgress(DGMessage progress) {
	       
	    }
	   
	    @Override
	    protected void jobDone(ResultEntityV2<DGMessage> response) {
	    	switch (requestType) {
	    		case TYPE_GET_MSG_LIST:
	    			isLoadingData=false;
	    			refreshingByHand=false;
	    			contentChatLv.onRefreshComplete();
	    			// The list state is reset whether or not the call succeeds; only a success
	    			// moves the paging id and stores the messages.
	    			if(response.rcode==AppConstants.RCODE_SUCCESS){
	    				DGMessage[] dataList=response.dataList;
	    				if(dataList.length>0){
	    					// The last element's id becomes the starting point for the next
	    					// request.
	    					currentLastId = dataList[dataList.length-1].id;
	    				}
	    				
	    			  insertData(dataList);
	    			}
	    	
	    	
	    			break;
	    		case TYPE_SEND_IM_MSG:
	    		case TYPE_SEND_IM_FILE:
	    			if(response.rcode!=1){
	    				// sentMessage is the message this task sent, kept from doJob. For
	    				// sends, any rcode other than 1 sets that local row to status 4.
	    				sentMessage.status=4;
	    				messageDao.update(sentMessage, db);
	    			}
	    			// After any send result, the keyboard and extra panel are hidden and the list
	    			// scrolls to its last row.
	    			hideKeyboard(contentEt);
	    			fileContentLl.setVisibility(View.GONE);
	    			contentChatLv.setSelection(contentChatLv.getCount() - 1);
	    			break;
				default:
					break;
			}
	    }
	    
	    private void insertData(DGMessage[] dataList){
	    	// A null or empty page skips the thread, so no refresh is posted.
	    	if(dataList!=null && dataList.length>=1){
		    		 // The inserts run off the UI thread; when all are done, one MSG_REFRESH_UI
		    		 // updates the list.
		    		 new Thread(){
		    			 public void run() {
		    				 DGMessage dGMsg=null;
			    			 for (int i = 0; i < dataList.length; i++) {
			    				 // Each server message is rebuilt from its JSON content rather
			    				 // than from the wrapper's own fields.
			    				 dGMsg = JSON.parseObject(dataList[i].content,new TypeReference<DGMessage>() {});
			    				 // The server id is cleared and the owner set to the logged-in
			    				 // user before storing, so rows match the local owner queries.
			    				 dGMsg.id = null;
			    				 dGMsg.ownerAccount = PridanorCache.getLoginInfo(OrderChatActivity.this).id;
			    				 // For file messages the local path comes from path, or from
			    				 // htmlpath when path is empty.
			    				 if(dGMsg.fileType!=null){
			    					 if(!TextUtils.isEmpty(dGMsg.path)){
			    						 dGMsg.path = DGMessage.getLocalPath(dGMsg.path);
			    					 }else{
			    						 dGMsg.path = DGMessage.getLocalPath(dGMsg.htmlpath);
			    					 }
			    				 }
			    				 dGMsg.loginToken = PridanorCache.getLoginInfo(OrderChatActivity.this).loginToken; //回更新登录令牌
			    				 dGMsg.content = JSON.toJSONString(dGMsg);
			    				 messageDao.insertOrUpdateMsgNofresh(dGMsg, db);
							 }
							 refreshHandler.sendEmptyMessage(MSG_REFRESH_UI);
		    			 }
		    			 
		    		 }.start();
		    	 }
	    }
	   
	    @Override
	    protected void doCancel() {
	    	// Cancels a running history request, if one was made, and clears the activity's task
	    	// reference.
	    	if(biz!=null){
	    		biz.cancel();
	    		biz=null;
	    	}
	        uiTaskV2 = null;
	    }

	}
}
