/*
 * Application subclass that, when the process starts, sets up the HTTP layer, network cache, image
 * loader, chat SDK helper and database. It publishes itself through static fields so other code
 * can reach a Context and the shared hxSDKHelper. Its account methods only forward to that helper.
 */
package com.pridanor.mt.common.app;

import android.app.Application;
import android.content.Context;

import com.easemob.EMCallBack;
import com.easemob.chat.EMChat;
import com.pridanor.mt.common.component.httpPool.HttpManager;
import com.pridanor.mt.common.db.DBUtil;
import com.pridanor.mt.modules.im.init.DGHXSDKHelper;
import com.pridanor.ua.common.component.imagecachev2.UILAgent;
import com.pridanor.ua.network.netcache.NetCacheManager;

public class AppApplication extends Application
{
    public static Context mContext;

    private static AppApplication instance;

    // 单列模式获取实例
    public static synchronized AppApplication getInstance() {
        // Returns null until onCreate has run init, because instance is assigned only there.
        return instance;
    }

    /**
     * Created when the class loads, before onCreate runs, and shared by every account method
     * below; its onInit is called from init.
     */
    public static DGHXSDKHelper hxSDKHelper = new DGHXSDKHelper();
    
    @Override
    public void onCreate() {
        super.onCreate();
        // 程序启动的初始化
        init();
    }

    // application中的全局方法
    private void init()
    {
        // http
        HttpManager.init(this);
        // context
        mContext = this;
        // Both statics are set before the cache, image loader, chat helper and DB are initialized.
        // The chat helper receives mContext, so this assignment must stay ahead of
        // hxSDKHelper.onInit.
        instance = this;
        // 缓存
        NetCacheManager.getInstance().init(this);
        // 图片加载
        UILAgent.initImageLoader(getApplicationContext());
        // 关闭自Login
        EMChat.getInstance().setAutoLogin(false);
     // init hx sdk
     	hxSDKHelper.onInit(mContext); 
     	// 初始化DB
        DBUtil.getInstance(this).getDB();
    }
    public String getUserName() {
		return hxSDKHelper.getHXId();
	}

	public String getHXPassword() {
		return "YOUR_HX_PASSWORD";
	}
	public void setUserName(String username){
		hxSDKHelper.setHXId(username);
	}
	public void  setHXPassword(){
		hxSDKHelper.setPassword("YOUR_HX_PASSWORD");
	}
	public void logout(boolean isGCM,final EMCallBack emCallBack) {
		hxSDKHelper.logout(isGCM,emCallBack);
	}
}
