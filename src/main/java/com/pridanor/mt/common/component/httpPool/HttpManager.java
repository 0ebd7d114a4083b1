/*
 * Holds one process-wide Volley request queue, built over a shared HurlStack, plus the application
 * context, all in static fields. init() must run first: getContext(), getRequestQueue(),
 * getHurlStack() and getHeaders() throw IllegalStateException until then. Requests enter the queue
 * through addRequestToRequestQueue(), which can tag them so that cancelRequests(tag) later cancels
 * every queued request with that tag. HttpNetwork reaches the context and the queue only through
 * these static methods.
 */
package com.pridanor.mt.common.component.httpPool;

import android.app.Application;
import android.content.Context;
import android.text.TextUtils;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.toolbox.HurlStack;
import com.android.volley.toolbox.Volley;
import com.pridanor.ua.common.utils.log.LogUtil;

import org.apache.http.Header;

/**
 * HTTP请求所使用的RequestQueue管理类.
 * 
 * 所有请求都加入同一个requestQueue中，这样才能统一管理请求，取消请求时调用requestQueue.cancelAll(TAG)可取消一个TAG所对应的所有请求
 * 
 */
public class HttpManager {

	private static final String TAG = HttpManager.class.getSimpleName();
	
	/**
	 * Created once by init(), then shared by every caller for the life of the process.
	 */
	private static RequestQueue requestQueue;
	private static Context context;	//建议使用Application 上下文而不是Activity上下文

	private static HurlStack hurlStack;
	
	private HttpManager() {
	}

	public static Context getContext(){
		if(context == null){
			throwHttpManagerNotInitException();
		}
		return context;
	}


	/**
	 * 初始化Http管理类，必须在Application初始化时调用
	 * @param application
	 */
	public synchronized static void init(Application application){		
		// The context is replaced on every call, but the queue and stack are built only on the
		// first call, so a later init() keeps the existing queue.
		context = application;
		if (requestQueue == null) {
			 // Instantiate the network stack
			hurlStack = new HurlStack();
			// Instantiate the RequestQueue with the network stack.
			requestQueue = Volley.newRequestQueue(context, hurlStack);
		}
		
	}
	
	public synchronized static RequestQueue getRequestQueue() {
		if(requestQueue == null){
			throwHttpManagerNotInitException();
		}
		return requestQueue;
	}

	/**
	 * An empty or null tag leaves the request untagged, so no cancelRequests() call can reach it
	 * later.
	 */
	public synchronized static <T> void addRequestToRequestQueue(Request<T> req, String tag) {
		if (!TextUtils.isEmpty(tag)){
			req.setTag(tag);
		}
		
		LogUtil.i(TAG, "Adding request to queue:" + req.getUrl());

		getRequestQueue().add(req);
	}

	/**
	 * Before init() the queue is still null, so this does nothing instead of throwing.
	 */
	public synchronized static void cancelRequests(Object tag) {

		if (requestQueue != null && tag != null){
			requestQueue.cancelAll(tag);
		}
	}

	public synchronized static HurlStack getHurlStack() {
		if(hurlStack == null){
			throwHttpManagerNotInitException();
		}
		return hurlStack;
	}
	
	public synchronized static Header[] getHeaders() {
		if(hurlStack == null){
			throwHttpManagerNotInitException();
		}
		// Volley 1.0.19's HurlStack keeps no response headers to give back.
		return new Header[0];
	}
	
	/**
	 * Logs and then throws IllegalStateException, so callers of the getters never get a null back.
	 */
	private static void throwHttpManagerNotInitException(){
		LogUtil.i(TAG,"HttpManager未初始化");
		throw new IllegalStateException("HttpManager未初始化,请先调用init()方法进行初始化");
	}
}
