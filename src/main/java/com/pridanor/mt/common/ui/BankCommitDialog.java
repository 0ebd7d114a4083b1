/*
 * Shows a one-button confirmation dialog holding the bank commit info layout, built on
 * CommonDialog's shared frame; the button only dismisses it.
 */
package com.pridanor.mt.common.ui;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;

import com.pridanor.mt.R;

public class BankCommitDialog extends CommonDialog implements View.OnClickListener{


	public BankCommitDialog(Context context, int theme) {
		super(context, theme);
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setTitleText(R.string.bankcommitinfo);
		setBtnText(R.string.confirm);
		
		View view = LayoutInflater.from(getContext()).inflate(
				R.layout.dialog_bankcommitinfo, null);
		// singleBtn exists only after super.onCreate, so the listener is attached here.
		singleBtn.setOnClickListener(this);
		setContentLayout(view);
		
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_common_dialog_single:
			dismiss();
			break;
		}
	}

}
