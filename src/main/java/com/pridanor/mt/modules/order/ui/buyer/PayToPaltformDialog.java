/*
 * Lets a buyer choose between paying the contract amount from account balance and recharging
 * offline. setDate must run before show: it stores the order, handler and fund, and takes the
 * amount due from contract.contractPayment. onCreate compares that amount with fund.balance to
 * pick the default option. currentPosition holds the current choice, and confirm opens a
 * payment-password dialog for the balance option or a bank-info dialog otherwise, then closes this
 * dialog.
 */
package com.pridanor.mt.modules.order.ui.buyer;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.pridanor.mt.R;
import com.pridanor.mt.common.entity.Fund;
import com.pridanor.mt.common.entity.Order;
import com.pridanor.mt.common.ui.CommonDialog;
import com.pridanor.mt.common.utils.DecimalParser;

public class PayToPaltformDialog extends CommonDialog implements View.OnClickListener {
	/**
	 * These are selection values kept in currentPosition, not view ids.
	 */
	private static final int PAY_BY_BALANCE = 1001;
	private static final int CHARGE_OFFLINE = 1002;
	private LinearLayout payByBalanceLl;
	private ImageView payByBalanceIv;
	private TextView payByBalanceTv;
	private LinearLayout payByBalanceEnoughLl;
	private TextView payByBalanceNeedMoneyTv;
	private TextView payByBalanceLeftMoneyTv;
	private TextView payByBalanceNotEnoughTipsTv;
	private LinearLayout chargeOfflineLl;
	private ImageView chargeOfflineIv;
	private Order mOrder;
	private Handler mHandler;
	public PayToPaltformDialog(Context context, int theme) {
		super(context, theme);
	}
	private Fund fund;
	/**
	 * This is boxed, so it must be non-null before onCreate; the comparisons with fund.balance
	 * unbox it.
	 */
	private Double needToPayMoney;
	public void setDate(Order order, Handler handler, Fund fund) {
		this.mHandler = handler;
		this.mOrder = order;
		this.fund = fund;
		needToPayMoney = mOrder.contract.contractPayment;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setBtnText(R.string.cancel, R.string.confirm);
		setTitleText(R.string.order_pay_to_platform);
		doubleLeftBtn.setOnClickListener(this);
		doubleRightBtn.setOnClickListener(this);
		View view = LayoutInflater.from(getContext()).inflate(R.layout.dg_order_pay_to_platform_dialog, null);
		fillInContent(view);
		setContentLayout(view);
	}
	private void fillInContent(View view){
		payByBalanceLl = (LinearLayout) view.findViewById(R.id.ll_pay_by_balance);
		payByBalanceIv = (ImageView) view.findViewById(R.id.iv_pay_by_balance);
		payByBalanceTv = (TextView) view.findViewById(R.id.tv_pay_by_balance);
		payByBalanceEnoughLl = (LinearLayout) view.findViewById(R.id.ll_pay_by_balance_enough);
		payByBalanceNeedMoneyTv = (TextView) view.findViewById(R.id.tv_pay_by_balance_need_money);
		payByBalanceLeftMoneyTv = (TextView) view.findViewById(R.id.tv_pay_by_balance_left_money);
		payByBalanceNotEnoughTipsTv = (TextView) view.findViewById(R.id.tv_pay_by_balance_not_enough_tips);
		chargeOfflineLl = (LinearLayout) view.findViewById(R.id.ll_charge_offline);
		chargeOfflineIv = (ImageView) view.findViewById(R.id.iv_charge_offline);
		
		payByBalanceNeedMoneyTv.setText(getContext().getString(R.string.order_pay_need_to_pay, DecimalParser.getMoney(String.valueOf(needToPayMoney))));
		
		payByBalanceLl.setOnClickListener(this);
		chargeOfflineLl.setOnClickListener(this);
		
		payByBalanceLeftMoneyTv.setText(getContext().getString(R.string.order_pay_left_money, DecimalParser.getMoney(String.valueOf(fund.balance))));
		// Equal amounts count as enough. With 500.00 due and 800.00 of balance, balance payment is
		// preselected and its details are shown. With 900.00 due and 800.00 of balance, offline is
		// preselected, the balance row is disabled and the not-enough tip is shown instead.
		if(needToPayMoney <= fund.balance){
			//显示
			setCurrentPosition(PAY_BY_BALANCE);//默认选择余额支付
			payByBalanceEnoughLl.setVisibility(View.VISIBLE);
			payByBalanceNotEnoughTipsTv.setVisibility(View.GONE);
		}else{
			//隐藏
			setCurrentPosition(CHARGE_OFFLINE);//默认选择线下支付
			// A disabled view does not fire its click listener, so the balance option can no
			// longer be chosen by tapping it.
			payByBalanceLl.setEnabled(false);
			payByBalanceEnoughLl.setVisibility(View.GONE);
			payByBalanceNotEnoughTipsTv.setVisibility(View.VISIBLE);
		}
		
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_common_dialog_double_left:
			dismiss();
			break;
		case R.id.btn_common_dialog_double_right:
			// fillInContent always sets a default choice, so by the time confirm can be tapped
			// this is one of the two constants.
			if(currentPosition == PAY_BY_BALANCE){
				ConfirmPaymentPwdDialog confirmPaymentPwdDialog = new ConfirmPaymentPwdDialog(getContext(), R.style.CommonDialog);
				mOrder.contract.orderNo = mOrder.orderNo;
				// The password dialog takes only the contract, so the order number is copied onto
				// it before the hand-off.
				confirmPaymentPwdDialog.setData(mOrder.contract, mHandler, 1000, false);
				confirmPaymentPwdDialog.show();
			}else{
				//账户充值
				BunkInfoDialog bunkInfoDialog = new BunkInfoDialog(getContext(), R.style.CommonDialog);
				bunkInfoDialog.show();
			}
			// Both branches close this dialog after opening the next one.
			dismiss();
			break;
		case R.id.ll_pay_by_balance:
			//选择余额支付
			setCurrentPosition(PAY_BY_BALANCE);
			break;
		case R.id.ll_charge_offline:
			//选中线下充值
			setCurrentPosition(CHARGE_OFFLINE);
			break;

		default:
			break;
		}
	}
	/**
	 * Stays at -1 until fillInContent picks a default.
	 */
	private int currentPosition = -1;
	/**
	 * Stores the choice and updates the selected state of the two icons, which are always
	 * opposite. It also updates the balance texts, whose state depends on the branch.
	 */
	private void setCurrentPosition(int position){
		currentPosition = position;
		switch (position) {
		case PAY_BY_BALANCE:
			payByBalanceIv.setSelected(true);
			chargeOfflineIv.setSelected(false);
			
			payByBalanceTv.setSelected(true);
			payByBalanceNeedMoneyTv.setSelected(true);
			payByBalanceLeftMoneyTv.setSelected(true);
			break;
		case CHARGE_OFFLINE:
			payByBalanceIv.setSelected(false);
			chargeOfflineIv.setSelected(true);
			try {
				// When offline is chosen, the balance texts stay selected if the balance covers
				// the amount and are deselected only when it does not. Their state therefore shows
				// whether the balance is enough, not which option is chosen.
				if(needToPayMoney <= fund.balance){
					payByBalanceTv.setSelected(true);
					payByBalanceNeedMoneyTv.setSelected(true);
					payByBalanceLeftMoneyTv.setSelected(true);
				}else{
					payByBalanceTv.setSelected(false);
					payByBalanceNeedMoneyTv.setSelected(false);
					payByBalanceLeftMoneyTv.setSelected(false);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			break;

		default:
			break;
		}
	}
	class ConfirmPassword extends CommonDialog{

		public ConfirmPassword(Context context, int theme) {
			super(context, theme);
		}
		
		@Override
		protected void onCreate(Bundle savedInstanceState) {
			super.onCreate(savedInstanceState);
		}
	}
	
	class ChargeAccountDialog extends CommonDialog{

		public ChargeAccountDialog(Context context, int theme) {
			super(context, theme);
		}
	}
}
