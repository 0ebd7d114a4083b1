package com.pridanor.mt.order;

import android.app.Activity;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.pridanor.mt.AppRun;
import com.pridanor.mt.R;
import com.pridanor.mt.common.entity.Order;
import com.pridanor.mt.modules.order.ui.OrderDetailActivity;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import stubs.server.BackendServer;

/** Steps shared by the order tests: the detail as the chat's picker opens it, its button, dialogs. */
final class OrderRun {

	private OrderRun() {
	}

	/** OrderDetailActivity with the order number only, as OrderInquryAct and the notices open it. */
	static Activity detail(String orderNo) {
		Order o = new Order();
		o.orderNo = orderNo;
		Activity a = AppRun.open(new Intent().setComponent(new ComponentName(RuntimeEnvironment.getApplication(), OrderDetailActivity.class))
				.putExtra(OrderDetailActivity.CURRENT_ORDER, o));
		AppRun.idle(1200);
		return a;
	}

	/** Taps the step button and returns the dialog it opens. */
	static Dialog operate(Activity detail) {
		detail.findViewById(R.id.btn_order_detail_operate).performClick();
		AppRun.idle(1000);
		return ShadowDialog.getLatestDialog();
	}

	/** Taps a view of a dialog; returns the dialog on top afterwards. */
	static Dialog tap(Dialog d, int id) {
		d.findViewById(id).performClick();
		AppRun.idle(1200);
		return ShadowDialog.getLatestDialog();
	}

	static void type(Dialog d, int id, String text) {
		((TextView) d.findViewById(id)).setText(text);
	}

	/** Row i of a list as it shows (or as its adapter draws it when not laid out). */
	static View row(ListView list, int i) {
		View v = list.getChildAt(i + list.getHeaderViewsCount());
		return v != null ? v : list.getAdapter().getView(i + list.getHeaderViewsCount(), null, list);
	}

	static int status(BackendServer server, String orderNo) {
		return server.get("orders", orderNo).getIntValue("status");
	}

	/** The last code that me/sendBankSMS issued to the user. */
	static String smsCode(BackendServer server, String userId) {
		return server.get("sms", userId).getString("code");
	}
}
