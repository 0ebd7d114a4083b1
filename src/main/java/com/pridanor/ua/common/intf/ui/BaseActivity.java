/*
 * Base Activity that sets up CrashLogManager, then calls the subclass's initview and bindEvents
 * hooks, and holds state that subclasses share: the entity, one task of each kind and a database
 * handle. One loading dialog is built on first use and reused by showLoading and hideLoading.
 * onDestroy cancels whichever tasks are assigned and dismisses that dialog.
 */
package com.pridanor.ua.common.intf.ui;

import android.app.Activity;
import android.app.ProgressDialog;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.view.Gravity;
import android.widget.Toast;

import com.pridanor.ua.common.component.crashlog.CrashLogManager;
import com.pridanor.ua.common.entity.Entity;
import com.pridanor.ua.common.entity.ResultEntityV2;
import com.pridanor.ua.common.utils.sys.ResourceUtil;

/**
 * * @Description:(所用的当前项目中的Activity必须继承该类,保证程序运行崩溃的时候写入本地日志文件)
 */
public abstract class BaseActivity<E extends Entity> extends Activity {

	protected E entity;
	protected UIConsumingTask<E> uiTask;

	protected UIConsumingTaskV2<E,ResultEntityV2<E>> uiTaskV2;
	protected SQLiteDatabase db;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		CrashLogManager.getInstance().init(this);
		// initview runs before bindEvents, so bindEvents can attach listeners to views that
		// initview created.
		initview();
		bindEvents();
	};

	@Override
	protected void onDestroy() {
		super.onDestroy();
		if(uiTask != null){
			uiTask.cancel();
		}
		if(uiTaskV2 != null){
			uiTaskV2.cancel();
		}
		// Dismissing here keeps the dialog's window from outliving the destroyed activity.
		if (mProgressDialog != null) {
			mProgressDialog.dismiss();
		}
	}

	/**
	 * @Description:(该方法用于初始化界面空间,调用频率:加载界面时调用)
	 */
	public abstract void initview();

	/**
	 * @Description:(该方法用于绑定事件,调用频率:加载界面时调用)
	 */
	public abstract void bindEvents();

	private ProgressDialog mProgressDialog;

	protected void showLoading() {
		if (mProgressDialog == null) {
			// Built with no title, as indeterminate and not cancelable, so the back key cannot
			// close it and only hideLoading does; later calls show this same instance again.
			mProgressDialog = ProgressDialog
					.show(this, null, getString(ResourceUtil
							.getStringId(this, "ua_common_loading")), true, false);
		} else {
			mProgressDialog.show();
		}
	}

	protected void hideLoading() {
		if (mProgressDialog != null) {
			mProgressDialog.dismiss();
		}
	}

	protected void showToast(int res) {
		Toast toast = Toast.makeText(this, res, Toast.LENGTH_SHORT);
		toast.setGravity(Gravity.CENTER, 0, 0);
		toast.show();
	}

	protected void showToast(String text) {
		Toast toast = Toast.makeText(this, text, Toast.LENGTH_SHORT);
		toast.setGravity(Gravity.CENTER, 0, 0);
		toast.show();
	}
}
