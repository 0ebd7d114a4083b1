/*
 * Holds a snapshot array of one EaseMob conversation and renders each message as one of six row
 * types: text, image or voice, each received or sent. refresh reloads the snapshot, marks it read
 * and sends any outgoing message still in CREATE. The send callbacks update the message's status
 * and the image progress map, then redraw on the UI thread. getView picks the layout through
 * getItemViewType and fills the timestamp, head image, content and, for sent rows, the send
 * status. The hosting DGChatActivity supplies the list view and the id of the voice message that
 * is playing.
 */
package com.pridanor.mt.modules.im;

import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.easemob.EMCallBack;
import com.easemob.chat.EMChatManager;
import com.easemob.chat.EMConversation;
import com.easemob.chat.EMMessage;
import com.easemob.chat.ImageMessageBody;
import com.easemob.chat.TextMessageBody;
import com.easemob.chat.VoiceMessageBody;
import com.easemob.util.DateUtils;
import com.pridanor.mt.R;
import com.pridanor.mt.common.cache.PridanorCache;
import com.pridanor.mt.modules.im.model.CompanyDetailModel;
import com.pridanor.mt.modules.im.utils.FormatUtils;
import com.pridanor.mt.modules.im.utils.VoicePlayClickListener;
import com.pridanor.ua.common.component.imagecachev2.UILAgent;

import java.io.File;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 聊天页面的消息列表：显示与一个联系人会话中的文字、图片、语音消息(收到的在左，发出的在右)，
 * 并把新建的发出消息通过EMChatManager发送出去。
 */
public class ChatMessageAdapter extends BaseAdapter {

	/**
	 * These values are both the view types given to ListView and indices into ROW_LAYOUTS, so they
	 * must run from 0 without gaps in the same order as that array.
	 */
	private static final int TYPE_RECV_TXT = 0;
	private static final int TYPE_SENT_TXT = 1;
	private static final int TYPE_RECV_IMAGE = 2;
	private static final int TYPE_SENT_IMAGE = 3;
	private static final int TYPE_RECV_VOICE = 4;
	private static final int TYPE_SENT_VOICE = 5;

	/** 每种类型的行布局，下标为上面的类型 */
	private static final int[] ROW_LAYOUTS = { R.layout.item_chatmsg_receivetext, R.layout.item_chatmsg_sendtext,
			R.layout.item_chatmsg_receiveimg, R.layout.item_chatmsg_sendimg, R.layout.item_chatmsg_receivevoice,
			R.layout.item_chatmsg_sendvoice };

	/** 与上一条消息相隔超过这个时间(毫秒)才显示时间 */
	private static final long TIMESTAMP_INTERVAL = 60 * 1000;

	/**
	 * 点击消息中的询价单号或订单号时回调
	 */
	public interface onClickOrder {
		void onOrderClick(String number);
	}

	private DGChatActivity activity;
	private String username;
	private CompanyDetailModel model;
	private onClickOrder clickOrder;
	private LayoutInflater inflater;
	/**
	 * Replaced only in refresh; the empty initial array makes getCount 0 until the first refresh.
	 */
	private EMMessage[] messages = new EMMessage[0];
	/** 正在发送的图片的进度，key为消息id */
	private Map<String, Integer> progressMap = Collections.synchronizedMap(new HashMap<String, Integer>());

	/**
	 * username is the peer's EaseMob id; model gives the peer's head image. The rows are read
	 * only on refresh.
	 */
	public ChatMessageAdapter(DGChatActivity activity, String username, CompanyDetailModel model, onClickOrder clickOrder) {
		this.activity = activity;
		this.username = username;
		this.model = model;
		this.clickOrder = clickOrder;
		this.inflater = LayoutInflater.from(activity);
	}

	/**
	 * 重新读取会话中的消息并刷新，新建的发出消息在这里发送
	 */
	public void refresh() {
		EMConversation conversation = EMChatManager.getInstance().getConversationByType(username,
				EMConversation.EMConversationType.Chat);
		List<EMMessage> list = conversation.getAllMessages();
		// The rows shown count as read, so the conversation's unread count drops.
		conversation.markAllMessagesAsRead();
		// Copying into an array fixes the rows between refreshes, so messages the SDK adds later
		// appear only after the next refresh.
		messages = list.toArray(new EMMessage[list.size()]);
		for (EMMessage message : messages) {
			// CREATE marks a message not yet handed to the SDK. sendMessage switches it to
			// INPROGRESS at once, so a later refresh does not send it again. The retry click
			// resets a failed message to CREATE so that this loop picks it up.
			if (message.direct == EMMessage.Direct.SEND && message.status == EMMessage.Status.CREATE) {
				sendMessage(message);
			}
		}
		notifyDataSetChanged();
	}

	/**
	 * 刷新并滚动到最后一条
	 */
	public void refreshSelectLast() {
		refresh();
		if (messages.length > 0) {
			// Uses the list view's own count rather than messages.length, so any header or footer
			// rows are counted in the last position.
			activity.getmLv_chatmsg().setSelection(activity.getmLv_chatmsg().getCount() - 1);
		}
	}

	/**
	 * 刷新并滚动到指定位置
	 */
	public void refreshSeekTo(int position) {
		refresh();
		activity.getmLv_chatmsg().setSelection(position);
	}

	@Override
	public int getCount() {
		return messages.length;
	}

	@Override
	public EMMessage getItem(int position) {
		return messages[position];
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public int getViewTypeCount() {
		// ListView requires this count to cover every value getItemViewType returns; there are six
		// layouts for types 0 to 5.
		return ROW_LAYOUTS.length;
	}

	@Override
	public int getItemViewType(int position) {
		EMMessage message = getItem(position);
		boolean isSend = message.direct == EMMessage.Direct.SEND;
		// Any other message type falls into a text row, and showText then shows empty text when
		// the body is not text.
		switch (message.getType()) {
		case IMAGE:
			return isSend ? TYPE_SENT_IMAGE : TYPE_RECV_IMAGE;
		case VOICE:
			return isSend ? TYPE_SENT_VOICE : TYPE_RECV_VOICE;
		default:
			return isSend ? TYPE_SENT_TXT : TYPE_RECV_TXT;
		}
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		final EMMessage message = getItem(position);
		int viewType = getItemViewType(position);
		ViewHolder holder;
		if (convertView == null) {
			// ListView passes back only a convertView of the same view type, so a reused row's
			// holder always fits this layout.
			convertView = inflater.inflate(ROW_LAYOUTS[viewType], parent, false);
			holder = new ViewHolder();
			// Each holder looks up every id; ids missing from this layout stay null and are read
			// only by the row types whose layouts have them.
			holder.timestampTv = (TextView) convertView.findViewById(R.id.timestamp);
			holder.headIv = (ImageView) convertView.findViewById(R.id.iv_userhead);
			holder.contentTv = (TextView) convertView.findViewById(R.id.tv_chatcontent);
			holder.pictureIv = (ImageView) convertView.findViewById(R.id.iv_sendPicture);
			holder.loadingLl = convertView.findViewById(R.id.ll_loading);
			holder.percentageTv = (TextView) convertView.findViewById(R.id.percentage);
			holder.voiceIv = (ImageView) convertView.findViewById(R.id.iv_voice);
			holder.lengthTv = (TextView) convertView.findViewById(R.id.tv_length);
			holder.unreadVoiceIv = (ImageView) convertView.findViewById(R.id.iv_unread_voice);
			holder.sendingPb = convertView.findViewById(R.id.pb_sending);
			holder.statusIv = (ImageView) convertView.findViewById(R.id.msg_status);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		// 与上一条相隔超过一分钟时显示时间
		if (position == 0 || message.getMsgTime() - getItem(position - 1).getMsgTime() > TIMESTAMP_INTERVAL) {
			// The gap is measured to the previous message, not to the last timestamp shown: with
			// messages at 10:00:00, 10:00:45 and 10:01:30, only the first shows a time, although
			// 90 seconds separate the first and last.
			holder.timestampTv.setText(DateUtils.getTimestampString(new Date(message.getMsgTime())));
			holder.timestampTv.setVisibility(View.VISIBLE);
		} else {
			holder.timestampTv.setVisibility(View.GONE);
		}

		// 头像：自己的是登录帐号的公司logo，对方的是对方公司的图片
		if (message.direct == EMMessage.Direct.SEND) {
			// Every sent row reads the logged-in account's logo from PridanorCache at bind time.
			UILAgent.showImage(PridanorCache.getLoginInfo(activity).companyLogo, holder.headIv, R.drawable.ic_default_company);
		} else {
			// The peer's image URL is built as httpUrl + "/" + img from the model passed to the
			// constructor.
			UILAgent.showImage(model.httpUrl + "/" + model.img, holder.headIv, R.drawable.ic_default_company);
		}

		switch (viewType) {
		case TYPE_RECV_IMAGE:
		case TYPE_SENT_IMAGE:
			showImage(message, holder);
			break;
		case TYPE_RECV_VOICE:
		case TYPE_SENT_VOICE:
			showVoice(message, holder);
			break;
		default:
			showText(message, holder);
			break;
		}

		if (message.direct == EMMessage.Direct.SEND) {
			// Sent image rows use the loading panel with its percentage; sent text and voice rows
			// use the plain progress view.
			showSendStatus(message, holder, viewType == TYPE_SENT_IMAGE);
		}
		return convertView;
	}

	/**
	 * 文字消息：其中的询价单号、订单号显示为链接，点击交给onClickOrder
	 */
	private void showText(EMMessage message, ViewHolder holder) {
		if (!(message.getBody() instanceof TextMessageBody)) {
			holder.contentTv.setText("");
			return;
		}
		TextMessageBody body = (TextMessageBody) message.getBody();
		// setSpanText only sets the text when it finds a number, so the plain text goes first.
		holder.contentTv.setText(body.getMessage());
		new FormatUtils(new FormatUtils.onCallBack() {
			@Override
			public void OnFinish(String number) {
				// The number found in the text goes to the onClickOrder given to the constructor.
				clickOrder.onOrderClick(number);
			}
		}).setSpanText(activity, body.getMessage(), holder.contentTv);
	}

	/**
	 * 图片消息：本地有文件时显示本地文件，否则显示服务器上的缩略图(没有缩略图时显示原图)
	 */
	private void showImage(EMMessage message, ViewHolder holder) {
		ImageMessageBody body = (ImageMessageBody) message.getBody();
		String localUrl = body.getLocalUrl();
		String uri;
		if (!TextUtils.isEmpty(localUrl) && new File(localUrl).exists()) {
			uri = "file://" + localUrl;
		} else if (!TextUtils.isEmpty(body.getThumbnailUrl())) {
			uri = body.getThumbnailUrl();
		} else {
			uri = body.getRemoteUrl();
		}
		UILAgent.showImage(uri, holder.pictureIv, R.drawable.image_holder);
		if (message.direct == EMMessage.Direct.RECEIVE) {
			// Received images never show the loading panel; for sent images showSendStatus sets
			// it.
			holder.loadingLl.setVisibility(View.GONE);
		}
	}

	/**
	 * 语音消息：显示时长，点击播放；正在播放的那条显示动画，没听过的收到的语音显示未读标记
	 */
	private void showVoice(EMMessage message, ViewHolder holder) {
		VoiceMessageBody body = (VoiceMessageBody) message.getBody();
		// The length is shown with a trailing double quote, so 12 appears as 12".
		holder.lengthTv.setText(body.getLength() + "\"");
		boolean isReceive = message.direct == EMMessage.Direct.RECEIVE;
		holder.voiceIv.setOnClickListener(new VoicePlayClickListener(message, holder.voiceIv,
				isReceive ? holder.unreadVoiceIv : null, this, activity));
		// Only the row whose id equals activity.playMsgId animates while a voice plays. Every
		// other row gets the still icon in the else branch, so a recycled row does not keep
		// another message's animation.
		if (VoicePlayClickListener.isPlaying && message.getMsgId() != null && message.getMsgId().equals(activity.playMsgId)) {
			holder.voiceIv.setImageResource(isReceive ? R.anim.voice_from_icon : R.anim.voice_to_icon);
			Drawable drawable = holder.voiceIv.getDrawable();
			// The type check means a resource that is not an animation is shown without throwing.
			if (drawable instanceof AnimationDrawable) {
				((AnimationDrawable) drawable).start();
			}
		} else {
			holder.voiceIv.setImageResource(isReceive ? R.drawable.chatfrom_voice_playing : R.drawable.chatto_voice_playing);
		}
		if (isReceive) {
			// INVISIBLE rather than GONE keeps the row's layout the same whether or not the voice
			// was heard.
			holder.unreadVoiceIv.setVisibility(message.isListened() ? View.INVISIBLE : View.VISIBLE);
		}
	}

	/**
	 * 发出的消息的状态：发送中显示进度；失败时显示失败图标，点击重发
	 */
	private void showSendStatus(final EMMessage message, ViewHolder holder, boolean isImage) {
		View progressView = isImage ? holder.loadingLl : holder.sendingPb;
		switch (message.status) {
		// CREATE also shows as in progress, because refresh sends such a message as soon as it is
		// read.
		case CREATE:
		case INPROGRESS:
			progressView.setVisibility(View.VISIBLE);
			holder.statusIv.setVisibility(View.GONE);
			if (isImage) {
				Integer progress = progressMap.get(message.getMsgId());
				// onProgress stores the value keyed by message id; before the first update the row
				// reads 0%.
				holder.percentageTv.setText((progress == null ? 0 : progress) + "%");
			}
			break;
		case FAIL:
			progressView.setVisibility(View.GONE);
			holder.statusIv.setVisibility(View.VISIBLE);
			holder.statusIv.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// 重发
					message.status = EMMessage.Status.CREATE;
					refresh();
				}
			});
			break;
		default:
			progressView.setVisibility(View.GONE);
			holder.statusIv.setVisibility(View.GONE);
			break;
		}
	}

	/**
	 * 通过EMChatManager发送，结果回来后刷新列表
	 */
	private void sendMessage(final EMMessage message) {
		// The status is set before the SDK call, so a refresh during the send does not send the
		// message a second time.
		message.status = EMMessage.Status.INPROGRESS;
		EMChatManager.getInstance().sendMessage(message, new EMCallBack() {
			@Override
			public void onSuccess() {
				message.status = EMMessage.Status.SUCCESS;
				// The entry is removed on both outcomes, so the map does not keep finished ids.
				progressMap.remove(message.getMsgId());
				// The callbacks are not assumed to run on the main thread, so the redraw is posted
				// there.
				refreshOnUiThread();
			}

			@Override
			public void onError(int code, String error) {
				message.status = EMMessage.Status.FAIL;
				progressMap.remove(message.getMsgId());
				refreshOnUiThread();
			}

			@Override
			public void onProgress(int progress, String status) {
				// Each progress update redraws the whole list to show the new percentage.
				progressMap.put(message.getMsgId(), progress);
				refreshOnUiThread();
			}
		});
	}

	private void refreshOnUiThread() {
		activity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				// Redraws from the current snapshot without rereading the conversation. Status
				// changes still show, because the array holds the same message objects that the
				// callbacks modify.
				notifyDataSetChanged();
			}
		});
	}

	class ViewHolder {
		TextView timestampTv;
		ImageView headIv;
		TextView contentTv;
		ImageView pictureIv;
		View loadingLl;
		TextView percentageTv;
		ImageView voiceIv;
		TextView lengthTv;
		ImageView unreadVoiceIv;
		View sendingPb;
		ImageView statusIv;
	}
}
