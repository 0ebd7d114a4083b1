/*
 * Requests chat messages between a user and a chat partner with one asynchronous GET. sendTime is
 * sent as its decimal string, and showCount is fixed at 20 on every call.
 */
package com.pridanor.mt.modules.im.imbiz;

import com.pridanor.mt.modules.im.core.BaseEngine;

import java.util.HashMap;
import java.util.Map;

public abstract class ChatRecordEngin extends BaseEngine {

	public ChatRecordEngin() {

	}

	public void execute(String userId, String chatId, long sendTime) {
		Map<String, String> pairs = new HashMap<String, String>();
		pairs.put("belong", userId);
		pairs.put("touser", chatId);
		pairs.put("sendTime", sendTime + "");
		pairs.put("showCount", "20");
		doAsynGetRequest("http://203.0.113.1:80/etrade/mvc/web/imChatMessageApp/getChatMessage.json", pairs);
	}
}
