/*
 * Abstract base for the app's dialogs: every constructor ends in Dialog(Context, int), and
 * onCreate removes the title bar before asking the subclass to build its content through
 * setCustomView.
 */
package com.pridanor.mt.modules.im.view.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.Window;

import com.pridanor.mt.R;

public abstract class BaseDialog extends Dialog{

	protected Context context;
	
	/**
	 * The theme string is not read; this applies BaseDialogTheme, the same as the one-argument
	 * constructor.
	 */
	public BaseDialog(Context context, String theme) {
		this(context, R.style.BaseDialogTheme);
	}
	
	public BaseDialog(Context context) {
		this(context, R.style.BaseDialogTheme);
	}
	
	public BaseDialog(Context context, int theme) {
		super(context, theme);
	}

	/**
	 * 完成时监听器
	 * String 传递至处理对象的参数
	 */
	public interface OnFinishedListener{
		void onFinish(String type);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Requested before setCustomView, because window features must be set before any content
		// view is added.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setCustomView();
	}
	
	/**
	 * 设置自定义的dialog View
	 */
	protected abstract void setCustomView();
}
