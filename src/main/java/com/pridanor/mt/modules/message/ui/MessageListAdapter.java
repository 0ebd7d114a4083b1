/*
 * Backs the conversation list with one row per DGMessage. A messageType of 0 means an order chat;
 * any other value is a system message. For order rows the other party is chosen by comparing the
 * logged-in user's id with the sender's account, and that party's logo and company name are shown
 * under a title built from the order number. System rows use a fixed icon and title plus the
 * message text. Every row shows a formatted time and an unread badge. Taps open the order chat or
 * the system notice screen, and horizontal swipes open or close the row's menu in the parent
 * SwipeMenuListView.
 */
package com.pridanor.mt.modules.message.ui;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.pridanor.mt.R;
import com.pridanor.mt.common.cache.PridanorCache;
import com.pridanor.mt.common.component.swipelistview.SwipeMenuListView;
import com.pridanor.mt.common.entity.Account;
import com.pridanor.mt.common.entity.DGMessage;
import com.pridanor.mt.common.utils.TimeUtil;
import com.pridanor.ua.common.component.imagecachev2.UILAgent;
import com.pridanor.ua.common.utils.log.LogUtil;

import java.util.ArrayList;

public class MessageListAdapter extends BaseAdapter
{
	private Context context;
	/**
	 * Never null after construction, because setData swaps a null argument for an empty list.
	 */
	private ArrayList<DGMessage> messages;

	public MessageListAdapter(Context context)
	{
		this.context = context;
		messages = new ArrayList<DGMessage>();
	}

	@Override
	public int getCount()
	{
		return messages != null ? messages.size() : 0;
	}

	@Override
	public Object getItem(int position)
	{
		// A position past the end returns null rather than throwing.
		return (messages != null && messages.size() > position) ? messages.get(position) : null;
	}

	@Override
	public long getItemId(int position)
	{
		return position;
	}

	class HolderView
	{
		public TextView datetimeTv;
		public TextView nameTv;
		public ImageView photoIv;
		public TextView contentTv;
		public TextView countTv;
		public TextView complatedMsgTv;

		public HolderView(View view)
		{
			photoIv = (ImageView) view.findViewById(R.id.iv_message_record_logo);
			nameTv = (TextView) view.findViewById(R.id.tv_message_record_name);
			datetimeTv = (TextView) view.findViewById(R.id.tv_message_record_time);
			contentTv = (TextView) view.findViewById(R.id.tv_message_record_content);
			countTv = (TextView) view.findViewById(R.id.tv_message_record_num);
			complatedMsgTv = (TextView) view.findViewById(R.id.tv_message_record_complete);
		}
	}

	@Override
	public View getView(final int position, View convertView, final ViewGroup parent)
	{
		// Each call inflates a fresh row, so no visibility or image from another message carries
		// over.
		View view = LayoutInflater.from(context).inflate(R.layout.dg_message_list_item, null);
		HolderView holder = new HolderView(view);

		DGMessage dGMessage = messages.get(position);

		// A null entry yields a blank row with no listeners.
		if (dGMessage != null)
		{
			Integer noReadNum = dGMessage.noReadNum;
			String name;
			String content;
			if (dGMessage.messageType == 0)
			{
				String account = dGMessage.sendAccount.account;
				Account chatAccount;
				// 判断当前登录用户是发送者还是接源者
				if (PridanorCache.getLoginInfo(context).id.equals(account))
				{
					chatAccount = dGMessage.receiveAccount;
				}
				else
				{
					chatAccount = dGMessage.sendAccount;
				}

				String photo = chatAccount.companyLogo;
				// An empty or null logo falls back to the default order picture.
				if(!TextUtils.isEmpty(photo)) {
					UILAgent.showImage(photo, holder.photoIv);
				}
				else {
            		holder.photoIv.setImageResource(R.drawable.defualt_order_photo);
            	}

				String nameStr = context.getResources().getString(R.string.message_order_str);
				// The resource is a format string whose placeholder takes the order number.
				name = String.format(nameStr, dGMessage.order.orderNo);
				content = chatAccount.companyName;

				// 如果交易已完成,封盘
				if (dGMessage.order.status != null && dGMessage.order.status >= 16)
				{
					holder.countTv.setVisibility(View.GONE);
					holder.complatedMsgTv.setVisibility(View.VISIBLE);
				}
				else
				{
					holder.countTv.setVisibility(View.VISIBLE);
					holder.complatedMsgTv.setVisibility(View.GONE);
				}
			}
			else
			{
				// 系统消息
				holder.photoIv.setImageResource(R.drawable.default_set_photo);
				name = context.getString(R.string.message_system);
				content = dGMessage.content;
			}

			holder.nameTv.setText(name);
			String timeCurrent = "";
			try {
				// A null or non-numeric maxMessageTime throws here; the error is logged and the
				// time shows as empty.
				long curTimeLong = Long.parseLong(dGMessage.maxMessageTime);

				timeCurrent = TimeUtil.displayTime(curTimeLong);
			} catch (Exception e) {
				LogUtil.e("CopyOfMessageListAdapter", dGMessage.maxMessageTime + e.getMessage());
			}
			holder.datetimeTv.setText(timeCurrent);

			holder.contentTv.setText(content);

			// For example, 3 unread shows a badge reading "3", while null or 0 hides it.
			if (noReadNum != null && noReadNum != 0)
			{
				holder.countTv.setVisibility(View.VISIBLE);
				holder.countTv.setText(String.valueOf(noReadNum));
			}
			else
			{
				holder.countTv.setVisibility(View.GONE);
			}

			// 点击事件监听，如果是订单消息，跳转到聊天详情；如果是系统消息跳转到系统消息；
			view.setOnClickListener(new MyOnClickListener(dGMessage));

			// On finger-up, a leftward move of more than 20 px opens the menu; for example, down
			// at 300 and up at 250 gives 50. A rightward move of more than 20 px closes the menu,
			// but only if this listener opened it. Returning true consumes the up so the row click
			// does not fire, and returning false lets it through.
			view.setOnTouchListener(new View.OnTouchListener()
			{
				float x;

				// Belongs to this row's listener, so it starts false whenever the row is rebuilt.
				boolean isOpenMenu = false;

				@Override
				public boolean onTouch(View view, MotionEvent event)
				{

					switch (event.getAction())
					{
						case MotionEvent.ACTION_DOWN:
							x = event.getX();
							break;
						case MotionEvent.ACTION_UP:
							// The parent list must be a SwipeMenuListView or this cast throws.
							SwipeMenuListView listView = (SwipeMenuListView) parent;
							if (x - event.getX() > 20)
							{

								// Adds the header count because list positions include header
								// views, while the adapter's position does not.
								listView.smoothOpenMenu(position + listView.getHeaderViewsCount());
								isOpenMenu = true;
								return true;
							}
							else if ((x - event.getX() < -20) && isOpenMenu)
							{
								listView.smoothCloseMenu(position + listView.getHeaderViewsCount());
								return true;
							}
							break;
					}

					return false;
				}
			});
		}
		return view;
	}

	public void setData(ArrayList<DGMessage> messages)
	{

		// Notifying the list makes it redraw every row from the new data.
		this.messages = messages == null ? new ArrayList<DGMessage>() : messages;
		notifyDataSetChanged();
	}

	private class MyOnClickListener implements View.OnClickListener
	{

		private DGMessage dGMessage;

		public MyOnClickListener(DGMessage dGMessage)
		{
			this.dGMessage = dGMessage;
		}

		@Override
		public void onClick(View v)
		{
			// Order messages pass the whole message under "messageObj" to the chat screen; every
			// other type opens the system notice screen with no extras.
			int messageType = dGMessage.messageType;
			switch (messageType)
			{
				// 订单消息
				case 0:
					Intent intent = new Intent(context, OrderChatActivity.class);
					intent.putExtra("messageObj", dGMessage);
					context.startActivity(intent);
					break;
				// 系统消息
				default:
					Intent intent1 = new Intent(context, SystemNotificationActivity.class);
					context.startActivity(intent1);
					break;
			}
		}
	}
}
