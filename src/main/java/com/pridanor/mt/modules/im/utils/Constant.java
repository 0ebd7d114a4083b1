package com.pridanor.mt.modules.im.utils;

/**
 * 常量类
 *
 */
public class Constant {
    
	/**新的朋友*/
    public static final String NEW_FRIENDS_USERNAME = "item_new_friends";
    /**群*/
    public static final String GROUP_USERNAME = "item_groups";
    /**聊天室*/
    public static final String CHAT_ROOM = "item_chatroom";
    /**机器人*/
    public static final String CHAT_ROBOT = "item_robots";
    
    /**账号被移除*/
	public static final String ACCOUNT_REMOVED = "account_removed";
	/**语音通话*/
	public static final String MESSAGE_ATTR_IS_VOICE_CALL = "is_voice_call";
	/**视频通话*/
	public static final String MESSAGE_ATTR_IS_VIDEO_CALL = "is_video_call";
	/**消息类型**/
	public static final String MESSAGE_ATTR_ROBOT_MSGTYPE = "msgtype";
}
