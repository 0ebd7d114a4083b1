/*
 * Dialog that confirms one step of an order: shipping by the supplier (status 6), receipt (7), or
 * inspection (8 and any other status). setData must be called before the dialog is created,
 * because onCreate and fillInContent read mOrder. fillInContent builds the Delivery request and a
 * list of product rows; editing a row writes the entered quantity into those same Product objects.
 * Confirm sends the Delivery through DeliveryTask to the matching OrderBiz call and reports its
 * start, end and success to the caller's Handler.
 */
package com.pridanor.mt.modules.order.ui;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.pridanor.mt.R;
import com.pridanor.mt.common.component.timepickerdialog.ChooseTimeDialog;
import com.pridanor.mt.common.entity.Delivery;
import com.pridanor.mt.common.entity.Order;
import com.pridanor.mt.common.entity.Product;
import com.pridanor.mt.common.ui.CommonDialog;
import com.pridanor.mt.common.utils.TimeUtil;
import com.pridanor.mt.common.utils.ToastUtil;
import com.pridanor.mt.modules.order.biz.OrderBiz;
import com.pridanor.ua.common.entity.ResultEntityV2;
import com.pridanor.ua.common.intf.ui.UIConsumingTaskV2;
import com.pridanor.ua.common.utils.log.LogUtil;

import java.util.Date;
import com.pridanor.ua.common.constants.AppConstants;

public class ConfirmDeliverDialog extends CommonDialog implements View.OnClickListener {

	private static final String TAG = ConfirmDeliverDialog.class.getSimpleName();
	private Order mOrder;
	private TextView expectTimeTv;
	/**
	 * This is the same array that is placed in delivery.productDetails.
	 */
	private Product[] mProducts;
	/**
	 * Receives the task's status messages, so it must be set before confirm is pressed.
	 */
	private Handler mHandler;
	private DeliveryTask deliveryTask;
	/**
	 * Built in fillInContent, then filled further by the date picker and the row edits.
	 */
	private Delivery delivery;

	public ConfirmDeliverDialog(Context context, int theme) {
		super(context, theme);
	}

	/**
	 * For status 6 the products come from the winning quotation; for any other status they come
	 * from the first delivery, so mOrder.delivery must be non-empty.
	 */
	public void setData(Order order, Handler handler) {
		mOrder = order;
		mHandler = handler;
		mProducts = mOrder.inquiryOrder.bidQuotation.productDetails;
		if (order.status == 6) {
			mProducts = mOrder.inquiryOrder.bidQuotation.productDetails;
		} else {
			mProducts = mOrder.delivery[0].productDetails;
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Any other status keeps the base dialog's title.
		switch (mOrder.status) {
			case 6:
				setTitleText(R.string.order_deliver_title);
				break;
			case 7:
				setTitleText(R.string.order_receive_title);
				break;
			case 8:
				setTitleText(R.string.order_inspecte_title);
				break;
			default:
				break;
		}
		setBtnText(R.string.cancel, R.string.confirm);
		// Both buttons, and for status 6 the expected-date text, are handled by onClick.
		doubleLeftBtn.setOnClickListener(this);
		doubleRightBtn.setOnClickListener(this);

		View view = LayoutInflater.from(getContext()).inflate(R.layout.dg_order_deliver_dialog, null);
		fillInContent(view);
		setContentLayout(view);
	}

	private void fillInContent(View view) {
		TextView quantityDescTv = (TextView) view.findViewById(R.id.tv_order_deliver_quantity_desc);
		ListView deliverLv = (ListView) view.findViewById(R.id.lv_order_deliver);
		LinearLayout deliverTimeLl = (LinearLayout) view.findViewById(R.id.ll_order_deliver_date);
		TextView timeTv = (TextView) view.findViewById(R.id.tv_order_deliver_date);

		LinearLayout expectTimeLl = (LinearLayout) view.findViewById(R.id.ll_order_expect_receive_date);
		expectTimeTv = (TextView) view.findViewById(R.id.tv_order_expect_receive_date);
		
		delivery = new Delivery();
		delivery.orderNo = mOrder.orderNo;
		// The products go with the request, each carrying the real quantity entered in its row.
		delivery.productDetails = mProducts;
		switch (mOrder.status) {
			//发货确认
			case 6:
				deliverTimeLl.setVisibility(View.VISIBLE);

				expectTimeLl.setVisibility(View.VISIBLE);
				quantityDescTv.setText(getContext().getString(R.string.order_deliver_quantity));
				// For shipping, the delivery date is fixed to today in yyyy/MM/dd format, and only
				// the expected arrival date is picked by the user.
				String deliverDateStr = TimeUtil.DateToStr(new Date(), "yyyy/MM/dd");
				timeTv.setText(deliverDateStr);
				delivery.deliveryDate = deliverDateStr;
				expectTimeTv.setOnClickListener(this);
				break;
			//收货确认
			case 7:
				delivery.orderNo = mOrder.orderNo;
				// Receipt and inspection refer to the first delivery; for receipt its dates are
				// only shown, because no click listener is set.
				delivery.deliveryNo = mOrder.delivery[0].deliveryNo;
				deliverTimeLl.setVisibility(View.VISIBLE);
				expectTimeLl.setVisibility(View.VISIBLE);
				quantityDescTv.setText(getContext().getString(R.string.order_receive_quantity));
				if (mOrder.delivery != null && mOrder.delivery.length > 0) {
					timeTv.setText(mOrder.delivery[0].deliveryDate);
					expectTimeTv.setText(mOrder.delivery[0].expectedArrivalDate);
				}
				break;
			//验货确认
			case 8:
			// Case 8 falls through to default, so any other status is treated as inspection.
			default:
				delivery.orderNo = mOrder.orderNo;
				delivery.deliveryNo = mOrder.delivery[0].deliveryNo;
				quantityDescTv.setText(getContext().getString(R.string.order_inspecte_quantity));
				break;
		}
		DeliverDialogAdapter mAdapter = new DeliverDialogAdapter();
		deliverLv.setAdapter(mAdapter);
	}

	/**
	 * Lists mProducts and reads and writes the quantity field that matches the order's status.
	 */
	class DeliverDialogAdapter extends BaseAdapter {
		@Override
		public int getCount() {
			return mProducts == null ? 0 : mProducts.length;
		}

		@Override
		public Product getItem(int position) {
			return mProducts == null ? null : mProducts[position];
		}

		@Override
		public long getItemId(int position) {
			return 0;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// Every call inflates a new row and ignores convertView, so each EditText gets exactly
			// one watcher.
			HolderView holderView = new HolderView();
			View view = LayoutInflater.from(getContext()).inflate(R.layout.dg_order_deliver_dialog_item, null);
			holderView.proNameTv = (TextView) view.findViewById(R.id.tv_order_deliver_item_name);
			holderView.proQuantityTv = (TextView) view.findViewById(R.id.tv_order_deliver_item_quantity);
			holderView.realQuantityEt = (EditText) view.findViewById(R.id.et_order_deliver_item_real_quantity);
			view.setTag(holderView);

			final Product product = getItem(position);
			holderView.proNameTv.setText(product.productName);
			holderView.proQuantityTv.setText(String.valueOf(product.productNumber));

			// The entered quantity is kept in the product as the current delivered, received or
			// inspected number, by the order's step. A row shown again keeps what was entered.
			holderView.realQuantityEt.addTextChangedListener(new TextWatcher() {
				@Override
				public void beforeTextChanged(CharSequence s, int start, int count, int after) {
				}

				@Override
				public void onTextChanged(CharSequence s, int start, int before, int count) {
				}

				@Override
				public void afterTextChanged(Editable s) {
					// Empty or non-digit text stores null. Example: typing 12 stores 12, and
					// clearing the field stores null.
					setRealQuantity(product, TextUtils.isEmpty(s) || !TextUtils.isDigitsOnly(s) ? null : Integer.valueOf(s.toString()));
				}
			});
			Integer realQuantity = getRealQuantity(product);
			// setText runs after the watcher is attached, so it also stores the shown value.
			// Example: productNumber 30 with no entered value shows 30 and stores 30.
			holderView.realQuantityEt.setText(String.valueOf(realQuantity != null ? realQuantity : product.productNumber));

			return view;
		}

		/**
		 * Mirrors setRealQuantity: statuses 6 and 7 use their own fields, and every other status
		 * uses the inspected number.
		 */
		private Integer getRealQuantity(Product product) {
			switch (mOrder.status) {
				case 6:
					return product.currentDeliverNumber;
				case 7:
					return product.currentReceiptNumber;
				default:
					return product.currentInspectedNumber;
			}
		}

		private void setRealQuantity(Product product, Integer quantity) {
			switch (mOrder.status) {
				case 6:
					product.currentDeliverNumber = quantity;
					break;
				case 7:
					product.currentReceiptNumber = quantity;
					break;
				default:
					product.currentInspectedNumber = quantity;
					break;
			}
		}

		class HolderView {
			TextView proNameTv;
			TextView proQuantityTv;
			EditText realQuantityEt;
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.btn_common_dialog_double_left:
				// Cancel during shipping drops any picked expected date from the request.
				if (mOrder.status == 6) {
					if (!TextUtils.isEmpty(delivery.expectedArrivalDate)) {
						delivery.expectedArrivalDate = null;
					}
				}
				
				dismiss();
				break;
			case R.id.btn_common_dialog_double_right:
				// The dialog closes before validation; for shipping, a missing expected date shows
				// a toast and sends nothing.
				dismiss();
				if (mOrder.status == 6) {
					if (TextUtils.isEmpty(delivery.expectedArrivalDate)) {
						ToastUtil.showShortToast(getContext(), R.string.order_expect_receive_date_empty_error);
						return;
					} 
				}
				// Each confirm creates a new task, which sends the Delivery holding the quantities
				// stored by the watchers.
				deliveryTask = new DeliveryTask();
				deliveryTask.execute(delivery);
				break;
			case R.id.tv_order_expect_receive_date:
				// The picker opens at the date currently shown.
				ChooseTimeDialog dialog = new ChooseTimeDialog(getContext(), R.style.CommonDialog, expectTimeTv.getText().toString());
				dialog.setCallback(new TimeCallback());
				dialog.show();
				break;
		}
	}

	private class TimeCallback implements ChooseTimeDialog.ChooseTimeCallback {
		@Override
		public void result(String time) {
			expectTimeTv.setText(time);
			// This callback is the only place that sets expectedArrivalDate, which the shipping
			// confirm requires.
			delivery.expectedArrivalDate = time;
		}
	}

	/**
	 * Sends the Delivery to the OrderBiz call chosen by the order's status. It sends message 2001
	 * to mHandler before the request, 2002 after every result, and 2000 only on success.
	 */
	class DeliveryTask extends UIConsumingTaskV2<Delivery, ResultEntityV2<Delivery>> {

		private OrderBiz biz;

		@Override
		protected void jobPre() {
			// The OrderBiz is created once per task, on the first jobPre.
			if (biz == null) {
				biz = new OrderBiz(getContext());
			}
			mHandler.sendEmptyMessage(2001);
		}
		
		@Override
		protected ResultEntityV2<Delivery> doJob(Delivery entity) {
			ResultEntityV2<Delivery> deliveryResult;
			switch (mOrder.status) {
				case 6:
					deliveryResult = biz.supplierDelivery(entity);
					break;
				case 7:
					deliveryResult = biz.buyerReceipt(entity);
					break;
				case 8:
				default:
					deliveryResult = biz.buyerInspect(entity);
					break;
			}
			return deliveryResult;
		}

		@Override
		protected void jobDone(ResultEntityV2<Delivery> result) {
			mHandler.sendEmptyMessage(2002);
			// On failure, the code and message go to showErrorMsg instead of message 2000.
			if (result.rcode == AppConstants.RCODE_SUCCESS) {
				mHandler.sendEmptyMessage(2000);
			} else {
				LogUtil.e(TAG, result.resultMsg);
				showErrorMsg(result.rcode, result.resultMsg);
			}
		}

		@Override
		protected void updateProgress(Delivery entity) {

		}

		@Override
		protected void doCancel() {
			biz.cancel();
		}

	}

}
