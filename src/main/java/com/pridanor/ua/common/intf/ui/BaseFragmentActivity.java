/*
 * FragmentActivity base that only initialises CrashLogManager with this activity, right after the
 * framework's own onCreate.
 */
package com.pridanor.ua.common.intf.ui;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;

import com.pridanor.ua.common.component.crashlog.CrashLogManager;

/**
 * * @Description:(所用的当前项目中的Activity必须继承该类,保证程序运行崩溃的时候写入本地日志文件)
 */
public abstract class BaseFragmentActivity extends FragmentActivity{
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		CrashLogManager.getInstance().init(this);
	};

}
