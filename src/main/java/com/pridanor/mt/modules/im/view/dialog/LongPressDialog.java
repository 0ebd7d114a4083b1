/*
 * Long-press action menu with two rows, delete and mark as read. The dialog itself handles clicks
 * on both rows. Each click maps the row id to a type string, passes it to the listener and then
 * dismisses the dialog.
 */
package com.pridanor.mt.modules.im.view.dialog;

import android.content.Context;
import android.view.View;
import android.widget.LinearLayout;

import com.pridanor.mt.R;

/**
 * 长按
 */
public class LongPressDialog extends BaseDialog implements View.OnClickListener{

	private LinearLayout mLiner_dialog_delete;
	private LinearLayout mLiner_dialog_unRead;
	private OnFinishedListener listener ;

	public LongPressDialog(Context context,OnFinishedListener finishedListener) {
		super(context);
		listener = finishedListener ;
	}

	@Override
	protected void setCustomView() {
		setContentView(R.layout.dialog_longpress);
		mLiner_dialog_delete = (LinearLayout) findViewById(R.id.liner_dialog_delete);
		mLiner_dialog_unRead = (LinearLayout) findViewById(R.id.liner_dialog_unRead);
		mLiner_dialog_delete.setOnClickListener(this);
		mLiner_dialog_unRead.setOnClickListener(this);
	}


	@Override
	public void onClick(View v) {
		String state = null ;
		switch (v.getId()) {
		case R.id.liner_dialog_delete:
			state = "delete";
			break;
		case R.id.liner_dialog_unRead:
			state = "isRead";
			break;
		default:
			break;
		}
		// A click from any other view leaves state null, and the listener still receives that
		// null.
		listener.onFinish(state);
		dismiss();
	}

}
