/*
 * Confirmation dialog for removing or adding a contact. The isFriend flag given at construction
 * picks the delete or add wording when the view is built. Cancel only dismisses, while confirm
 * reports "commit" to the listener and then dismisses.
 */
package com.pridanor.mt.modules.im.view.dialog;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.pridanor.mt.R;

/**
 * 删除/添加联系人 确认弹窗
 */
public class DeleteContactDialog extends BaseDialog{

	private OnFinishedListener finishedListener;
	private TextView mTv_dialog_cancel;
	private TextView mTv_dialog_commit;
	private TextView mTv_dialog_title;
	private TextView mTv_dialog_content;
	private String title;
	private String content ;
	private boolean isFriend;
	
	/**
	 * isFriend is read later, in setCustomView, which runs from onCreate the first time the dialog
	 * is shown, so it has to be set here.
	 */
	public DeleteContactDialog(Context context,boolean isFriend,OnFinishedListener finishedListener) {
		super(context);
		this.finishedListener = finishedListener;
		this.isFriend = isFriend;
	}

	@Override
	protected void setCustomView() {
		setContentView(R.layout.dialog_deleteconact);
		mTv_dialog_title = (TextView) findViewById(R.id.tv_dialog_title);
		mTv_dialog_content = (TextView) findViewById(R.id.tv_dialog_content);
		mTv_dialog_cancel = (TextView) findViewById(R.id.tv_dialog_cancel);
		mTv_dialog_commit = (TextView) findViewById(R.id.tv_dialog_commit);
		
		if(isFriend){
			title = "删除联系人";
			content = "您确认要删除此联系人？";
		}else{
			title = "添加联系人";
			content = "您确认要添加此联系人？";
		}
		
		mTv_dialog_title.setText(title);
		mTv_dialog_content.setText(content);
		
		mTv_dialog_cancel.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				dismiss();
			}
		});
		mTv_dialog_commit.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// The listener runs before dismiss, so its work happens while the dialog is still
				// showing; a null listener makes this click throw.
				finishedListener.onFinish("commit");
				dismiss();
			}
		});
	}

}
