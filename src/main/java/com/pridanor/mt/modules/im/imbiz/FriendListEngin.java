/*
 * Requests the friends list with one asynchronous GET. The single id argument is the only value
 * sent, under the key arr.
 */
package com.pridanor.mt.modules.im.imbiz;

import com.pridanor.mt.modules.im.core.BaseEngine;

import java.util.HashMap;
import java.util.Map;

public abstract class FriendListEngin extends BaseEngine {
	
	public FriendListEngin() {
		
	}
	public void execute(String id){
		Map<String,String> pairs = new HashMap<String,String>();
		pairs.put("arr", id);
		doAsynGetRequest("http://203.0.113.1:80/etrade/mvc/web/imChatMessageApp/getFriendsList.json", pairs);
	}

}
