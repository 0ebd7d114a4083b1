/*
 * Asks the buyer to confirm republishing an inquiry order and, on confirm, runs
 * ReleaseInquiryOrderTask with that order. The caller supplies the order and a Handler through
 * setDataAndHandler before showing the dialog. The task builds InquiryOrderBiz in jobPre and sends
 * the order through releaseInquiryOrder in doJob. It reports through messages 1001, 1002 and 1000
 * on the Handler, or through showErrorMsg on failure.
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

/**
 * desc:重新发布询价单dialog<br>
 */
public class ReleaseDialog extends CommonDialog implements View.OnClickListener {
	private static final String TAG = ReleaseDialog.class.getSimpleName();

	private Context mContext;
	private InquiryOrder inquiryOrder;
	private Handler mHandler;

	public ReleaseDialog(Context context, int theme) {
		super(context, theme);
		mContext = context;
	}

	/**
	 * Must run before the confirm button is pressed, because the task sends inquiryOrder as it is
	 * and posts its messages to this handler.
	 */
	public void setDataAndHandler(InquiryOrder inquiryOrder,Handler handler) {
		this.inquiryOrder = inquiryOrder;
		mHandler = handler;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setTitleInvisible();
		setBtnText(R.string.cancel, R.string.sure);
		doubleLeftBtn.setOnClickListener(this);
		doubleRightBtn.setOnClickListener(this);

		View view = LayoutInflater.from(getContext()).inflate(
				R.layout.dg_common_dialog_only_text, contentLl, false);
		TextView textTv = (TextView) view
				.findViewById(R.id.tv_common_dialog_only_text);
		textTv.setText(R.string.io_release);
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
			// The dialog closes before the task starts; the inner task keeps using this instance's
			// context and handler after dismissal.
			this.dismiss();
			ReleaseInquiryOrderTask task = new ReleaseInquiryOrderTask();
			task.execute(inquiryOrder);
			break;
		default:
			break;
		}
	}

	private class ReleaseInquiryOrderTask extends
			UIConsumingTaskV2<InquiryOrder, ResultEntityV2<InquiryOrder>> {
		/**
		 * Built lazily in jobPre, so one instance serves both doJob and doCancel.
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
		protected ResultEntityV2<InquiryOrder> doJob(InquiryOrder entity) {

			return biz.releaseInquiryOrder(entity);
		}

		@Override
		protected void updateProgress(InquiryOrder entity) {

		}

		@Override
		protected void jobDone(ResultEntityV2<InquiryOrder> result) {
			// hide progress
			mHandler.sendEmptyMessage(1002);
			// Message 1002 is sent first on every result. 1000 follows only on success; otherwise
			// the error code and message go to showErrorMsg.
			if (result.rcode == AppConstants.RCODE_SUCCESS) {
				LogUtil.i(TAG, "重新发布询价单成功");
				// release succeeded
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
