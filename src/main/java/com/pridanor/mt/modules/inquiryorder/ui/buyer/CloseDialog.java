/*
 * Asks the buyer to confirm closing an inquiry order and, on confirm, runs CloseInquiryOrderTask,
 * which closes the order through InquiryOrderBiz and reports to the caller's Handler.
 * setDataAndHandler must be called before the confirm button is pressed, since the click reads the
 * order and the task posts to the handler. The task sends message 1001 from jobPre, 1002 from
 * jobDone, and 1000 only when the result code equals RCODE_SUCCESS; any other code goes to
 * showErrorMsg with the result message.
 */
package com.pridanor.mt.modules.inquiryorder.ui.buyer;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.pridanor.mt.R;
import com.pridanor.mt.common.entity.InquiryOrder;
import com.pridanor.mt.common.ui.CommonDialog;
import com.pridanor.mt.modules.inquiryorder.biz.InquiryOrderBiz;
import com.pridanor.ua.common.entity.ResultEntityV2;
import com.pridanor.ua.common.intf.ui.UIConsumingTaskV2;
import com.pridanor.ua.common.utils.log.LogUtil;
import com.pridanor.ua.common.constants.AppConstants;

public class CloseDialog extends CommonDialog implements View.OnClickListener{
	
	private static final String TAG = CloseDialog.class.getSimpleName();
	private InquiryOrder mInquiryOrder;
	private Handler mHandler;
	
	public void setDataAndHandler(InquiryOrder order,Handler handler) {
		mInquiryOrder = order;
		mHandler = handler;
	}
	
	public CloseDialog(Context context, int theme) {
		super(context, theme);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setTitleInvisible();
		setBtnText(R.string.cancel,R.string.sure);
		// Both buttons share this dialog's onClick, which tells them apart by view id.
		doubleLeftBtn.setOnClickListener(this);
		doubleRightBtn.setOnClickListener(this);
		View view = LayoutInflater.from(getContext()).inflate(R.layout.dg_common_dialog_only_text, contentLl,false);
		TextView closeTv = (TextView)view.findViewById(R.id.tv_common_dialog_only_text);
		closeTv.setText(R.string.io_close_inquiryorder);
		setContentLayout(view);
		
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_common_dialog_double_left:
			dismiss();
			break;
			
		case R.id.btn_common_dialog_double_right:
			dismiss();
			// The dialog is dismissed first, then a new order carrying only the order number is
			// sent, so no other field of the stored order reaches closeInquiryOrder.
			CloseInquiryOrderTask closeInquiryOrderTask = new CloseInquiryOrderTask();
			InquiryOrder io = new InquiryOrder();
			io.inquiryOrderNo = mInquiryOrder.inquiryOrderNo;
			closeInquiryOrderTask.execute(io);
			break;
		}
	}
	//关闭询价单
	private class CloseInquiryOrderTask extends UIConsumingTaskV2<InquiryOrder, ResultEntityV2<InquiryOrder>> {
		
		InquiryOrderBiz biz;
		
		@Override
		protected void jobPre() {
			// biz is created here on first use; doJob and doCancel call it without a null check.
			if (biz==null) {
				biz = new InquiryOrderBiz(getContext());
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
			if (result.rcode==AppConstants.RCODE_SUCCESS) {
				LogUtil.i(TAG, "关闭询价单成功");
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
