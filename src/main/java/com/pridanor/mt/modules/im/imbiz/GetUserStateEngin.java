/*
 * Asks the server for a user's login state; execute sends userId and deviceId under those same
 * names through the inherited doAsynGetRequest.
 */
package com.pridanor.mt.modules.im.imbiz;

import com.pridanor.mt.modules.im.core.BaseEngine;

import java.util.HashMap;
import java.util.Map;

public abstract class GetUserStateEngin extends BaseEngine {

	public GetUserStateEngin() {

	}

	/**
	 * 获取用户登录状态
	 * 
	 * @param userId
	 * @param deviceId
	 */
	public void execute(String userId, String deviceId) {
		Map<String, String> pairs = new HashMap<String, String>();
		pairs.put("userId", userId);
		pairs.put("deviceId", deviceId);
		doAsynGetRequest("http://203.0.113.1:80/etrade/mvc/web/imChatMessageApp/getUserStatus.json", pairs);
	}
}
