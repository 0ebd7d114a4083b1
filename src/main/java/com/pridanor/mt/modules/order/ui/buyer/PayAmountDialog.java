/*
 * Shows an order's contract payment amount as a formatted money string, with cancel and confirm
 * buttons. Confirming opens a further confirmation dialog when the order's inquiry penalty flag
 * equals 1, and a payment-password dialog otherwise. setData must be called before show, because
 * onCreate reads the contract amount. The handler is passed on to whichever dialog follows.
 */
package com.pridanor.mt.modules.order.ui.buyer;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.pridanor.mt.R;
import com.pridanor.mt.common.entity.Order;
import com.pridanor.mt.common.ui.CommonDialog;
import com.pridanor.mt.common.utils.DecimalParser;
import com.pridanor.mt.modules.order.ui.ConfirmPayAmountDialog;

public class PayAmountDialog extends CommonDialog implements View.OnClickListener {

	private Order mOrder;
	private Handler mHandler;

	public PayAmountDialog(Context context, int theme) {
		super(context, theme);
	}

	public void setData(Order order, Handler handler) {
		this.mOrder = order;
		this.mHandler = handler;
	}

	@Override
	@SuppressLint("InflateParams")
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setTitleText(R.string.order_payment_amount_1);
		setBtnText(R.string.cancel, R.string.confirm);
		doubleLeftBtn.setOnClickListener(this);
		doubleRightBtn.setOnClickListener(this);

		View view = LayoutInflater.from(getContext()).inflate(R.layout.dg_common_dialog_title_and_text, null);
		TextView contentTv = (TextView) view.findViewById(R.id.tv_common_dialog_title_and_text);
		// paymentAmount is turned into a string, formatted by DecimalParser.getMoney and inserted
		// into the io_yuan template, so mOrder and its contract must be non-null by this point.
		contentTv.setText(getContext().getString(R.string.io_yuan,DecimalParser.getMoney(String.valueOf(mOrder.contract.paymentAmount))));
		setContentLayout(view);
	}

	@Override
	public void onClick(View v) {
		// The dialog closes on every click before the switch runs, so the cancel button needs no
		// case of its own and falls into default.
		dismiss();
		switch (v.getId()) {
		case R.id.btn_common_dialog_double_right:
			if(mOrder.inquiryOrder.penalty == 1){
				ConfirmPayAmountDialog confirmPayAmountDialog = new ConfirmPayAmountDialog(getContext(), R.style.CommonDialog);
				confirmPayAmountDialog.setData(mOrder,mHandler);
				confirmPayAmountDialog.show();
			}else{
				ConfirmPaymentPwdDialog confirmPaymentPwdDialog = new ConfirmPaymentPwdDialog(getContext(), R.style.CommonDialog);
				// The password dialog receives only the contract, so the amount to pay and the
				// order number are copied onto it first.
				mOrder.contract.payAmount = mOrder.contract.paymentAmount;
				mOrder.contract.orderNo = mOrder.orderNo;
				confirmPaymentPwdDialog.setData(mOrder.contract, mHandler, 1001, false);
				confirmPaymentPwdDialog.show();
			}
			break;

		default:
			break;
		}
	}
}
