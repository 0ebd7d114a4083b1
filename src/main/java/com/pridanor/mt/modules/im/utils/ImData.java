/*
 * Shared state and view data for the chat screens. The latest received message and the friend id
 * list are public static fields that other classes set and read. The two builders turn fixed
 * resource tables into the rows of the chat "more" grid and the frames of the recording volume
 * animation. Each call builds new objects and uses the Context only to resolve strings and
 * drawables.
 */
package com.pridanor.mt.modules.im.utils;

import android.content.Context;
import android.graphics.drawable.Drawable;

import com.easemob.chat.EMMessage;
import com.pridanor.mt.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 聊天模块共用的数据
 */
public class ImData {

	/** 最近收到的一条新消息，启动IMMessageService之前写入 */
	public static EMMessage MESSAGE;

	/** 当前帐号所有好友的环信id(即公司belong) */
	public static List<String> allFriend = new ArrayList<String>();

	/** 录音时麦克风的音量图片，下标为VoiceRecorder传来的音量等级 */
	private static final int[] MIC_IMAGES = { R.drawable.record_animate_01, R.drawable.record_animate_02,
			R.drawable.record_animate_03, R.drawable.record_animate_04, R.drawable.record_animate_05,
			R.drawable.record_animate_06, R.drawable.record_animate_07, R.drawable.record_animate_08,
			R.drawable.record_animate_09, R.drawable.record_animate_10, R.drawable.record_animate_11,
			R.drawable.record_animate_12, R.drawable.record_animate_13, R.drawable.record_animate_14 };

	/**
	 * 聊天页面"更多"里的四项，顺序与DGChatActivity.onItemClick的位置一致：相册、拍照、询价单、订单。
	 * 每项的key为"image"(图片资源id)和"text"(文字)。
	 */
	public static List<Map<String, Object>> gridViewData(Context context) {
		int[] images = { R.drawable.btn_chat_photo, R.drawable.btn_chat_camera, R.drawable.btn_chat_enquiryorder,
				R.drawable.btn_chat_order };
		int[] texts = { R.string.message_chat_photo, R.string.message_chat_camera, R.string.inquiry_order,
				R.string.message_order };
		List<Map<String, Object>> data = new ArrayList<Map<String, Object>>();
		// images and texts are parallel arrays of equal length, and item i pairs the picture and
		// text at index i, so a new entry has to be added to both.
		for (int i = 0; i < images.length; i++) {
			Map<String, Object> item = new HashMap<String, Object>();
			item.put("image", images[i]);
			item.put("text", context.getString(texts[i]));
			data.add(item);
		}
		return data;
	}

	/**
	 * 录音音量动画的各帧
	 */
	public static Drawable[] voiceAnima(Context context) {
		Drawable[] drawables = new Drawable[MIC_IMAGES.length];
		for (int i = 0; i < MIC_IMAGES.length; i++) {
			// Frame i of the result is MIC_IMAGES[i], so a volume level n picks drawables[n]; with
			// these 14 frames only levels 0 to 13 have a frame.
			drawables[i] = context.getResources().getDrawable(MIC_IMAGES[i]);
		}
		return drawables;
	}
}
