/*
 * A dialog for offline recharge that shows the user's account number from the cached account info.
 * onCreate hides the title, inflates the custom layout, fills the number and passes the view to
 * setContentLayout. Only the close icon is given this dialog as its click listener.
 */
package com.pridanor.mt.modules.mine.ui.fund;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.pridanor.mt.R;
import com.pridanor.mt.common.cache.PridanorCache;
import com.pridanor.mt.common.ui.CommonDialog;

public class UnderLineRechargeDialog extends CommonDialog implements View.OnClickListener{

	private TextView myDgNumberTv;

	public UnderLineRechargeDialog(Context context, int theme) {
		super(context, theme);
	}

	@SuppressLint("InflateParams")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setTitleInvisible();
		// The null parent is why the InflateParams lint warning is suppressed; the view is
		// attached later through setContentLayout.
		View customView = LayoutInflater.from(getContext()).inflate(R.layout.dg_mine_under_line_recharge_activity, null);
		ImageView closeIv = (ImageView) customView.findViewById(R.id.iv_fund_bank_dialog_close);
		myDgNumberTv = (TextView) customView.findViewById(R.id.tv_fund_bank_dialog_my_dgnumber);
		myDgNumberTv.setText(PridanorCache.getAccountInfo(getContext()).dgAccount);
		closeIv.setOnClickListener(this);
		setContentLayout(customView);
	}

	/* (non-Javadoc)
	 * @see android.view.View.OnClickListener#onClick(android.view.View)
	 */
	@Override
	public void onClick(View v) {
		// closeIv is the only view registered with this listener, so any click here closes the
		// dialog.
		dismiss();
	}
}
