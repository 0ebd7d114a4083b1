/*
 * Failure notice for deleting or adding a contact that closes itself. isFriend picks the wording,
 * and once the view is built a delayed message to the dialog's own Handler dismisses it about one
 * second later, with no user action.
 */
package com.pridanor.mt.modules.im.view.dialog;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.widget.TextView;

import com.pridanor.mt.R;

public class FailedToastDialog extends BaseDialog {

	private TextView mTv_dialog_title;

	private TextView mTv_dialog_content;

	private boolean isFriend;

	private String title;

	private String content;

	/**
	 * Built with a callback and no Looper argument, so it is bound to the Looper of the thread
	 * that creates the dialog. Any message it receives dismisses the dialog.
	 */
	private Handler handler = new Handler(new Handler.Callback() {

		@Override
		public boolean handleMessage(Message msg) {
			dismiss();
			return false;
		}
	});

	public FailedToastDialog(Context context, boolean isFriend) {
		super(context);
		this.isFriend = isFriend;
	}

	@Override
	protected void setCustomView() {
		setContentView(R.layout.dialog_toast);
		mTv_dialog_title = (TextView) findViewById(R.id.tv_dialog_title);
		mTv_dialog_content = (TextView) findViewById(R.id.tv_dialog_content);
		if (isFriend) {
			title = "删除失败";
			content = "您删除此联系人失败";

		} else {
			title = "添加失败";
			content = "您添加此联系人失败";
		}
		mTv_dialog_content.setText(content);
		mTv_dialog_title.setText(title);

		// 一秒后自动消失
		handler.sendEmptyMessageDelayed(1, 1000);

	}

}
