/*
 * Dialog for associating a product with an order. It sets a title and three buttons (cancel, add
 * product, confirm) and shows a product list backed by AssociateProductNoAdapter as its content.
 * It handles the button taps itself. The inner task fetches historical products through OrderBiz
 * and logs the result message when the result code is not success.
 */
package com.pridanor.mt.modules.order.ui.supplier;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ListView;

import com.pridanor.mt.R;
import com.pridanor.mt.common.entity.Product;
import com.pridanor.mt.common.ui.CommonDialog;
import com.pridanor.mt.modules.order.biz.OrderBiz;
import com.pridanor.ua.common.entity.ResultEntityV2;
import com.pridanor.ua.common.intf.ui.UIConsumingTaskV2;
import com.pridanor.ua.common.utils.log.LogUtil;
import com.pridanor.ua.common.constants.AppConstants;

public class AssociateProductNoDialog extends CommonDialog implements View.OnClickListener{
	
	private static final String TAG = AssociateProductNoDialog.class.getSimpleName();
	
	

	public AssociateProductNoDialog(Context context, int theme) {
		super(context, theme);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		setTitleText(R.string.order_associate_product);
		// Labels are given in left, center, right order, matching the three buttons whose
		// listeners are set below.
		setBtnText(R.string.cancel,R.string.order_add_product,R.string.confirm);
		
		threeLeftBtn.setOnClickListener(this);
		threeCenterBtn.setOnClickListener(this);
		threeRightBtn.setOnClickListener(this);
		
		View view = LayoutInflater.from(getContext()).inflate(
				R.layout.dg_order_product_associate_dialog, null);
		ListView quotationLv = (ListView) view
				.findViewById(R.id.lv_associate_product);
		// The adapter starts with an empty product list; no data is passed to it here.
		AssociateProductNoAdapter associateProductNoAdapter = new AssociateProductNoAdapter(
				getContext());
		quotationLv.setAdapter(associateProductNoAdapter);
		
		setContentLayout(view);
		
	}

	@Override
	public void onClick(View v) {
		// Left dismisses this dialog. Center opens AddProductDialog on top of this one without
		// closing it. Any other id, including the right button, falls to the default branch and
		// does nothing.
		switch (v.getId()) {
		case R.id.btn_common_dialog_three_left:
			dismiss();
			break;
		case R.id.btn_common_dialog_three_center:
			AddProductDialog addProductDialog = new AddProductDialog(
					getContext(), R.style.CommonDialog);
			addProductDialog.show();
			break;
		default:
			break;
		}
	}
	
	class GetHistoryProducts extends UIConsumingTaskV2<Product, ResultEntityV2<Product>>{
		
		private OrderBiz biz;
		/**
		 * Creates the OrderBiz only once. doJob and doCancel use biz without a null check, so this
		 * must run before either of them.
		 */
		protected void jobPre() {
			if (null == biz) {
				biz = new OrderBiz(getContext());
			}
		}
		
		@Override
		protected ResultEntityV2<Product> doJob(Product entity) {
			return biz.getHistoryProducts(entity);
		}

		@Override
		protected void jobDone(ResultEntityV2<Product> result) {
			// A failed result is logged under this dialog's tag along with its result message.
			if (result.rcode != AppConstants.RCODE_SUCCESS) {
				LogUtil.e(TAG, result.resultMsg);
			}
		}

		@Override
		protected void updateProgress(Product entity) {

		}

		@Override
		protected void doCancel() {
			biz.cancel();
		}
		
	}
	

}
