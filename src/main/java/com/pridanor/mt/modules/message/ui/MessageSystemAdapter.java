/*
 * Shows system notification messages as list rows of time, bracketed title and body, and turns
 * each RFQ or PO number found in the body into a tappable link. Callers fill the list with setData
 * and empty it with clearData. Both call notifyDataSetChanged so the list redraws. getView
 * rebuilds the body as plain text pieces with MyClickableSpan links between them, and tapping a
 * link opens the detail screen for that number.
 */
package com.pridanor.mt.modules.message.ui;

import android.content.Context;
import android.content.Intent;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.pridanor.mt.R;
import com.pridanor.mt.common.entity.DGMessage;
import com.pridanor.mt.common.entity.InquiryOrder;
import com.pridanor.mt.common.entity.Order;
import com.pridanor.mt.common.utils.TimeUtil;
import com.pridanor.mt.modules.inquiryorder.ui.InquiryOrderDetailActivity;
import com.pridanor.mt.modules.order.ui.OrderDetailActivity;
import com.pridanor.ua.common.utils.log.LogUtil;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class MessageSystemAdapter extends BaseAdapter {
	
	private static final String TAG = MessageSystemAdapter.class.getSimpleName();

	/**
	 * Rows in display order; only setData and clearData change it.
	 */
	private List<DGMessage> messageList;
	private Context mContext;

	public MessageSystemAdapter(Context context) {
		mContext = context;
		messageList = new ArrayList<DGMessage>();
	}
	
	/**
	 * Adds to the rows already shown, so replacing the list needs clearData first; messages keep
	 * the array's order.
	 */
	public void setData(DGMessage[] dGMessage){
		messageList.addAll(Arrays.asList(dGMessage));
		notifyDataSetChanged();
	}
	
	public void clearData(){
		messageList.clear();
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return messageList.isEmpty() ? 0 : messageList.size();
	}

	@Override
	public DGMessage getItem(int position) {
		// An empty list yields null; a position past the end of a non-empty list throws from
		// List.get.
		return messageList.isEmpty() ? null : messageList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		HolderView holderView = new HolderView();
		// A view is inflated only when there is none to recycle; the holder kept in its tag saves
		// repeated findViewById lookups.
		if (convertView == null) {
			holderView = new HolderView();
			convertView = LayoutInflater.from(mContext).inflate(R.layout.dg_message_system_notification_item, parent, false);
			holderView.timeTv = (TextView) convertView.findViewById(R.id.tv_system_msg_item_message_time);
			holderView.titleTv = (TextView) convertView.findViewById(R.id.tv_system_msg_item_message_title);
			holderView.contentTv = (TextView) convertView.findViewById(R.id.tv_system_msg_item_message_content);

			convertView.setTag(holderView);
		} else {
			holderView = (HolderView) convertView.getTag();
		}
		DGMessage dGMessage = messageList.get(position);
		if(dGMessage != null){
			long timePreLong = TimeUtil.parseTimeLong(dGMessage.messageTime);
			String showTime = TimeUtil.displayTime(timePreLong);
			holderView.timeTv.setText(showTime);
			holderView.titleTv.setText("【"+dGMessage.title+"】");
			holderView.contentTv.setText(dGMessage.content);
			
			//正则匹配PO号 或者 RFQ号
			String contentStr = dGMessage.content;
			// Matches RFQ or PO followed by exactly twelve digits; a longer digit run links only
			// its first twelve, so PO1234567890123 links PO123456789012 and leaves 3 as plain
			// text.
			String regex = "(RFQ[0-9]{12})|(PO[0-9]{12})";
			Pattern pattern = Pattern.compile(regex);
			Matcher matcher = pattern.matcher(contentStr);
			if(matcher.find()){
				String numberStr = matcher.group();
				SpannableString spStr = new SpannableString(numberStr);
				spStr.setSpan(new MyClickableSpan(numberStr), 0, numberStr.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
				// The match holds only letters and digits, so as a regex it matches itself; limit
				// 2 splits at its first occurrence only, e.g. "See PO123456789012 now" gives "See
				// " and " now".
				String[] contents = contentStr.split(numberStr, 2);
				holderView.contentTv.setText(contents[0]);
				holderView.contentTv.append(spStr);
				contentStr = contents[1];
				
				// The matcher scans the full body while contentStr holds only the text after the
				// last link; an earlier copy of the next match would itself have matched first, so
				// the first occurrence is the right split point.
				while(matcher.find()){
					numberStr = matcher.group();
					spStr = new SpannableString(numberStr);
					spStr.setSpan(new MyClickableSpan(numberStr), 0, numberStr.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
					contents = contentStr.split(numberStr, 2);
					holderView.contentTv.append(contents[0]);
					holderView.contentTv.append(spStr);
					contentStr = contents[1];
				}
				holderView.contentTv.append(contentStr);
				// Without a link movement method the TextView does not pass taps to the clickable
				// spans.
				holderView.contentTv.setMovementMethod(LinkMovementMethod.getInstance());
			}else{
				holderView.contentTv.setText(contentStr);
			}
			
		}
		return convertView;
	}

	class HolderView {
		TextView timeTv;
		TextView titleTv;
		TextView contentTv;
	}
	class MyClickableSpan extends ClickableSpan{
		private String numberStr;
		public MyClickableSpan(String numberStr) {
			this.numberStr = numberStr;
		}
		@Override
		public void updateDrawState(TextPaint ds) {
			// Base link styling is applied first, then the color and underline override it.
			super.updateDrawState(ds);
			ds.setColor(mContext.getResources().getColor(R.color.blue_size));
			ds.setUnderlineText(true);
		}

		@Override
		public void onClick(View widget) {
			LogUtil.d(TAG, "onTextClick........");
			Intent intent = null;
			// Only an RFQ prefix opens the inquiry-order screen; any other match, which the regex
			// limits to PO numbers, opens the order screen with a new Order holding just the
			// number.
			if(numberStr.startsWith("RFQ")){					
				intent	= new Intent(mContext, InquiryOrderDetailActivity.class);
				InquiryOrder io = new InquiryOrder();
				io.inquiryOrderNo = numberStr;
				intent.putExtra("InquiryOrderDetailActivity.currentInquiryOrder", io);				
			}else{
				intent	= new Intent(mContext, OrderDetailActivity.class);
				Order order = new Order();
				order.orderNo = numberStr;
				intent.putExtra("com.pridanor.mt.modules.order.ui.OrderDetailActivity.currentOrder", order);
			}
			mContext.startActivity(intent);
		}
	}

}
