/*
 * Reports a user's online state to the server with one asynchronous GET. The query carries userId,
 * deviceId and onlineFlag, each taken unchanged from the matching argument.
 */
package com.pridanor.mt.modules.im.imbiz;

import com.pridanor.mt.modules.im.core.BaseEngine;

import java.util.HashMap;
import java.util.Map;

public abstract class ChangUserStateEngin extends BaseEngine {

	public ChangUserStateEngin() {

	}

	public void execute(String userId,String debiceId,String onlinerFlag) {
		Map<String, String> pairs = new HashMap<String, String>();
		pairs.put("userId", userId);
		pairs.put("deviceId", debiceId);
		pairs.put("onlineFlag", onlinerFlag);
		doAsynGetRequest("http://203.0.113.1:80/etrade/mvc/web/imChatMessageApp/setUserStatus.json", pairs);
	}
}
