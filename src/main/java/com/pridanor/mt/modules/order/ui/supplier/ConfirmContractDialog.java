/*
 * Asks the user to accept or refuse an order's contract, using the left button to refuse, the
 * centre button to accept and the right button to cancel. Accept and refuse both build a Contract
 * from the order number and contract number and dismiss the dialog before running
 * ConfirmContractTask. That task sends messages 2001 and 2002 to the caller's handler around the
 * request and 2000 when it succeeds. setData must be called before any button is pressed.
 */
package com.pridanor.mt.modules.order.ui.supplier;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.pridanor.mt.R;
import com.pridanor.mt.common.entity.Contract;
import com.pridanor.mt.common.entity.Order;
import com.pridanor.mt.common.ui.CommonDialog;
import com.pridanor.mt.modules.order.biz.OrderBiz;
import com.pridanor.ua.common.entity.ResultEntityV2;
import com.pridanor.ua.common.intf.ui.UIConsumingTaskV2;
import com.pridanor.ua.common.utils.log.LogUtil;

public class ConfirmContractDialog extends CommonDialog implements View.OnClickListener {
	private final static String TAG = ConfirmContractDialog.class.getSimpleName();
	private Order mOrder;
	private Handler mHandler;
	
	public void setData(Order order,Handler handler) {
		mOrder = order;
		mHandler = handler;
	}

	public ConfirmContractDialog(Context context, int theme) {
		super(context, theme);
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setTitleInvisible();
		// The button order here sets the meaning of onClick's cases: left refuses, centre accepts,
		// right cancels.
		setBtnText(R.string.order_no_accept,R.string.order_accept,R.string.cancel);
		threeLeftBtn.setOnClickListener(this);
		threeCenterBtn.setOnClickListener(this);
		threeRightBtn.setOnClickListener(this);
		View view = LayoutInflater.from(getContext()).inflate(
				R.layout.dg_common_dialog_only_text, null);
		((TextView)view.findViewById(R.id.tv_common_dialog_only_text)).setText(R.string.order_status_waiting_confirm_contract_title);
		setContentLayout(view);
	}

	@Override
	public void onClick(View v) {
		// A new contract and task are built on each click, including cancel, so each request runs
		// on its own task.
		Contract contract = new Contract();
		ConfirmContractTask confirmContractTask = new ConfirmContractTask();
		switch (v.getId()) {
			case R.id.btn_common_dialog_three_left:
				contract.orderNo = mOrder.orderNo;
				// Reading contractNo throws NullPointerException when the order has no contract;
				// the dialog then shows an error with code 10, stays open and sends nothing.
				try {
					contract.contractNo = mOrder.contract.contractNo;
				} catch (Exception e) {
					e.printStackTrace();
					showErrorMsg(10,getContext().getString(R.string.io_no_contract));
					return;
				}
				contract.isAccept = false;
				// Dismissing before execute means any result is reported through the handler and
				// showErrorMsg, not through this dialog's views.
				dismiss();
				confirmContractTask.execute(contract);
				break;
				
			case R.id.btn_common_dialog_three_center:
				contract.orderNo = mOrder.orderNo;
				try {
					contract.contractNo = mOrder.contract.contractNo;
				} catch (Exception e) {
					e.printStackTrace();
					showErrorMsg(10,getContext().getString(R.string.io_no_contract));
					return;
				}
				contract.isAccept = true;
				dismiss();
				confirmContractTask.execute(contract);
				break;
	
			case R.id.btn_common_dialog_three_right:
				dismiss();
				break;
	
			default:
				break;
		}

	}
	
	
	/**
	 *确认合同条款
	 * 
	 */
	private class ConfirmContractTask extends UIConsumingTaskV2<Contract,ResultEntityV2<Contract>>{
		OrderBiz biz;

		@Override
		protected void jobPre() {
			// The business object is created on first use; each click uses a new task, so each
			// request gets its own instance.
			if (biz == null) {
				biz = new OrderBiz(getContext());
			}

			// show loading
			mHandler.sendEmptyMessage(2001);
		}

		@Override
		protected ResultEntityV2<Contract> doJob(Contract entity) {
			return biz.confirmContract(entity);
		}

		@Override
		protected void updateProgress(Contract entity) {
		}

		@Override
		protected void jobDone(ResultEntityV2<Contract> result) {
			// close loading
			mHandler.sendEmptyMessage(2002);
			// Message 2002 is sent first whatever the outcome. Only rcode 0 then sends 2000, and
			// any other code shows the server's message.
			if (result.rcode.intValue() == 0) {
				LogUtil.i(TAG,result.resultMsg);
			    mHandler.sendEmptyMessage(2000);
			}else {
				LogUtil.e(TAG,result.resultMsg);
				showErrorMsg(result.rcode, result.resultMsg);
			}
		}

		@Override
		protected void doCancel() {
			// Cancelling the task cancels the request held by its own business object.
			biz.cancel();
		}
	}
}
