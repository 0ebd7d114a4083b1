/*
 * Runs HTTP GET, POST and multipart file requests through NetManager on a shared executor. Each
 * response string goes back to one ResultListener on the thread that built the service. Also
 * downloads a file synchronously, streaming it to disk and reporting progress. The no-argument
 * constructor leaves the handler, listener and executor null, so such an instance can only use the
 * synchronous request, doPostFile and doDownloadFile methods.
 */
package com.pridanor.mt.modules.im.core;

import android.os.Handler;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Map;
import java.util.concurrent.ExecutorService;

import org.apache.http.HttpEntity;

public class NetService{
	private ResultListener resultListener;
	private Handler handler;
	private ExecutorService mExecutor;

	public NetService(){}
	
	public NetService(ResultListener l){
		// A no-argument Handler uses the current thread's Looper, so this constructor must run on
		// a thread that has one, normally the main thread. sendToMain posts results there.
		this.handler = new Handler();
		this.resultListener = l;
		this.mExecutor = ThreadManager.getInstance().getExecutorService();
	}
	
	public void doAsynGetRequest(final String url,final Map<String, String> parmMap) {
		mExecutor.submit(new Runnable() {
			@Override
			public void run() {
				String retContent = doGetRequest(url, parmMap);
				sendToMain(retContent);
			}
		});
	}

	public String doGetRequest(String url,Map<String, String> parmMap) {
		String retContent = null;
		// Any exception is printed and swallowed, and the method returns null, so the listener
		// receives null instead of an error.
		try {
			retContent = NetManager.getInstance().sendGetRequest(url, parmMap);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return retContent;
	}

	public void doAsynPostRequest(final String url,final Map<String, Object> parmMap) {
		mExecutor.submit(new Runnable() {
			@Override
			public void run() {
				String retContent = doPostRequest(url, parmMap);
				sendToMain(retContent);
			}
		});
	}

	public String doPostRequest(String url,Map<String, Object> parmMap) {
		String retContent = null;
		try {
			retContent = NetManager.getInstance().sendPostRequest(url, parmMap);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return retContent;
	}
	
	
	public String doPostFile(String url, Map<String, Object> parmMap,	Map<String, File> fileMap) {
		String retContent =null;
		try {
			retContent = NetManager.getInstance().postFile(url, parmMap,fileMap);
		} catch (Exception e) {
			e.printStackTrace();
		} 
		return retContent;
	}
	
	public void doAsynPostFileRequest(final String url, final Map<String, Object> parmMap,final Map<String, File> fileMap) {
		mExecutor.submit(new Runnable() {
			@Override
			public void run() {
				String retContent = doPostFile(url, parmMap,fileMap);
				sendToMain(retContent);
			}
		});
	}

	/**
	 * 将子线程中请求得到的结果发送到主线程的监听器
	 */
	private void sendToMain(final String retContent) {
		handler.post(new Runnable() {
			@Override
			public void run() {
				// The listener is called on the handler's thread even when the result is null.
				if (resultListener != null)
					resultListener.onNetResult(retContent);
			}
		});
	}
	
	/**
	 * 下载文件，同步执行，通过DownloadListener回调进度
	 */
	public File doDownloadFile(String sUrl,String savePath,DownloadListener listener){
		// Returns null when NetManager provides no entity or when an IOException occurs.
		HttpEntity pHttpEntity=NetManager.getInstance().doDownloadFile(sUrl);
		try {
			if(pHttpEntity!=null){
				long totalLength=pHttpEntity.getContentLength();
				listener.onTotalLength(totalLength);
				File file=new File(savePath);
				String sPath=file.getParent();
				File pParentFile=new File(sPath);
				// Creates any missing parent directories so the FileOutputStream can open the
				// target path.
				if(!pParentFile.exists()){
					pParentFile.mkdirs();
				}
				FileOutputStream pFos=new FileOutputStream(file);
				InputStream pIs=null;
				try {
				pIs=pHttpEntity.getContent();
				
				byte[] pBuffer=new byte[1024];
				int iLen=0;
				long downloadLength=0;
				while((iLen=pIs.read(pBuffer))!=-1){
					pFos.write(pBuffer,0,iLen);
					downloadLength+=iLen;
					// The percentage is cumulative bytes over the reported length; for example,
					// 512 of 2048 bytes gives 25.
					int iPercentage=(int) ((downloadLength/(float)totalLength)*100);
					listener.onDownloadLength(downloadLength,iPercentage);
				}
				pFos.flush();
				} finally {
					// The output stream is closed first, and the nested finally still closes the
					// input stream if that close throws.
					try {
						pFos.close();
					} finally {
						if(pIs!=null){
							pIs.close();
						}
					}
				}
				return file;
			}
		} catch (IOException e) {
			e.printStackTrace();
		}
		return null;
	}

	public interface ResultListener{
		void onNetResult(String retContent);
	}
	
	public interface DownloadListener{
		void onTotalLength(long totalLength);
		void onDownloadLength(long downloadLength,int percentage);
	}
	  
}
