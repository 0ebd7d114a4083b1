/*
 * Base activity on FinalActivity that sets up CrashLogManager in onCreate and keeps the same
 * shared entity, task and database fields as BaseActivity, but calls no initview or bindEvents
 * hooks. onDestroy cancels whichever tasks are set and then closes the loading dialog through
 * hideLoading. Toasts are handed to ToastUtil.
 */
package com.pridanor.ua.common.intf.ui;

import android.app.ProgressDialog;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;

import com.pridanor.mt.common.utils.ToastUtil;
import com.pridanor.ua.common.component.crashlog.CrashLogManager;
import com.pridanor.ua.common.entity.Entity;
import com.pridanor.ua.common.entity.ResultEntityV2;
import com.pridanor.ua.common.intf.ui.afinal.FinalActivity;
import com.pridanor.ua.common.utils.sys.ResourceUtil;

/**
 * * @Description:(所用的当前项目中的Activity必须继承该类,保证程序运行崩溃的时候写入本地日志文件)
 */
public abstract class BaseActivityV2<E extends Entity> extends FinalActivity {

	protected E entity;
	protected UIConsumingTask<E> uiTask;

	protected UIConsumingTaskV2<E,ResultEntityV2<E>> uiTaskV2;
	protected SQLiteDatabase db;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		CrashLogManager.getInstance().init(this);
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
		hideLoading();
	}

	private ProgressDialog mProgressDialog;

	protected void showLoading() {
		if (mProgressDialog == null) {
			// Created once, not cancelable and indeterminate; later calls show the same instance
			// again, so showLoading and hideLoading can alternate any number of times.
			mProgressDialog = ProgressDialog.show(this, null, getString(ResourceUtil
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
		ToastUtil.showShortToast(this, res);
	}

	protected void showToast(String text) {
		ToastUtil.showShortToast(this, text);
	}
}
