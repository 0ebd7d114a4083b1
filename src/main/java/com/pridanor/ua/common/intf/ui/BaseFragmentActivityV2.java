/*
 * FinalFragmentActivity base that matches BaseActivityV2: it sets up crash logging in onCreate,
 * keeps entity, task and database fields for subclasses, and in onDestroy cancels any assigned
 * tasks before closing the loading dialog. Its toasts are plain short Toasts at the default
 * position, not centred as in BaseActivity.
 */
package com.pridanor.ua.common.intf.ui;

import android.app.ProgressDialog;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.widget.Toast;

import com.pridanor.ua.common.component.crashlog.CrashLogManager;
import com.pridanor.ua.common.entity.Entity;
import com.pridanor.ua.common.entity.ResultEntityV2;
import com.pridanor.ua.common.intf.ui.afinal.FinalFragmentActivity;
import com.pridanor.ua.common.utils.sys.ResourceUtil;

/**
 * * @Description:(所用的当前项目中的Activity必须继承该类,保证程序运行崩溃的时候写入本地日志文件)
 */
public abstract class BaseFragmentActivityV2<E extends Entity> extends FinalFragmentActivity {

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
		// Does nothing if showLoading was never called, because the dialog is only created there.
		hideLoading();
	}

	private ProgressDialog mProgressDialog;

	protected void showLoading() {
		if (mProgressDialog == null) {
			// The first call builds a dialog that the back key cannot close; later calls reuse it.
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
		Toast.makeText(this,res,Toast.LENGTH_SHORT).show();
	}

	protected void showToast(String text) {
		Toast.makeText(this,text,Toast.LENGTH_SHORT).show();
	}
}
