/*
 * Asks the server to add a friend with one asynchronous GET through the inherited helper. The
 * buyer id goes out as belong and the seller id as friendUserName.
 */
package com.pridanor.mt.modules.im.imbiz;

import com.pridanor.mt.modules.im.core.BaseEngine;

import java.util.HashMap;
import java.util.Map;

public abstract class AddFriendEngin extends BaseEngine {
	
	public AddFriendEngin() {
		
	}
	public void execute(String buyerId,String salerId){
		Map<String,String> pairs = new HashMap<String,String>();
		pairs.put("belong", buyerId);
		pairs.put("friendUserName", salerId);
		doAsynGetRequest("http://203.0.113.1:80/etrade/mvc/web/imChatMessageApp/addFriend.json", pairs);
	}

}
