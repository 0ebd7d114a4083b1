/*
 * Binds system notification rows from a cursor. Each row is parsed into a message and shown with
 * its formatted time, its title in brackets and its content. Inquiry numbers (RFQ plus twelve
 * digits) and order numbers (PO plus twelve digits) inside the content become underlined, colored
 * links. Tapping a link opens the inquiry or order detail screen, passing an entity whose only
 * field set here is that number.
 */
package com.pridanor.mt.modules.message.ui;

import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.support.v4.widget.CursorAdapter;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.pridanor.mt.R;
import com.pridanor.mt.common.entity.DGMessage;
import com.pridanor.mt.common.entity.InquiryOrder;
import com.pridanor.mt.common.entity.Order;
import com.pridanor.mt.common.utils.TimeUtil;
import com.pridanor.mt.modules.inquiryorder.ui.InquiryOrderDetailActivity;
import com.pridanor.mt.modules.order.ui.OrderDetailActivity;
import com.pridanor.ua.common.utils.log.LogUtil;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class SystemNotificationAdapter extends CursorAdapter {
	/**
	 * Kept from the constructor and used to inflate rows, and by the link spans to read colors and
	 * start activities.
	 */
	private Context mContext;

	public SystemNotificationAdapter(Context context, Cursor c,
			boolean autoRequery) {
		super(context, c, autoRequery);
		mContext = context;
	}

	@Override
	public View newView(Context context, Cursor cursor, ViewGroup parent) {
		return LayoutInflater.from(mContext).inflate(
				R.layout.dg_message_system_notification_item, null);
	}

	@Override
	public void bindView(View view, Context context, Cursor cursor) {
		HolderView holderView = new HolderView();

		holderView.timeTv = (TextView) view
				.findViewById(R.id.tv_system_msg_item_message_time);
		holderView.titleTv = (TextView) view
				.findViewById(R.id.tv_system_msg_item_message_title);
		holderView.contentTv = (TextView) view
				.findViewById(R.id.tv_system_msg_item_message_content);

		DGMessage dGMessage = DGMessage.parseCursor(cursor, false);

		// If the cursor row cannot be parsed, the reused view keeps the texts from its previous
		// bind.
		if (dGMessage != null) {
			String showTime = TimeUtil.displayTime(Long.valueOf(dGMessage.messageTime));
			holderView.timeTv.setText(showTime);
			// The title is wrapped in full-width brackets, e.g. 【Notice】.
			holderView.titleTv.setText("【" + dGMessage.title + "】");

			holderView.contentTv.setText(dGMessage.content);
			String contentStr = dGMessage.content;
			// Inquiry (RFQ) and order (PO) numbers become clickable links
			Pattern pattern = Pattern
					.compile("(RFQ[0-9]{12})|(PO[0-9]{12})");

			Matcher matcher = pattern.matcher(contentStr);

			// The text is rebuilt piece by piece. The matcher walks the original content while
			// contentStr holds the unconsumed tail, so each split emits the plain text before the
			// match and then its link. Example: "See RFQ123456789012 and PO000000000001." gives
			// "See ", a link, " and ", a link, and then "." appended after the loop.
			if (matcher.find()) {
				String numberStr = matcher.group();
				SpannableString spStr = new SpannableString(numberStr);
				MyClickableSpan myClickableSpan = new MyClickableSpan(numberStr);
				spStr.setSpan(myClickableSpan, 0, numberStr.length(),
						Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
				// The number acts as a split regex, but it holds only letters and digits, so it
				// matches literally; the limit of 2 keeps everything after its first occurrence in
				// one piece.
				String[] contents = contentStr.split(numberStr, 2);
				holderView.contentTv.setText(contents[0]);
				holderView.contentTv.append(spStr);
				contentStr = contents[1];
				while (matcher.find()) {
					numberStr = matcher.group();
					spStr = new SpannableString(numberStr);
					myClickableSpan = new MyClickableSpan(numberStr);
					spStr.setSpan(myClickableSpan, 0, numberStr.length(),
							Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
					contents = contentStr.split(numberStr, 2);
					holderView.contentTv.append(contents[0]);
					holderView.contentTv.append(spStr);

					contentStr = contents[1];
				}
				holderView.contentTv.append(contentStr);
				// Without LinkMovementMethod the TextView does not route taps to the ClickableSpan
				// objects.
				holderView.contentTv.setMovementMethod(LinkMovementMethod
						.getInstance());
			} else {
				holderView.contentTv.setText(contentStr);
			}
		}

	}

	class HolderView {
		TextView timeTv;
		TextView titleTv;
		TextView contentTv;
	}

	/**
	 * Link span for one matched number; it styles the link text and picks the detail screen by the
	 * number's prefix.
	 */
	class MyClickableSpan extends ClickableSpan {
		private String numberStr;

		public MyClickableSpan(String numberStr) {
			this.numberStr = numberStr;
		}

		@Override
		public void updateDrawState(TextPaint ds) {
			super.updateDrawState(ds);
			ds.setColor(mContext.getResources().getColor(R.color.blue_size));
			ds.setUnderlineText(true);
		}

		@Override
		public void onClick(View widget) {
			LogUtil.d("", "onTextClick........");
			Intent intent;
			// The pattern matches only RFQ and PO numbers, so any number not starting with RFQ is
			// handled as an order number.
			if (numberStr.startsWith("RFQ")) {
				intent = new Intent(mContext, InquiryOrderDetailActivity.class);
				InquiryOrder io = new InquiryOrder();
				io.inquiryOrderNo = numberStr;
				intent.putExtra(
						"InquiryOrderDetailActivity.currentInquiryOrder", io);
			} else {
				intent = new Intent(mContext, OrderDetailActivity.class);
				Order order = new Order();
				order.orderNo = numberStr;
				intent.putExtra("com.pridanor.mt.modules.order.ui.OrderDetailActivity.currentOrder", order);
			}
			mContext.startActivity(intent);
		}

	}
}
