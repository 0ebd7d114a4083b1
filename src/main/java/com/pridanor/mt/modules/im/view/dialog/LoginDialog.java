/*
 * Dialog version of the logout confirmation. It uses the same layout as the contact dialog, shows
 * the logoutToast string as the title and hides the content line. Cancel only dismisses. Confirm
 * calls the listener with a null type and then dismisses, so the listener cannot rely on the type
 * value.
 */
package com.pridanor.mt.modules.im.view.dialog;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.pridanor.mt.R;

/**
 * 登出 弹窗
 */
public class LoginDialog extends BaseDialog {
	
	private TextView mTv_dialog_cancel;
	private TextView mTv_dialog_commit;
	private TextView mTv_dialog_title;
	private TextView mTv_dialog_content;
	private OnFinishedListener finishedListener;

	public LoginDialog(Context context,OnFinishedListener onFinishedListener) {
		super(context);
		finishedListener =  onFinishedListener;
	}

	@Override
	protected void setCustomView() {
		setContentView(R.layout.dialog_deleteconact);
		mTv_dialog_title = (TextView) findViewById(R.id.tv_dialog_title);
		mTv_dialog_content = (TextView) findViewById(R.id.tv_dialog_content);
		mTv_dialog_cancel = (TextView) findViewById(R.id.tv_dialog_cancel);
		mTv_dialog_commit = (TextView) findViewById(R.id.tv_dialog_commit);

		mTv_dialog_title.setText(R.string.logoutToast);
		
		mTv_dialog_content.setVisibility(View.GONE);
		mTv_dialog_cancel.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				dismiss();
			}
		});
		mTv_dialog_commit.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
			    // The type passed is null. The listener given to the constructor must be non-null,
			    // or this click throws.
			    finishedListener.onFinish(null);
			    dismiss();
			}
		});
	}
}
