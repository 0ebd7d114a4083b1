/*
 * Single-button notice shown after operation orders are saved. Its confirm button closes the
 * notice and starts HistoryWorkOrderActivity from the dialog's context; that screen's onResume
 * then loads the list.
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
 * @ClassName: WorkOrderDialog
 * @Description: 工单完成提示dialog
 */
public class WorkOrderDialog extends CommonDialog implements View.OnClickListener {

	private TextView contentTv;

	public WorkOrderDialog(Context context, int theme) {
		super(context, theme);
	}

	@SuppressLint("InflateParams")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		titleTv.setText(R.string.work_order_finished);
		setBtnText(R.string.sure);
		// The only button; its click is handled by onClick below.
		singleBtn.setOnClickListener(this);

		View contextView = LayoutInflater.from(getContext()).inflate(
				R.layout.dg_common_dialog_title_and_text, null);
		contentTv = (TextView) contextView
				.findViewById(R.id.tv_common_dialog_title_and_text);
		contentTv.setText(R.string.work_order_content);
		setContentLayout(contextView);
	}

	/**
	 * 点击确定 去历史记录
	 */
	@Override
	public void onClick(View arg0) {
		// Dismisses first, then starts the history screen with a plain intent carrying no extras.
		this.dismiss();

		Intent intent = new Intent(getContext(),
				HistoryWorkOrderActivity.class);
		getContext().startActivity(intent);

	}

}
