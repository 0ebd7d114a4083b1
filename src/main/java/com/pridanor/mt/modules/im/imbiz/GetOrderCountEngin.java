/*
 * Asks the server for the inquiry and order count between two users; excute sends userId as belong
 * and chatId as touser through the inherited doAsynGetRequest.
 */
package com.pridanor.mt.modules.im.imbiz;

import com.pridanor.mt.modules.im.core.BaseEngine;

import java.util.HashMap;
import java.util.Map;

public abstract class GetOrderCountEngin extends BaseEngine {

	public GetOrderCountEngin() {

	}

	/**
	 * 获取两个用户之间的询单/订单个数
	 * 
	 * @param chatId 聊天对方id
	 * @param userId 当前用户id
	 */
	public void excute(String chatId, String userId) {
		Map<String, String> pairs = new HashMap<String, String>();
		pairs.put("belong", userId);
		pairs.put("touser", chatId);
		doAsynGetRequest("http://203.0.113.1:80/etrade/mvc/web/imChatMessageApp/getOrderCount.json", pairs);
	}
}
