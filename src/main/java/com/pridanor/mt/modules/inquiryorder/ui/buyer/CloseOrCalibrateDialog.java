/*
 * Shows an operations menu for a buyer's inquiry order with two text entries, calibrate and close.
 * Picking calibrate hands the order, its quotations and the Handler to a QuotationDialog; picking
 * close runs a task that closes the order through InquiryOrderBiz and posts 1001, then 1002, then
 * 1000 on success to the Handler, as CloseDialog does. setDataAndHandler has to be called before
 * an entry is picked. The single cancel button only dismisses the menu.
 */
package com.pridanor.mt.modules.inquiryorder.ui.buyer;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;

import com.pridanor.mt.R;
import com.pridanor.mt.common.entity.InquiryOrder;
import com.pridanor.mt.common.entity.Quotation;
import com.pridanor.mt.common.ui.CommonDialog;
import com.pridanor.mt.common.ui.NoScrollListView;
import com.pridanor.mt.modules.inquiryorder.biz.InquiryOrderBiz;
import com.pridanor.ua.common.entity.ResultEntityV2;
import com.pridanor.ua.common.intf.ui.UIConsumingTaskV2;
import com.pridanor.ua.common.utils.log.LogUtil;

import java.util.ArrayList;
import java.util.List;
import com.pridanor.ua.common.constants.AppConstants;

public class CloseOrCalibrateDialog extends CommonDialog implements View.OnClickListener,
AdapterView.OnItemClickListener{
	private static final String TAG = CloseOrCalibrateDialog.class.getSimpleName();
	private Context mContext;
	private Handler mHandler;
	/**
	 * Held by the dialog rather than the task, so successive close tasks started from one dialog
	 * share one InquiryOrderBiz.
	 */
	private InquiryOrderBiz biz;
	private NoScrollListView stringLv;
	private List<String> strList;
	private InquiryOrder inquiryOrder;
	private Quotation[] quotations;
	
	public CloseOrCalibrateDialog(Context context, int theme) {
		super(context, theme);
		this.mContext = context;
	}

	public void setDataAndHandler(InquiryOrder order,Quotation[] quotations,Handler handler) {
		this.inquiryOrder = order;
		this.quotations = quotations;
		this.mHandler = handler;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setTitleText(R.string.operate);
		setBtnText(R.string.cancel);
		singleBtn.setOnClickListener(this);
		View view = LayoutInflater.from(getContext()).inflate(R.layout.dg_common_dialog_listview, contentLl,false);
		fillInContent(view);
		setContentLayout(view);
	}

	/**
	 * The order of strList decides what onItemClick does: index 0 is calibrate and index 1 is
	 * close, so reordering these entries without changing the switch swaps the actions.
	 */
	private void fillInContent(View view) {
		stringLv = (NoScrollListView)view.findViewById(R.id.lv_common_dialog);
		strList = new ArrayList<String>();
		strList.add(getContext().getString(R.string.io_calibrate));
		strList.add(getContext().getString(R.string.io_close_inquiryorder));
		CommonTextAdapter strAdapter = new CommonTextAdapter(mContext);
		strAdapter.setData(strList);
		stringLv.setAdapter(strAdapter);
		stringLv.setOnItemClickListener(this);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// The menu is dismissed before either action, so it is gone even when no follow-up dialog
		// appears.
		dismiss();
		// Only position 0 is matched; every other position, which here means index 1, falls to
		// default and closes the order.
		switch (position) {
		case 0:
			QuotationDialog dialog = new QuotationDialog(getContext(),R.style.CommonDialog);
			// With a null or empty quotations array no QuotationDialog is shown, so the tap just
			// closes the menu.
			if (quotations!=null && quotations.length>0) {
				dialog.setDataAndHandler(inquiryOrder, quotations, mHandler);
				dialog.show();
			}
			break;
		default:
			//关闭询价单
			CloseInquiryOrderTask task = new CloseInquiryOrderTask();
			// Only the order number is copied into the request entity.
			InquiryOrder io = new InquiryOrder();
			io.inquiryOrderNo = inquiryOrder.inquiryOrderNo;
			task.execute(io);
			break;
		}
	}
	//关闭询价单
	private class CloseInquiryOrderTask extends UIConsumingTaskV2<InquiryOrder, ResultEntityV2<InquiryOrder>>{

		@Override
		protected void jobPre() {
			// Created lazily because doJob uses biz without a null check.
			if (biz==null) {
				biz = new InquiryOrderBiz(mContext);
			}
			mHandler.sendEmptyMessage(1001);
		}
		@Override
		protected ResultEntityV2<InquiryOrder> doJob(InquiryOrder entity) {
			return biz.closeInquiryOrder(entity);
		}

		@Override
		protected void updateProgress(InquiryOrder t) {
			
		}
		@Override
		protected void jobDone(ResultEntityV2<InquiryOrder> result) {
			mHandler.sendEmptyMessage(1002);
			// On failure the error goes to showErrorMsg and message 1000 is not sent.
			if(result.rcode == AppConstants.RCODE_SUCCESS){
				LogUtil.i(TAG, "关闭询价单成功");
				mHandler.sendEmptyMessage(1000);
			} else{
				showErrorMsg(result.rcode, result.resultMsg);
			}
		}

		@Override
		protected void doCancel() {
			biz.cancel();
		}
		
	}
	
	@Override
	public void onClick(View v) {
		dismiss();
	}
}
