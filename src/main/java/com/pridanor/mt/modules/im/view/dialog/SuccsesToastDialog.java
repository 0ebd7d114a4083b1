/*
 * Success notice for deleting or adding a contact that closes itself. isFriend picks the wording.
 * About one second after the view is built, the Handler callback reports "commit" to the listener
 * and dismisses the dialog, so the listener is called without any user input.
 */
package com.pridanor.mt.modules.im.view.dialog;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.widget.TextView;

import com.pridanor.mt.R;

public class SuccsesToastDialog extends BaseDialog {

	private TextView mTv_dialog_title;

	private TextView mTv_dialog_content;

	private boolean isFriend;

	private String title;

	private String content;

	/**
	 * The callback reads finishedListener when the message arrives, not when the Handler is
	 * created. Because of this, the constructor's later assignment is already visible.
	 */
	private Handler handler = new Handler(new Handler.Callback() {

		@Override
		public boolean handleMessage(Message msg) {
			finishedListener.onFinish("commit");
			dismiss();
			return false;
		}
	});
	
	private OnFinishedListener finishedListener;
	public SuccsesToastDialog(Context context,boolean isFriend,OnFinishedListener finishedListener) {
		super(context);
		this.finishedListener = finishedListener;
		this.isFriend = isFriend;
	}

	@Override
	protected void setCustomView() {
		setContentView(R.layout.dialog_toast);
		mTv_dialog_title = (TextView) findViewById(R.id.tv_dialog_title);
		mTv_dialog_content = (TextView) findViewById(R.id.tv_dialog_content);

		if (isFriend) {
			title = "删除成功";
			content = "您已成功删除此联系人";

		} else {
			title = "添加成功";
			content = "您已成功添加此联系人";
		}

		mTv_dialog_content.setText(content);
		mTv_dialog_title.setText(title);
		
		// 一秒后自动消失
		handler.sendEmptyMessageDelayed(1, 1000);
	}

}
