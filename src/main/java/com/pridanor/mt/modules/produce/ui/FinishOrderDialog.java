/*
 * A dialog with a fixed title and message and one confirm button. Pressing the button dismisses
 * the dialog and opens HistoryFinishedActivity.
 */
package com.pridanor.mt.modules.produce.ui;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.pridanor.mt.R;
import com.pridanor.mt.common.ui.CommonDialog;

/**
 * Silences the lint warning for the inflate call with a null parent in onCreate.
 */
@SuppressLint("InflateParams")
public class FinishOrderDialog extends CommonDialog implements View.OnClickListener{
	
	FinishCallback callback;
	private TextView contentTv;
	
	public FinishOrderDialog(Context context, int theme) {
		super(context, theme);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		titleTv.setText(R.string.finish_order_finished);
		setBtnText(R.string.sure);
		singleBtn.setOnClickListener(this);
		// The content view is inflated without a parent and then handed to setContentLayout.
		View view = LayoutInflater.from(getContext()).inflate(R.layout.dg_common_dialog_title_and_text, null);
		contentTv = (TextView) view.findViewById(R.id.tv_common_dialog_title_and_text);
		contentTv.setText(R.string.finish_order_content);
		setContentLayout(view);
	}
	
	@Override
	public void onClick(View arg0) {
		dismiss();
		Intent intent = new Intent(getContext(), HistoryFinishedActivity.class);
		getContext().startActivity(intent);
	}
	
	public void setCallback(FinishCallback callback) {
		this.callback = callback;
	}
	
	interface FinishCallback {
		public void finishActivity();
	}
}
