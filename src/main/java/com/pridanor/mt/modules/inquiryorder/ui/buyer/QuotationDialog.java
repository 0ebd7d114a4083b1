/*
 * Lets a buyer pick one supplier quotation from a list and confirm awarding the bid to it. The
 * caller passes the order, the quotations and a Handler through setDataAndHandler before the
 * dialog is shown. onCreate fills QuotationDialogAdapter with the quotations, and each row tap
 * records the chosen quotation in a field. The right button closes this dialog and opens
 * ConfirmQuoteDialog, whose confirm button starts CalibrateQuoteTask with the order number and the
 * supplier's company id. The task reports back through messages 1001, 1002 and 1000 on the
 * caller's Handler, or through showErrorMsg on failure.
 */
package com.pridanor.mt.modules.inquiryorder.ui.buyer;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.pridanor.mt.R;
import com.pridanor.mt.common.entity.InquiryOrder;
import com.pridanor.mt.common.entity.Quotation;
import com.pridanor.mt.common.ui.CommonDialog;
import com.pridanor.mt.common.utils.ToastUtil;
import com.pridanor.mt.modules.inquiryorder.biz.InquiryOrderBiz;
import com.pridanor.ua.common.entity.ResultEntityV2;
import com.pridanor.ua.common.intf.ui.UIConsumingTaskV2;
import com.pridanor.ua.common.utils.log.LogUtil;
import com.pridanor.ua.common.constants.AppConstants;

/**
 * desc:[供应商报价dialog]<br>
 */
public class QuotationDialog extends CommonDialog implements View.OnClickListener,
		AdapterView.OnItemClickListener {
	private static final String TAG = QuotationDialog.class.getSimpleName();
	private Quotation[] quotations;
	/**
	 * Quotation picked by the last row tap; it stays null until a row is tapped, and both the
	 * right button and ConfirmQuoteDialog check it before going on.
	 */
	private Quotation quotation;
	private ListView quoteLv;
	private QuotationDialogAdapter dialogAdapter;
	/**
	 * Supplied by the caller; the task posts every progress and result message here, so it must be
	 * set before the award is confirmed.
	 */
	private Handler mHandler;
	private Context mContext;
	private InquiryOrder inquiryOrder;

	public QuotationDialog(Context context, int theme) {
		super(context, theme);
		mContext = context;
	}

	/**
	 * Must run before show(), because onCreate reads quotations from here; a null or empty array
	 * simply leaves the list empty.
	 */
	public void setDataAndHandler(InquiryOrder inquiryOrder,
			Quotation[] quotation, Handler handler) {
		this.inquiryOrder = inquiryOrder;
		this.quotations = quotation;
		this.mHandler = handler;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setTitleText(R.string.io_calibrate);
		setBtnText(R.string.cancel, R.string.io_calibrate);
		doubleLeftBtn.setOnClickListener(this);
		doubleRightBtn.setOnClickListener(this);

		View view = LayoutInflater.from(getContext()).inflate(
				R.layout.dg_inquiry_order_detail_supplier_quote_dialog,
				contentLl, false);
		quoteLv = (ListView) view.findViewById(R.id.lv_io_detail_supplier_quote);
		dialogAdapter = new QuotationDialogAdapter(getContext());
		quoteLv.setAdapter(dialogAdapter);
		dialogAdapter.setData(quotations);
		quoteLv.setOnItemClickListener(this);
		setContentLayout(view);
	}

	@Override
	public void onClick(View v) {
		int id = v.getId();
		switch (id) {
		case R.id.btn_common_dialog_double_left:
			this.dismiss();
			break;
		case R.id.btn_common_dialog_double_right:
			// With no row tapped there is nothing to award, so the dialog stays open and only a
			// hint is shown.
			if (quotation == null) {
				ToastUtil.showShortToast(getContext(),
						R.string.io_please_select_supplier);
				return;
			}
			// This dialog closes first, but the confirm dialog is an inner instance and still
			// reads quotation, inquiryOrder and mHandler from it.
			dismiss();
			ConfirmQuoteDialog quoteDialog = new ConfirmQuoteDialog(
					getContext(), R.style.CommonDialog);
			quoteDialog.show();
			break;
		default:
			break;
		}
	}

	/**
	 * Second yes/no step before awarding; it has no state of its own and works on the outer
	 * dialog's selection and order.
	 */
	class ConfirmQuoteDialog extends CommonDialog implements View.OnClickListener {

		public ConfirmQuoteDialog(Context context, int theme) {
			super(context, theme);
		}

		@Override
		protected void onCreate(Bundle savedInstanceState) {
			super.onCreate(savedInstanceState);
			setTitleInvisible();
			setBtnText(R.string.cancel, R.string.confirm);
			doubleLeftBtn.setOnClickListener(this);
			doubleRightBtn.setOnClickListener(this);
			View view = LayoutInflater.from(getContext()).inflate(
					R.layout.dg_common_dialog_only_text, contentLl, false);
			TextView textTv = (TextView) view
					.findViewById(R.id.tv_common_dialog_only_text);
			textTv.setText(R.string.io_calibrate_confirm);
			setContentLayout(view);
		}

		@Override
		public void onClick(View v) {
			int id = v.getId();
			switch (id) {
			case R.id.btn_common_dialog_double_left:
				dismiss();
				break;
			case R.id.btn_common_dialog_double_right:

				if (quotation != null) {
					dismiss();
					CalibrateQuoteTask calibrateQuoteTask = new CalibrateQuoteTask();
					// Only the order number and the supplier company id are sent. inquiryOrder
					// must be set, and if the quotation has no supplier, companyId keeps its
					// default value.
					Quotation qu = new Quotation();
					// 定标操作,传递询价订单号,供应商Id
					qu.inquiryOrderNo = inquiryOrder.inquiryOrderNo;
					if (quotation.supplier != null) {
						qu.companyId = quotation.supplier.companyId;
					}
					calibrateQuoteTask.execute(qu);
				}
				break;
			default:
				break;
			}
		}

	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// Highlight and field are updated together, so the check mark always matches the quotation
		// the right button will award.
		dialogAdapter.setSelectedPosition(position);
		quotation = dialogAdapter.getItem(position);
	}

	/**
	 * 定标
	 */
	class CalibrateQuoteTask extends
			UIConsumingTaskV2<Quotation, ResultEntityV2<Quotation>> {
		/**
		 * Built lazily in jobPre, then reused by doJob for the request and by doCancel.
		 */
		InquiryOrderBiz biz;

		@Override
		protected void jobPre() {
			if (biz == null) {
				biz = new InquiryOrderBiz(mContext);
			}
			// show progress
			mHandler.sendEmptyMessage(1001);
		}

		@Override
		protected ResultEntityV2<Quotation> doJob(Quotation entity) {
			return biz.calibrateQuote(entity);
		}

		@Override
		protected void updateProgress(Quotation entity) {

		}

		@Override
		protected void jobDone(ResultEntityV2<Quotation> result) {
			// hide progress
			mHandler.sendEmptyMessage(1002);
			// On success, message 1000 follows 1002; on failure only 1002 is sent, and the error
			// code and message are shown instead.
			if (result.rcode == AppConstants.RCODE_SUCCESS) {
				LogUtil.i(TAG, "定标成功");
				// calibrate succeeded
				mHandler.sendEmptyMessage(1000);
			} else {
				showErrorMsg(result.rcode, result.resultMsg);
			}

		}

		@Override
		protected void doCancel() {
			biz.cancel();
		}
	}

}
