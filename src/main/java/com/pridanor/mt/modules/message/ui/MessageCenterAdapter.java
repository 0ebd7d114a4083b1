package com.pridanor.mt.modules.message.ui;

import android.content.Context;
import android.content.Intent;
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
import com.pridanor.mt.common.entity.DGMessage;
import com.pridanor.mt.common.utils.TimeUtil;
import com.pridanor.ua.common.utils.log.LogUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * 消息记录适配器
 */
public class MessageCenterAdapter extends BaseAdapter {
	private static final String TAG = MessageCenterAdapter.class.getSimpleName();

	private Context mContext;

	/**
	 * 0 makes row clicks do nothing, and any other value opens MessageSystemActivity. The activity
	 * passes 1.
	 */
	private int msgType; // 记录当前适配器用于教授|系统的结果集
	private List<DGMessage> msgList;

	public MessageCenterAdapter(Context cxt, int msgType) {
		this.mContext = cxt;
		this.msgType = msgType;
		msgList = new ArrayList<DGMessage>();
	}

	/**
	 * The newest system message replaces any earlier one, so the list never holds more than one
	 * item. A null message leaves the list unchanged but still triggers a redraw.
	 */
	public void setSysMsgData(DGMessage sysMsg) {
		if (sysMsg != null) {
			msgList.clear();
			msgList.add(sysMsg);
		}
		notifyDataSetChanged();
	}
	
	public void clearData() {
		msgList.clear();
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return msgList.isEmpty() ? 0 : msgList.size();
	}

	@Override
	public DGMessage getItem(int currentSysTeachNum) {
		// Returns null when the list is empty. Otherwise the position must be below getCount.
		return msgList.isEmpty() ? null : msgList.get(currentSysTeachNum);
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(final int position, View convertView, final ViewGroup parent) {

		HolderView holderView;
		if (null == convertView) {
			holderView = new HolderView();

			convertView = LayoutInflater.from(mContext).inflate(R.layout.dg_message_list_item, null);
			holderView.photoIv = (ImageView) convertView.findViewById(R.id.iv_message_record_logo);
			holderView.nameTv = (TextView) convertView.findViewById(R.id.tv_message_record_name);
			holderView.datetimeTv = (TextView) convertView.findViewById(R.id.tv_message_record_time);
			holderView.contentTv = (TextView) convertView.findViewById(R.id.tv_message_record_content);
			holderView.countTv = (TextView) convertView.findViewById(R.id.tv_message_record_num);
			holderView.complatedMsgTv = (TextView) convertView.findViewById(R.id.tv_message_record_complete);
			convertView.setTag(holderView);
		} else {
			holderView = (HolderView) convertView.getTag();
		}

		DGMessage dgMessage = getItem(position);

		// ----------------设置数据--------------
		holderView.photoIv.setImageResource(R.drawable.default_set_photo);
		holderView.nameTv.setText(mContext.getString(R.string.message_system_notification));
		
		// 格式化时间
		String timeCurrent = "";
		try {
			long curTimeLong = TimeUtil.parseTimeLong(dgMessage.messageTime);
			timeCurrent = TimeUtil.displayTime(curTimeLong);
		} catch (Exception e) {
			LogUtil.e(TAG, dgMessage.messageTime + e.getMessage());
		}

		holderView.datetimeTv.setText(timeCurrent);
		holderView.contentTv.setText(dgMessage.content);
		// The badge comes from the shared cache, not from the message, so cache changes only show
		// after notifyDataSetChanged.
		Integer noReadNum = PridanorCache.getUnReadedMsgCount(mContext);
		if(noReadNum == null || noReadNum == 0) {
			holderView.countTv.setVisibility(View.GONE);	
		}else {
			holderView.countTv.setVisibility(View.VISIBLE);	
			holderView.countTv.setText(String.valueOf(noReadNum));
		}
		
		// ---------------- 绑定事件 -------------
		convertView.setOnClickListener(new MyOnClickListener(dgMessage, msgType));
		
		// 左滑打开侧滑菜单，右滑关闭
		convertView.setOnTouchListener(new View.OnTouchListener() {
			// This state belongs to a listener that is replaced on every bind, so isOpenMenu
			// resets when the row is rebound.
			boolean isOpenMenu = false;
			float x;
			@Override
			public boolean onTouch(View v, MotionEvent event) {

				switch (event.getAction()) {
				case MotionEvent.ACTION_DOWN:
					x = event.getX();
					break;

				case MotionEvent.ACTION_UP:
					// This cast requires the adapter to be set only on a SwipeMenuListView.
					SwipeMenuListView menuListView = (SwipeMenuListView) parent;
					// The threshold is 20 px of travel between down and up. For example, down at
					// 150 and up at 120 is 30 px to the left, which opens the menu. Returning true
					// consumes the up event so the row click does not fire.
					if ((x - event.getX()) > 20) {
						// 向左
						menuListView.smoothOpenMenu(position + menuListView.getHeaderViewsCount());
						isOpenMenu = true;
						return true;
					} else if ((x - event.getX()) < (-20) && (isOpenMenu == true)) {
						// 向右
						menuListView.smoothCloseMenu(position + menuListView.getHeaderViewsCount());
						return true;
					}
					break;
				default:
					break;
				}
				return false;
			}
		});
		return convertView;
	}

	/* View容器对象持有类 */
	class HolderView {
		public ImageView photoIv;
		public TextView nameTv;
		public TextView datetimeTv;
		public TextView contentTv;
		public TextView countTv;
		public TextView complatedMsgTv;
	}
	
	
	private class MyOnClickListener implements View.OnClickListener {
		private DGMessage dGMessage;
		private Integer messageType;

		public MyOnClickListener(DGMessage dGMessage, int msgType) {
			this.dGMessage = dGMessage;
			this.messageType = msgType;
		}
		
		@Override
		public void onClick(View v) {
			if(messageType == null) {
				LogUtil.e(TAG, "MyOnClickListener>onClick中 messageType为null");
				return;
			}
			switch (messageType) {
			case 0:
				break;
				
			default:
				//打开系统消息页面
				Intent intent = new Intent(mContext, MessageSystemActivity.class);
				mContext.startActivity(intent);
				break;
			}
		}
	}
}
