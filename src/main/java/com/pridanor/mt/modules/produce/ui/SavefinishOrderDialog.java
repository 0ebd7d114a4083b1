/*
 * Same flow as SaveOrderDialog but for finished work: it reads ProduceFragment.productfinishOrders
 * and codeFinishList, sends state 2, and on success shows FinishOrderDialog. Cancel dismisses,
 * clears those two lists and calls closeAllBunkActivity. Save posts every pending finished order
 * in one ProduceBiz.add call on a background task, and a failure shows the error while keeping the
 * lists for another try.
 */
package com.pridanor.mt.modules.produce.ui;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.pridanor.mt.R;
import com.pridanor.mt.common.cache.PridanorCache;
import com.pridanor.mt.common.entity.ProductOrder;
import com.pridanor.mt.common.ui.CommonDialog;
import com.pridanor.mt.common.utils.ActivityManagerUtil;
import com.pridanor.mt.modules.produce.biz.ProduceBiz;
import com.pridanor.ua.common.entity.ResultEntityV2;
import com.pridanor.ua.common.intf.ui.UIConsumingTaskV2;
import com.pridanor.ua.common.constants.AppConstants;

/**
 * @ClassName: SavefinishOrderDialog
 * @Description: 保存完工任务dialog
 */
public class SavefinishOrderDialog extends CommonDialog implements
		View.OnClickListener {

	private TextView contentTv;
	/**
	 * Kept for callers through setCallback.
	 */
	FinishOrderCallback callback;
	private ProduceBiz biz = new ProduceBiz();

	public SavefinishOrderDialog(Context context, int theme) {
		super(context, theme);
	}

	@SuppressLint("InflateParams")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Left button is cancel and right is save; both are routed to onClick below.
		setBtnText(R.string.cancel, R.string.save);
		doubleLeftBtn.setOnClickListener(this);
		titleTv.setText(R.string.hint);

		doubleRightBtn.setOnClickListener(this);

		View contextView = LayoutInflater.from(getContext()).inflate(
				R.layout.dg_common_dialog_title_and_text, null);
		contentTv = (TextView) contextView
				.findViewById(R.id.tv_common_dialog_title_and_text);
		contentTv.setText(R.string.save_finish_order_task);
		setContentLayout(contextView);
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.btn_common_dialog_double_left:
			// Cancel touches only the finished-work lists; the operation lists used by
			// SaveOrderDialog are left alone.
			dismiss();
			ProduceFragment.productfinishOrders.clear();
			ProduceFragment.codeFinishList.clear();
			ActivityManagerUtil.getInstance().closeAllBunkActivity();

			break;
		case R.id.btn_common_dialog_double_right:
			saveTask();

			break;
		default:
			break;
		}

	}

	public void setCallback(FinishOrderCallback callback) {
		this.callback = callback;
	}

	/**
	 * 定义接口-用作回调
	 */
	interface FinishOrderCallback {
		public void finishActivity();
	}

	public void saveTask() {
		ProductOrder productOrder = new ProductOrder();
		productOrder.loginToken = PridanorCache.getLoginInfo(getContext()).loginToken;
		productOrder.state = 2; // 完工
		// The array is a new copy sized to the list, so clearing productfinishOrders after success
		// leaves the sent request unchanged.
		productOrder.productOrders = ProduceFragment.productfinishOrders
				.toArray(new ProductOrder[ProduceFragment.productfinishOrders
						.size()]);
		new AddProductOrderTask().execute(productOrder);
	}

	class AddProductOrderTask extends
			UIConsumingTaskV2<ProductOrder, ResultEntityV2<ProductOrder>> {
		@Override
		protected void updateProgress(ProductOrder entity) {

		}

		@Override
		protected void jobPre() {

		}

		@Override
		protected ResultEntityV2<ProductOrder> doJob(ProductOrder entity) {
			return biz.add(entity);
		}

		@Override
		protected void jobDone(ResultEntityV2<ProductOrder> resultEntity) {

			// Success clears both finished-work lists, then shows FinishOrderDialog before
			// dismissing this dialog, both using this dialog's context.
			if (resultEntity.rcode == AppConstants.RCODE_SUCCESS) {

				ProduceFragment.productfinishOrders.clear();
				ProduceFragment.codeFinishList.clear();
				FinishOrderDialog finishOrderDialog = new FinishOrderDialog(
						getContext(), R.style.CommonDialog);
				finishOrderDialog.show();
				SavefinishOrderDialog.this.dismiss();

			} else {
				// Failure shows the server code and message and keeps this dialog and the pending
				// lists in place.
				showErrorMsg(resultEntity.rcode, resultEntity.resultMsg);
			}
		}

		@Override
		protected void doCancel() {

		}
	}

}
