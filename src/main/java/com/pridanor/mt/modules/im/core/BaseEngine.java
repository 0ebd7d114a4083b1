/*
 * Base for request classes. It owns one NetService, registers itself as that service's listener,
 * and forwards each raw response string to the subclass's onHandleComplete. Subclasses send
 * requests through the doAsyn helpers, which skip the request entirely when no network is
 * connected, and they classify responses with verfyState.
 */
package com.pridanor.mt.modules.im.core;

import android.text.TextUtils;

import com.pridanor.mt.common.app.AppApplication;
import com.pridanor.mt.common.utils.NetUtil;

import java.io.File;
import java.util.Map;

public abstract class BaseEngine implements NetService.ResultListener {
	
	//加载成功、加载失败
	public String RESULT_SUCCEED = "加载成功", RESULT_FAILED = "加载失败";
	protected NetService mNetService;
	
	protected BaseEngine(){
		// The service is built here, so its handler binds to the thread that constructs the
		// engine, and results are delivered on that thread.
		mNetService = new NetService(this);
	}
	
	/**
	 * 解析后台返回的结果,正常返回就为加载成功,异常返回为加载失败
	 * @param result 后台返回结果
	 * @return 加载成功、加载失败
	 */
	protected String verfyState(String result){
		System.out.println("返回值:"+result);
		// Only a null, empty or exactly {} body counts as failure. Any other text, including an
		// error message from the server, counts as success.
		if (TextUtils.isEmpty(result) || result.equals("{}")){
			return RESULT_FAILED;
		}
		return RESULT_SUCCEED;
	}

	//POST不带文件请求
	protected void doAsynPostRequest(String url,Map<String, Object> parmMap){
		if (NetUtil.isNetworkConnected(AppApplication.mContext))
			mNetService.doAsynPostRequest(url, parmMap);
	}
	 
	//GET不带文件请求
	protected void doAsynGetRequest(String url,Map<String, String> parmMap){
		if (NetUtil.isNetworkConnected(AppApplication.mContext))
			mNetService.doAsynGetRequest(url, parmMap);
	}
	 
	//POST带文件请求
	protected void doAsynPostFile(String url, Map<String, Object> parmMap,
									Map<String, File> fileMap){
		 if (NetUtil.isNetworkConnected(AppApplication.mContext))
			 mNetService.doAsynPostFileRequest(url, parmMap, fileMap);	
	}

	@Override
	public void onNetResult(String retContent) {
		onHandleComplete(retContent);
	}
	protected abstract void onHandleComplete(String result);
	
}
