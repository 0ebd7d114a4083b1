/*
 * Entry screen for production with four tiles, each opening a screen; the two capture tiles share
 * CaptureActivity and are told apart by the INTENT_TO extra, "add_work" or "add_finish_work". The
 * static lists carry pending work between screens: codeList and productOrders are read and cleared
 * by SaveOrderDialog, while codeFinishList and productfinishOrders are read and cleared by
 * SavefinishOrderDialog.
 */
package com.pridanor.mt.modules.produce.ui;

import android.content.Intent;
import android.view.View;
import android.widget.LinearLayout;

import com.pridanor.mt.R;
import com.pridanor.mt.common.entity.ProductOrder;
import com.pridanor.mt.common.intf.ui.DGBaseFragment;
import com.pridanor.ua.common.entity.Entity;
import com.pridanor.ua.common.intf.ui.afinal.annotation.view.ViewInject;

import java.util.ArrayList;
import java.util.List;

public class ProduceFragment extends DGBaseFragment<Entity> {

	@ViewInject(click = "onClick", id = R.id.ll_add_task)
	private LinearLayout addTaskLl;

	@ViewInject(click = "onClick", id = R.id.ll_history_task)
	private LinearLayout historyLl;

	@ViewInject(click = "onClick", id = R.id.ll_add_finish_task)
	private LinearLayout addFinishLl;

	@ViewInject(click = "onClick", id = R.id.ll_finished_task)
	private LinearLayout finishLl;

	public static final String INTENT_TO = "intent";
	 /**
	  * Static, so contents survive across screens and fragment instances until one of the save
	  * dialogs clears them.
	  */
	 public static	List<String> codeList = new ArrayList<String>();
	 public static	List<String> codeFinishList = new ArrayList<String>();
	 public static	List<ProductOrder> productOrders = new ArrayList<ProductOrder>();
	 public static List<ProductOrder> productfinishOrders = new ArrayList<ProductOrder>();

	@Override
	protected void initContentView() {
		super.initContentView();
		backBtn.setVisibility(View.GONE);
		setTitleView(R.string.produce_title, null, null);
		setContentLayout(R.layout.dg_produce_fragment);
	}

	@Override
	protected void loadData() {

	}

	/**
	 * Bound to each tile through the click attribute of ViewInject; the intent is started after
	 * the switch for whatever id arrived.
	 */
	public void onClick(View view) {
		Intent intent = new Intent();
		switch (view.getId()) {
		case R.id.ll_add_task:
			intent.setClass(getActivity(), CaptureActivity.class);
			intent.putExtra(INTENT_TO, "add_work");
			break;
		case R.id.ll_history_task:
			intent.setClass(getActivity(), HistoryWorkOrderActivity.class);
			break;
		case R.id.ll_add_finish_task:
			intent.setClass(getActivity(), CaptureActivity.class);
			intent.putExtra(INTENT_TO, "add_finish_work");
			break;
		case R.id.ll_finished_task:
			intent.setClass(getActivity(), HistoryFinishedActivity.class);
			break;
		default:
			break;
		}
		startActivity(intent);
	}

}
