/*
 * Searches contacts by keyword with an asynchronous POST rather than a GET. The map is typed
 * String to Object, the page number is sent as a string, and isAndroid is the literal "true".
 */
package com.pridanor.mt.modules.im.imbiz;

import com.pridanor.mt.modules.im.core.BaseEngine;

import java.util.HashMap;
import java.util.Map;

public abstract class SearchEngin extends BaseEngine {

	public SearchEngin() {

	}

	public void execute(String searchKey, String belong, String gxFlag,
			int current) {
		Map<String, Object> pairs = new HashMap<String, Object>();
		pairs.put("searchKey", searchKey);
		pairs.put("belong", belong);
		pairs.put("gxFlag", gxFlag);
		pairs.put("currentPage", current + "");
		pairs.put("isAndroid", "true");
		doAsynPostRequest("http://203.0.113.1:80/etrade/mvc/web/imChatMessageApp/getContactsSearch.json", pairs);
	}
}
