/*
 * Renders each row of an order chat from a message cursor, placing the signed-in user's messages
 * on the right and the other party's on the left, as text, a voice clip or a file. bindView parses
 * the row into the shared dGMessage field and builds a HolderView that shows one side.
 * showContentView then unpacks the JSON held in the row's content, drives upload and download
 * state through FileUploadManager, IMCache and MessageDao, and attaches ShowFileOnClickListener to
 * open or play the attachment. Rows with status 3 and isUpload 0 are sent again through
 * MessageTask, whose result is written back into the same row. The context must be an Activity for
 * toasts and an OrderChatActivity for voice playback.
 */
package com.pridanor.mt.modules.message.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.drawable.AnimationDrawable;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CursorAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.TypeReference;
import com.pridanor.mt.R;
import com.pridanor.mt.common.cache.PridanorCache;
import com.pridanor.mt.common.db.DBUtil;
import com.pridanor.mt.common.entity.DGMessage;
import com.pridanor.mt.common.utils.FileUtil;
import com.pridanor.mt.common.utils.PhotoManager;
import com.pridanor.mt.common.utils.TimeUtil;
import com.pridanor.mt.common.utils.ToastUtil;
import com.pridanor.mt.modules.message.biz.MessageBiz;
import com.pridanor.mt.modules.message.dao.MessageDao;
import com.pridanor.mt.modules.message.fileTransfer.FileUploadManager;
import com.pridanor.mt.modules.message.msgCenter.IMCache;
import com.pridanor.ua.common.component.imagecachev2.UILAgent;
import com.pridanor.ua.common.entity.ResultEntityV2;
import com.pridanor.ua.common.intf.ui.UIConsumingTaskV2;
import com.pridanor.ua.common.utils.log.LogUtil;

import java.io.File;
import com.pridanor.ua.common.constants.AppConstants;

public class OrderChatAdapter extends CursorAdapter {
    public static String ISHEADIMAGE = "isHeadImage";
    public static String LOGINTOKEN = "loginToken";

    private static final String TAG = "OrderChatAdapter";
    /**
     * Fetched once in the constructor and shared by every update and download started from a bind.
     */
    private SQLiteDatabase db;
    private Context context;
    private MessageDao messageDao = new MessageDao();
    private FileUploadManager fileUploadManager;
    /**
     * The most recent resend task; each new resend replaces it and doCancel clears it.
     */
    private MessageTask     uiTaskV2;

    /**
     * Overwritten on every bindView and then read by showContentView.
     */
    private DGMessage dGMessage;
    /**
     * Text to show for the current row: the raw column, or the content field inside it when the
     * column parses as JSON; also handed to MessageTask so the row's text can be restored.
     */
    private String    content;

    /**
     * Thumbnail width and height passed to PhotoManager.getImageThumbnail for local files.
     */
    public static final int WIDTH  = 150;
    public static final int HEIGHT = 150;

    public OrderChatAdapter(Context context, Cursor c,
            FileUploadManager fileUploadManager, boolean autoRequery) {
        super(context, c, autoRequery);
        this.context = context;
        db = DBUtil.getInstance(context).getDB();
        this.fileUploadManager = fileUploadManager;
    }

    @Override
    public View newView(Context context, Cursor cursor, ViewGroup parent) {
        // Every row uses one layout holding both sides; HolderView decides at bind time which side
        // is visible.
        return LayoutInflater.from(context).inflate(
                R.layout.dg_message_chat_list_item, null);
    }

    @Override
    public void bindView(View view, Context context, Cursor cursor) {

        // Parsed before isRight is computed, since showContentView and showChatTime read this
        // shared field rather than a parameter.
        dGMessage = DGMessage.parseCursor(cursor, false);

        // Compares the owner account with the sender's account string, so sendAccount must be
        // non-null.
        boolean isRight = dGMessage.ownerAccount.equals(dGMessage.sendAccount.account);// 本人发送的消息显示在右边

        // A new holder is built on each bind instead of being kept in the view's tag, so the view
        // lookups run for every row shown.
        HolderView holder = new HolderView(view, isRight);

        showContentView(isRight, holder, cursor);
    }

    /**
     * Looks up the views of one row; only the side chosen by isRight gets its fields set, so the
     * other side's fields stay null and showContentView must read only the matching set.
     */
    class HolderView {

        private TextView datetimeTv; // 时间
        private LinearLayout chatRightLl;// 右边登陆用户
        private LinearLayout chatLeftLl;// 左边对方用户
        // 右边头像
        private ImageView rightHeadIv;
        // 右边文字消息
        private LinearLayout messageRightLl;
        private TextView messageRightTv;
        // 右边语音消息
        private LinearLayout soundRightLl;
        private ImageView soundRightIv;
        private TextView soundSecondRightTv;
        // 右边文件（pdf,word,excel,视频，照片）
        private ProgressBar sendingRightPb;// 发送文件时的进度条
        private ImageView sendRightFileErrorIv;// 发送文件时没有发送成功的提示图标
        private LinearLayout fileRightLl;
        private ImageView fileRightIv;

        // 左边
        // 左边头像
        private ImageView leftHeadIv;
        // 左边文字消息
        private LinearLayout messageLeftLl;
        private TextView messageLeftTv;
        // 左边语音消息
        private LinearLayout soundLeftLl;
        private ImageView soundleftIv;
        private TextView soundSecondLeftTv;
        // 左边文件（pdf,word,excel,视频，照片）
        private LinearLayout fileLeftLl;
        private ImageView fileLeftIv;

        public HolderView(View view, boolean isRight) {
            datetimeTv = (TextView) view.findViewById(R.id.tv_message_chat_time);// 时间控件
            chatRightLl = (LinearLayout) view
                    .findViewById(R.id.ll_message_chat_right);// 右边控件布局
            chatLeftLl = (LinearLayout) view
                    .findViewById(R.id.ll_message_chat_left);// 左边控件布局
            // Hiding one container here keeps a recycled view from showing the other side's
            // content left from its previous bind.
            if (isRight) {
                // 右边显示
                chatLeftLl.setVisibility(View.GONE);// 设置左边的控件不可见
                chatRightLl.setVisibility(View.VISIBLE);// 设置右边的控件可见

                rightHeadIv = (ImageView) view
                        .findViewById(R.id.iv_message_chat_right_head);// 右边头像的控件
                // 右边文字消息
                messageRightLl = (LinearLayout) view
                        .findViewById(R.id.ll_message_chat_right_message);
                messageRightTv = (TextView) view
                        .findViewById(R.id.tv_message_chat_right_message);
                // 右边语音消息
                soundRightLl = (LinearLayout) view
                        .findViewById(R.id.ll_message_chat_right_sound);
                soundRightIv = (ImageView) view
                        .findViewById(R.id.iv_message_chat_right_sound);
                soundSecondRightTv = (TextView) view
                        .findViewById(R.id.tv_message_chat_right_soundsecond);
                // 右边文件（pdf,word,excel,视频，照片）
                sendingRightPb = (ProgressBar) view
                        .findViewById(R.id.pb_message_chat_right_file_sending);
                sendRightFileErrorIv = (ImageView) view
                        .findViewById(R.id.iv_message_chat_right_file_error);
                fileRightLl = (LinearLayout) view
                        .findViewById(R.id.ll_message_chat_right_file);
                fileRightIv = (ImageView) view
                        .findViewById(R.id.iv_message_chat_right_file);
            } else {
                // 左边显示
                chatLeftLl.setVisibility(View.VISIBLE);// 设置左边的控件可见
                chatRightLl.setVisibility(View.GONE);// 设置右边的控件不可见

                leftHeadIv = (ImageView) view
                        .findViewById(R.id.iv_message_chat_left_head);// 左边头像的控件
                // 左边文字消息
                messageLeftLl = (LinearLayout) view
                        .findViewById(R.id.ll_message_chat_left_message);
                messageLeftTv = (TextView) view
                        .findViewById(R.id.tv_message_chat_left_message);
                // 左边语音消息
                soundLeftLl = (LinearLayout) view
                        .findViewById(R.id.ll_message_chat_left_sound);
                soundleftIv = (ImageView) view
                        .findViewById(R.id.iv_message_chat_left_sound);
                soundSecondLeftTv = (TextView) view
                        .findViewById(R.id.tv_message_chat_left_soundsecond);
                // 左边文件（pdf,word,excel,视频，照片）
                fileLeftLl = (LinearLayout) view
                        .findViewById(R.id.ll_message_chat_left_file);
                fileLeftIv = (ImageView) view
                        .findViewById(R.id.iv_message_chat_left_file);
            }
        }
    }

    /**
     * 显示聊天的时间
     * */
    private void showChatTime(HolderView holder, Cursor chatMessageCursor,
            String messageTime) {
        // messageTime must be a decimal number string; anything else makes Long.valueOf throw
        // NumberFormatException.
        long curTimeLong = Long.valueOf(messageTime);
        String timePre = null;
        // 从数据库获取上一次的消息
        if (chatMessageCursor.moveToPrevious()) {
            DGMessage chatMessagePre = DGMessage.parseCursor(chatMessageCursor,
                    false);
            timePre = TimeUtil.displayTime(Long.valueOf(chatMessagePre.messageTime));
            // Steps back onto the row being bound after reading the previous one.
            chatMessageCursor.moveToNext();
        }
        String timeCurrent = TimeUtil.displayTime(curTimeLong);
        // Example: if both rows format to the same string the header is hidden; if the previous
        // row formats differently, or timePre is null, the current time is shown.
        if (!timeCurrent.equals(timePre)) {
            holder.datetimeTv.setText(timeCurrent);
            holder.datetimeTv.setVisibility(View.VISIBLE);
        } else {
            holder.datetimeTv.setVisibility(View.GONE);
        }
    }

    /**
     * 显示聊天的消息内容
     * */
    @SuppressWarnings("deprecation")
    private void showContentView(boolean isRight, HolderView holder,
            Cursor cursor) {

        // 显示聊天时间
        showChatTime(holder, cursor, dGMessage.messageTime);

        content = dGMessage.content;

        // 消息内容为JSON时解析出其中的消息
        DGMessage dGMsg = dGMessage;
        // When parsing throws, dGMsg stays the cursor row and content keeps the raw text, so plain
        // text rows still display.
        if (!TextUtils.isEmpty(content)) {
            try {
                dGMsg = JSON.parseObject(content,
                        new TypeReference<DGMessage>() {
                        });
                content = dGMsg.content;
            } catch (Exception e) {
                LogUtil.e(OrderChatAdapter.class.getSimpleName(), e.getMessage());
            }
        }
        // The row's _id and status override whatever the JSON carried, so the upload and download
        // decisions below follow the database row; loginToken is taken from the cached login info
        // on each bind.
        dGMsg._id = dGMessage._id;

        dGMsg.loginToken = PridanorCache.getLoginInfo(context).loginToken;
        dGMsg.status = dGMessage.status;

        Integer fileType = dGMsg.fileType;

        if (isRight) {// 显示本人的聊天的消息
            // The avatar comes from the cursor row, not from the parsed JSON.
            String companyLogoSender = dGMessage.sendAccount.companyLogo;// 根据消息中的头像的地址显示头像
            if (!TextUtils.isEmpty(companyLogoSender)) {
                UILAgent.showImage(companyLogoSender, holder.rightHeadIv);
            }

            // A null fileType marks a text message; all three containers are set every time
            // because the view may be recycled.
            if (fileType == null) {// 显示文字信息
                holder.messageRightLl.setVisibility(View.VISIBLE);
                holder.fileRightLl.setVisibility(View.GONE);
                holder.soundRightLl.setVisibility(View.GONE);
                holder.messageRightTv.setText(content);
            } else {// 显示文件的信息
                // A status 1 row is queued with the upload manager, moved to 2 and written back,
                // so later binds of this row do not queue it again.
                if (dGMsg.status == 1) {
                    fileUploadManager.add(context, dGMsg);
                    dGMsg.status = 2;
                    // Serialized after the status change so the JSON kept in content carries
                    // status 2.
                    dGMsg.content = JSON.toJSONString(dGMsg);
                    messageDao.update(dGMsg, db);
                }
                // Also runs right after the status 1 branch; a status 2 row stays 2 only while the
                // upload manager's map holds an entry for its _id, otherwise it is marked 4 and
                // saved, which shows the error icon below.
                if (dGMsg.status == 2) {
                    DGMessage dgMsg = FileUploadManager.getInstance()
                            .getfileUploadVoMap(dGMsg._id);
                    if (dgMsg == null) {
                        dGMsg.status = 4;
                        dGMsg.content = JSON.toJSONString(dGMsg);
                        messageDao.update(dGMsg, db);
                    }
                }
                // fileType 3027 takes the voice branch; any other non-null value is shown as a
                // file with a thumbnail.
                if (fileType == 3027) {// 表示是语音消息
                    holder.messageRightLl.setVisibility(View.GONE);
                    holder.fileRightLl.setVisibility(View.GONE);
                    holder.soundRightLl.setVisibility(View.VISIBLE);
                    // dGMsg.path must be non-null here, since new File(null) throws
                    // NullPointerException.
                    File file=new File(dGMsg.path);
                    if(file.exists()){
                        int duration=FileUtil.getVideoDuration(dGMsg.path);
                        // Rounds milliseconds up to whole seconds: 2300 ms gives 2.3 and then 3,
                        // shown as "3s"; exactly 2000 ms stays "2s".
                        int second=(int)Math.ceil(duration/1000.0);
                        holder.soundSecondRightTv.setText(second+"s");
                        holder.soundRightLl.setOnClickListener(new ShowFileOnClickListener(dGMsg,ShowFileOnClickListener.SHOW_TYPE_LOCAL,holder,isRight));
                    }else{
                        // Without a local file the label is cleared and the click removed, so a
                        // recycled view cannot play another row's clip.
                        holder.soundSecondRightTv.setText("");
                        holder.soundRightLl.setOnClickListener(null);
                        // IMCache.downloadMessage, keyed by the row _id as a string, keeps a file
                        // from being downloaded again on every rebind while its entry is there;
                        // String.valueOf and + "" give the same key.
                        if(IMCache.downloadMessage.get(String.valueOf(dGMessage._id)) == null){
                            DGMessage.downloadFile(dGMsg,db);
                            IMCache.downloadMessage.put(dGMessage._id + "", dGMsg);
                        }
                    }
                } else {// 显示不是语音的文件
                    holder.messageRightLl.setVisibility(View.GONE);
                    holder.fileRightLl.setVisibility(View.VISIBLE);
                    holder.soundRightLl.setVisibility(View.GONE);
                    File file=new File(dGMsg.path);// 根据路径去文件里面实例化文件
                    if (!file.exists()) {// 文件不存在
                        // Until the file is local, the thumbnail comes from htmlpath when there is
                        // one and a click opens the file online.
                        if (!TextUtils.isEmpty(dGMsg.htmlpath)) {
                            UILAgent.showImage(dGMsg.htmlpath,
                                    holder.fileRightIv);
                        }
                        holder.fileRightLl.setOnClickListener(new ShowFileOnClickListener(dGMsg,ShowFileOnClickListener.SHOW_TYPE_ONLINE,holder,isRight));
                        if(IMCache.downloadMessage.get(String.valueOf(dGMessage._id )) == null){
                            DGMessage.downloadFile(dGMsg,db);
                            IMCache.downloadMessage.put(dGMessage._id + "", dGMsg);
                        }
                    } else {
                        holder.fileRightLl.setOnClickListener(new ShowFileOnClickListener(dGMsg,ShowFileOnClickListener.SHOW_TYPE_LOCAL,holder,isRight));
                        // Local files get a WIDTH by HEIGHT thumbnail decoded from the path.
                        holder.fileRightIv.setImageBitmap(PhotoManager.getImageThumbnail(dGMsg.path, WIDTH,HEIGHT));
                    }
                }
            }

            // 上传的进度条相关内容
            if ((dGMsg.status == 1)
                    || (dGMsg.status == 2)) {
                holder.sendingRightPb.setVisibility(View.VISIBLE);
                holder.sendRightFileErrorIv.setVisibility(View.GONE);
            } else if (dGMsg.status == 4) {
                holder.sendingRightPb.setVisibility(View.GONE);
                holder.sendRightFileErrorIv.setVisibility(View.VISIBLE);
            } else {
                holder.sendingRightPb.setVisibility(View.GONE);
                holder.sendRightFileErrorIv.setVisibility(View.GONE);
            }

            // 以前上传失败重新上传
            if (dGMsg.isUpload != null && dGMsg.isUpload != null
                    && dGMsg.isUpload == 0
                    && dGMsg.status == 3) {
                if (IMCache.uploadMessage.get(String.valueOf(dGMessage._id)) == null) {
                    // myMsg is a copy of dGMsg, so clearing _id leaves dGMsg and the row untouched.
                    // The uploadMessage key below uses dGMessage._id.
                    DGMessage myMsg = JSON.parseObject(JSON.toJSONString(dGMsg), DGMessage.class);
                    myMsg._id = null;
                    myMsg.isUpload = 1;
                    myMsg.content = JSON.toJSONString(myMsg);
                    // jobDone writes its result back into this row through the message sent.
                    uiTaskV2 = new MessageTask(dGMessage._id, content);
                    uiTaskV2.execute(myMsg);
                    // Recorded at once, before the task finishes, so later binds of this row do
                    // not start a second resend.
                    IMCache.uploadMessage.put(String.valueOf(dGMessage._id),
                            dGMessage);
                }
            }
        } else {// 显示对方的聊天的消息

            /** 根据各自的头像地址来显示各自的头像 **/
            String companyLogoSender = dGMessage.sendAccount.companyLogo;// 根据信息显示头像
            if (!TextUtils.isEmpty(companyLogoSender)) {
                UILAgent.showImage(companyLogoSender, holder.leftHeadIv);
            }

            // Left-side rows never touch upload state; they only display and download.
            if (fileType == null) {// 文字信息
                holder.messageLeftTv.setText(content);
                holder.messageLeftLl.setVisibility(View.VISIBLE);
                holder.fileLeftLl.setVisibility(View.GONE);
                holder.soundLeftLl.setVisibility(View.GONE);
            } else {// 文件信息
                if ((fileType == 3027))// 语音消息的显示
                {
                    holder.messageLeftLl.setVisibility(View.GONE);
                    holder.fileLeftLl.setVisibility(View.GONE);
                    holder.soundLeftLl.setVisibility(View.VISIBLE);
                    File file = new File(dGMsg.path);
                    // The download starts only when the file is missing and status is 3; the else
                    // branch also runs for a missing file whose status is not 3.
                    if (!file.exists() && dGMsg.status == 3) {// 文件不存在时下载
                        if(IMCache.downloadMessage.get(String.valueOf(dGMessage._id)) == null){
                            DGMessage.downloadFile(dGMsg,db);
                            IMCache.downloadMessage.put(dGMessage._id + "", dGMsg);
                        }
                    } else {
                        int duration = FileUtil.getVideoDuration(dGMsg.path);
                        int second = (int) Math.ceil(duration / 1000.0);
                        holder.soundSecondLeftTv.setText(second + "s");
                        holder.soundLeftLl
                                .setOnClickListener(new ShowFileOnClickListener(
                                        dGMsg, ShowFileOnClickListener.SHOW_TYPE_LOCAL,holder, isRight));
                    }
                } else// 其他文件信息
                {
                    holder.messageLeftLl.setVisibility(View.GONE);
                    holder.fileLeftLl.setVisibility(View.VISIBLE);
                    holder.soundLeftLl.setVisibility(View.GONE);
                    File file = new File(dGMsg.path);// 根据路径去文件里面实例化文件
                    if (!file.exists()) {// 文件不存在
                        if (!TextUtils.isEmpty(dGMsg.htmlpath)) {// 显示在线的图标
                            UILAgent.showImage(dGMsg.htmlpath,holder.fileLeftIv);
                        }
                        holder.fileLeftLl
                                .setOnClickListener(new ShowFileOnClickListener(
                                        dGMsg,ShowFileOnClickListener.SHOW_TYPE_ONLINE,holder, isRight));
                        if(IMCache.downloadMessage.get(String.valueOf(dGMessage._id)) == null){
                            DGMessage.downloadFile(dGMsg,db);
                            IMCache.downloadMessage.put(dGMessage._id + "", dGMsg);
                        }
                    } else {// 文件存在显示在本地
                        holder.fileLeftLl
                        .setOnClickListener(new ShowFileOnClickListener(
                                dGMsg, ShowFileOnClickListener.SHOW_TYPE_LOCAL,holder, isRight));
                        holder.fileLeftIv.setImageBitmap(PhotoManager.getImageThumbnail(dGMsg.path, WIDTH, HEIGHT));
                    }
                }
            }
        }
    }

    /**
     * Opens the attachment of one message when its row is clicked; showType says whether the file
     * is opened from its online address or from its local path.
     */
    private class ShowFileOnClickListener implements View.OnClickListener {
        public static final int SHOW_TYPE_ONLINE = 0;//在线的
        public static final int SHOW_TYPE_LOCAL  = 1;//本地的

        private DGMessage       chatMessage;
        private int             showType;
        private boolean         isRight;
        private HolderView      holder;

        public ShowFileOnClickListener(DGMessage entity, int showType,HolderView holder,
                boolean isRight) {
            chatMessage = entity;
            this.holder = holder;
            this.showType = showType;
            this.isRight = isRight;
        }

        @Override
        public void onClick(View v) {
            if (chatMessage == null) {
                return;
            }
            // fileType is unboxed here; listeners are attached only in branches where fileType is
            // non-null.
            int fileType = chatMessage.fileType;
            String filePath = chatMessage.path;
            switch (fileType) {
            // Voice clips always play from the local path whatever showType is.
            case 3027:// 语音的文件
                showSoundFile(holder,chatMessage, isRight, filePath);
                break;
            default:
                if (!isRight) {//左边显示区域
                    if (showType == SHOW_TYPE_ONLINE)// 在线打开
                    {
                        showOnlineFile(chatMessage.path, chatMessage.htmlpath);
                    } else //本地打开
                    {
                        // Left-side local files open only when status is 3; any other status shows
                        // a toast that the download did not succeed.
                        if (3 == chatMessage.status) {
                            showLocalFile(filePath);
                        } else {// 文件下载失败
                            // Casts the adapter's context, so the adapter must be created with an
                            // Activity.
                            ToastUtil.toastOnUiThread((Activity) context,
                                    "下载没成功，打开文件失败");
                        }
                    }
                } else {//右边显示区域
                    if (showType == SHOW_TYPE_ONLINE) {// 在线打开
                        showOnlineFile(chatMessage.path, chatMessage.htmlpath);
                    } else {// 本地打开
                        showLocalFile(filePath);
                    }
           

                }
            }
        }
    }

    /** 打开在线文件 **/
    private void showOnlineFile(String filePath, String htmlPath) {
        Intent intentFile = new Intent();
        intentFile.setClass(context, ChatFileActivity.class);
        // htmlpath is preferred; the raw path is sent only when htmlpath is null or empty.
        if (TextUtils.isEmpty(htmlPath)) {
            intentFile.putExtra("intent_param_chat_file_url",
                    filePath);
        } else {
            intentFile.putExtra("intent_param_chat_file_url",
                    htmlPath);
        }
        context.startActivity(intentFile);
    }

    /** 打开本地文件 **/
    private void showLocalFile(String filePath) {
        // Chooses the viewer by file suffix: images first, then videos, then any other type
        // through FileUtil.openFile; any exception is logged and a toast is shown.
        try {
            if (FileUtil.isImageSuffix(filePath)) {
                FileUtil.showPhoto(context, filePath);//按原来显示
            } else if (FileUtil.isVideoSuffix(filePath)) {
                FileUtil.playVideo(context, filePath);
            } else {
                File file = new File(filePath);
                FileUtil.openFile(context, file);// 打开文件
            }
        } catch (Exception e) {
            LogUtil.e(TAG, "打开本地文件" + filePath + e.getMessage());
            ToastUtil.toastOnUiThread((Activity) context, "打开文件失败");
        }
    }

    private void showSoundFile(HolderView holder ,DGMessage chatMessage, boolean isRight,
            String filePath) {
        // Does nothing when the path is null or the file is missing.
        if (filePath != null && FileUtil.fileExist(filePath)) {
            ImageView soundingIv;// 表示显示的语音控件的ImageView;用来获取显示的控件，便于显示动画播放的时候，使用
            int resId;
            if (isRight) {// 显示右边的语音控件
                resId = R.drawable.sound_right_loading_jpg;
                soundingIv = holder.soundRightIv;
            } else {
                resId = R.drawable.sound_left_loading_jpg;
                soundingIv =  holder.soundleftIv;
            }
            // Setting the loading drawable first makes getDrawable below return it before
            // startPlaying is called; the cast needs that resource to be an AnimationDrawable.
            soundingIv.setImageResource(resId);//把图片赋值到控件上
            ((OrderChatActivity)context).startPlaying(filePath,chatMessage,soundingIv, isRight);
            AnimationDrawable soundingDrawable = (AnimationDrawable) soundingIv.getDrawable();
            soundingDrawable.start();
            // Stored by message _id so other code can reach this running animation through
            // IMCache.
            IMCache.soundAnimationDrawable.put(chatMessage._id, soundingDrawable);
            // Tells the activity's refreshHandler that playback started: what 1, arg1 the message
            // _id, arg2 1 for started, obj the ImageView being animated.
            Message msg = Message.obtain();            
            msg.what = 1;// 当点击播放语音的时候，更改其消息体里面的flag，来重新加载播放还是暂停
            msg.arg1 = chatMessage._id;
            msg.arg2 = 1;// 标记为开始播放
            msg.obj=soundingIv;
            ((OrderChatActivity)context).refreshHandler.sendMessage(msg);

        }    
    }
    
    
    /**
     * Runs MessageBiz.add for one resent message and, on success, writes the returned id back into
     * the original row.
     */
    private class MessageTask extends UIConsumingTaskV2<DGMessage, ResultEntityV2<DGMessage>> {
        private MessageBiz biz;
        // The row's _id and text, and the message sent (with its file fields): the adapter's
        // fields move on with every bind.
        private Integer   _id;
        private String    content;
        private DGMessage dGMessage;

        MessageTask(Integer _id, String content) {
            this._id = _id;
            this.content = content;
        }

        @Override
        protected void jobPre() {
        }

        @Override
        protected ResultEntityV2<DGMessage> doJob(DGMessage entity) {
            // Kept so jobDone updates the same object that was sent.
            dGMessage = entity;
            biz = new MessageBiz(context);
            return biz.add(entity);
        }

        @Override
        protected void updateProgress(DGMessage entity) {

        }

        @Override
        protected void jobDone(ResultEntityV2<DGMessage> result) {
            // Only a success code updates the row; any other result leaves it as it was.
            if (result.rcode == AppConstants.RCODE_SUCCESS) {
                DGMessage msg = result.data;
                // Restores the row _id cleared before sending so the update hits the original row,
                // and stores the id returned in result.data.
                dGMessage._id = _id;
                dGMessage.id = msg.id;
                dGMessage.isUpload = 1;
                // The text is put back first so the JSON written next nests the display text in
                // its content field rather than the earlier JSON; e.g. content "photo" is stored
                // as JSON whose content is "photo".
                dGMessage.content = content;
                dGMessage.content = JSON.toJSONString(dGMessage);
                messageDao.updateNoRefresh(dGMessage, db);
            }
        }

        @Override
        protected void doCancel() {
            // Cancels any running request and clears the adapter's reference so a later resend
            // builds a new task.
            if (biz != null) {
                biz.cancel();
                biz = null;
            }
            uiTaskV2 = null;
        }
    }

}
