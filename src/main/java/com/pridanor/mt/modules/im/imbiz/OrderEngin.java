/*
 * Builds the same query shape as the enquiry request, but for orders: userId as salerId, chatId as
 * buyerId, currentPage as a string and showCount fixed at 20.
 */
package com.pridanor.mt.modules.im.imbiz;

import com.pridanor.mt.modules.im.core.BaseEngine;

import java.util.HashMap;
import java.util.Map;

public abstract class OrderEngin extends BaseEngine {
	
	public OrderEngin() {
		
	}
	public void execute(String userId, String chatId,int currentPage){
		Map<String,String> pairs = new HashMap<String, String>();
		pairs.put("salerId", userId);
		pairs.put("buyerId", chatId);
		pairs.put("currentPage", currentPage+"");
		pairs.put("showCount", "20");
		doAsynGetRequest("http://203.0.113.1:80/etrade/mvc/web/imChatMessageApp/getOrdersInfo.json", pairs);
	}

}
