/*
 * Fetches a company's registration details with one asynchronous GET. The company id is the only
 * value sent, under the key belong.
 */
package com.pridanor.mt.modules.im.imbiz;

import com.pridanor.mt.modules.im.core.BaseEngine;

import java.util.HashMap;
import java.util.Map;

public abstract class CompanyDetailEngin extends BaseEngine {

	public CompanyDetailEngin() {
	}

	public void execute(String companyId) {
		Map<String, String> pairs = new HashMap<String, String>();
		pairs.put("belong", companyId);
		doAsynGetRequest("http://203.0.113.1:80/etrade/mvc/web/imChatMessageApp/registerInfo.json", pairs);
	}
}
