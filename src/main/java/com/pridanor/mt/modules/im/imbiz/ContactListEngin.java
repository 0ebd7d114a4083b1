/*
 * Requests a user's contacts with one asynchronous GET. The user id is the only value sent, under
 * the key belong.
 */
package com.pridanor.mt.modules.im.imbiz;

import com.pridanor.mt.modules.im.core.BaseEngine;

import java.util.HashMap;
import java.util.Map;

public abstract class ContactListEngin extends BaseEngine {
	
	public ContactListEngin() {
		
	}
	public void execute(String userId){
		Map<String,String> pairs = new HashMap<String,String>();
		pairs.put("belong", userId);
		doAsynGetRequest("http://203.0.113.1:80/etrade/mvc/web/imChatMessageApp/getContacts.json", pairs);
	}

}
