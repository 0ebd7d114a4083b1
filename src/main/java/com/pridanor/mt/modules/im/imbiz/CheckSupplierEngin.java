/*
 * Sends an enquiry id, a user id and a belong value to the enquiry supplier-link endpoint in one
 * asynchronous GET. The enquiry argument goes out under the key enquiryId, and the other two keep
 * their names.
 */
package com.pridanor.mt.modules.im.imbiz;

import com.pridanor.mt.modules.im.core.BaseEngine;

import java.util.HashMap;
import java.util.Map;

public abstract class CheckSupplierEngin extends BaseEngine {

	public CheckSupplierEngin() {

	}

	/**
	 * 验证供应商的URL
	 * 
	 * @param enquiry
	 * @param userId
	 * @param belong
	 */
	public void execute(String enquiry, String userId, String belong) {
		Map<String, String> pairs = new HashMap<String, String>();
		pairs.put("enquiryId", enquiry);
		pairs.put("userId", userId);
		pairs.put("belong", belong);
		doAsynGetRequest("http://203.0.113.1:80/etrade/mvc/web/imChatMessageApp/getEnquirySupplierLink.json", pairs);
	}
}
