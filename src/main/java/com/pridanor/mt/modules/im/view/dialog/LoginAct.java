/*
 * Activity version of the logout confirmation. It reuses the delete-contact layout, takes its
 * title from a string resource and hides the content line. Cancel finishes the activity. Confirm
 * only runs the OnFinish callback registered through setFinish, if there is one, and leaves the
 * activity open.
 */
package com.pridanor.mt.modules.im.view.dialog;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.pridanor.mt.R;

/**
 * 登出 弹窗
 */
public class LoginAct extends Activity{

	private TextView mTv_dialog_cancel;
	private TextView mTv_dialog_commit;
	private TextView mTv_dialog_title;
	private TextView mTv_dialog_content;
	/**
	 * Stays null unless setFinish is called on this instance; the confirm handler reads it when
	 * the click happens.
	 */
	private OnFinish finish;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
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
				finish();
			}
		});
		mTv_dialog_commit.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				setOnFinish(finish);
			}
		});
	}
	
	public void setFinish(OnFinish finish){
		this.finish = finish ;
	}
	
	public interface OnFinish{
		void onCallBack();
	}
	
	/**
	 * Null check: with no registered callback, pressing confirm does nothing.
	 */
	private void setOnFinish(OnFinish finishTarget){
		if(finishTarget != null){
			finishTarget.onCallBack();
		}
	}
	
}
