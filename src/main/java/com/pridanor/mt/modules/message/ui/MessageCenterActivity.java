package com.pridanor.mt.modules.message.ui;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ScrollView;

import com.pridanor.mt.R;
import com.pridanor.mt.common.cache.PridanorCache;
import com.pridanor.mt.common.component.ptr.PtrClassicFrameLayout;
import com.pridanor.mt.common.component.ptr.PtrDefaultHandler;
import com.pridanor.mt.common.component.ptr.PtrFrameLayout;
import com.pridanor.mt.common.component.ptr.PtrHandler;
import com.pridanor.mt.common.component.swipelistview.SwipeMenu;
import com.pridanor.mt.common.component.swipelistview.SwipeMenuCreator;
import com.pridanor.mt.common.component.swipelistview.SwipeMenuItem;
import com.pridanor.mt.common.component.swipelistview.SwipeMenuListView;
import com.pridanor.mt.common.entity.DGMessage;
import com.pridanor.mt.common.intf.ui.DGBaseActivity;
import com.pridanor.mt.common.utils.DisplayUtil;
import com.pridanor.mt.common.utils.NotificationManagerUtil;
import com.pridanor.mt.modules.message.biz.MessageBiz;
import com.pridanor.ua.common.entity.ResultEntityV2;
import com.pridanor.ua.common.intf.ui.UIConsumingTaskV2;
import com.pridanor.ua.common.intf.ui.afinal.annotation.view.ViewInject;
import com.pridanor.ua.common.utils.log.LogUtil;

/**
 * 消息页面
 */
public class MessageCenterActivity extends DGBaseActivity<DGMessage> {
	/**
	 * TAG must stay equal to this class's fully qualified name, because the broadcast receiver
	 * compares it with the running activity name to decide whether to clear notifications.
	 */
	private static final String TAG = "com.pridanor.mt.modules.message.ui.MessageCenterActivity";
	
	/**
	 * These ids are set on the swipe menu items and read back in the click listener to choose
	 * between delete and mark as read.
	 */
	private static final int EVENT_DELETE = 0;
	private static final int EVENT_READED = 1;
	
	@ViewInject(id=R.id.ll_message_system)
	private LinearLayout systemMsgLl;
	private SwipeMenuListView systemMsgListLv;
	@ViewInject(id=R.id.ll_empty)
	private LinearLayout emptyLl;
	private MessageCenterAdapter sysMsgAdapter;

	private MessageBiz msgBiz;
	/**
	 * Set in the fetch task's jobPre and cleared only in its jobDone, so any fetch request made
	 * while one is pending is skipped.
	 */
	private boolean isLoadingData = false;

	@ViewInject(id=R.id.sl_msg_list)
	private ScrollView refreshScrollView;
	@ViewInject(id=R.id.fl_msg_frame)
	private PtrClassicFrameLayout freshLayout;
	/**
	 * True only from the start of a pull-down until jobDone; it suppresses the loading dialog
	 * because the pull header already shows progress.
	 */
	private boolean refreshingByHand;//标记是否为手动刷新

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentLayout(R.layout.dg_message_layout);
		
		setTitleView(R.string.message_center, null, null);
		rightIv.setVisibility(View.GONE);
		
		// The list sits inside systemMsgLl, so it is looked up there instead of being injected.
		systemMsgListLv = (SwipeMenuListView)systemMsgLl.findViewById(R.id.lv_message_record_results);
		
		sysMsgAdapter = new MessageCenterAdapter(this, 1);
		systemMsgListLv.setAdapter(sysMsgAdapter);
		setOnMenuItemClickListener(systemMsgListLv, 1);
		
		refreshWholeListView();
		
		// onResume fetches again right after this; only isLoadingData, set in the task's jobPre,
		// keeps that second call from starting another request.
		getNewestSysMessage();
		
		//关闭通知栏消息
		NotificationManagerUtil.removeAllNotification(getApplicationContext());
		
		//注册广播接收器
		IntentFilter myIntentFilter = new IntentFilter();
		myIntentFilter.addAction("msgArriveAction");
		myIntentFilter.addAction("msgClickAction");
		// Registered here and unregistered in onDestroy; keep the two calls paired on these
		// callbacks.
		registerReceiver(mBroadcastReceiver, myIntentFilter);
		
	}
	/**
	 * 设置菜单项目
	 * 
	 * @param swipeListView
	 * @param type
	 */
	private void setOnMenuItemClickListener(SwipeMenuListView swipeListView, final int type) {
		
		/********************* “创建”菜单项 ***********************/
		
		SwipeMenuCreator creator = new SwipeMenuCreator() {

			@Override
			public void create(SwipeMenu menu) {
				
				SwipeMenuItem editItem = new SwipeMenuItem(getApplicationContext());
				
				editItem.setBackground(new ColorDrawable(Color.rgb(0xC9, 0xC9, 0xCE)));
				// dp2px scales by screen density, for example 100dp at density 2.0 gives 200px.
				editItem.setWidth(dp2px(100));
				editItem.setTitle(R.string.common_readed);
				editItem.setTitleSize(15);
				editItem.setTitleColor(Color.WHITE);
				editItem.setId(EVENT_READED);
				// add to menu
				menu.addMenuItem(editItem);
				
				//----------------------------------------
				
				SwipeMenuItem deleteItem = new SwipeMenuItem(getApplicationContext());
				
				deleteItem.setBackground(new ColorDrawable(Color.rgb(0xF9, 0x3F, 0x25)));
				deleteItem.setWidth(dp2px(80));
				deleteItem.setTitle(R.string.delete);
				deleteItem.setTitleSize(15);
				deleteItem.setTitleColor(Color.WHITE);
				deleteItem.setId(EVENT_DELETE);
				// add to menu
				menu.addMenuItem(deleteItem);
				
			}
		};
		swipeListView.setMenuCreator(creator);
		swipeListView.setOnMenuItemClickListener(new SwipeMenuListView.OnMenuItemClickListener() {
			@Override
			public void onMenuItemClick(int position, SwipeMenu menu, int index) {
				
				// The action is chosen by item id, not by index, so the menu order can change
				// without breaking this mapping.
				int eventId = menu.getMenuItem(index).getId();
				eventMsg(position, type, eventId);
				sysMsgAdapter.notifyDataSetChanged();
			}
		});
	}
	
	/**
	 * Delete empties the adapter, which holds at most one item, and shows the empty view. Mark as
	 * read sends a request only when the cached unread count is nonzero.
	 */
	private void eventMsg(int position, int type, int event) {
		//删除掉该条信息
		if(event == EVENT_DELETE){
			sysMsgAdapter.clearData();
			emptyLl.setVisibility(View.VISIBLE);
			return;
		}
		
		//将系统消息标为已读
		if(PridanorCache.getUnReadedMsgCount(getApplicationContext()) != 0) {
			new SetMsgReadedTask().execute(new DGMessage());
		}
	}

	private int dp2px(int dp) {
		return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, getResources()
				.getDisplayMetrics());
	}
	
	
	private void refreshWholeListView(){
		//刷新
		freshLayout.setLastUpdateTimeRelateObject(this);
		freshLayout.setPtrHandler(new PtrHandler() {
			@Override
			public boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View header) {
				// This checks the ScrollView rather than the passed content view, so a pull starts
				// a refresh only when the scroll view is at its top.
				return PtrDefaultHandler.checkContentCanBePulledDown(frame, refreshScrollView, header);
			}
			@Override
			public void onRefreshBegin(PtrFrameLayout frame) {
				refreshingByHand = true;
				getNewestSysMessage();
			}
		});
	}
	
	/**
	 * 获取最新的系统信息
	 */
	private void getNewestSysMessage() {
		//如果正在执行，不再执行刷新请求
		if(isLoadingData == false) {
			GetNewestSysMessageTask task = new GetNewestSysMessageTask();
			task.execute(new DGMessage());
		}
	}
	
	//获取最新系统消息的任务
	private class GetNewestSysMessageTask extends UIConsumingTaskV2<DGMessage, ResultEntityV2<DGMessage>> {
		@Override
		protected void jobPre() {

			isLoadingData = true;
			//初始化消息业务类对象
			if(null == msgBiz) {
				// Created on first use and shared with SetMsgReadedTask.
				msgBiz = new MessageBiz(MessageCenterActivity.this);
			}
			//判断是否为手动刷新，只有非手动刷新才进行loading提示
			if(refreshingByHand == false) {
				showCustomLoading();
			}
		}
		@Override
		protected void updateProgress(DGMessage param) {
		}
		@Override
		protected ResultEntityV2<DGMessage> doJob(DGMessage param) {
			return msgBiz.getNewestSysMessage(param);
		}
		@Override
		protected void doCancel() {
		}
		@Override
		protected void jobDone(ResultEntityV2<DGMessage> resultObject) {
			// Flags and both progress indicators are reset before the result is inspected, so
			// every outcome leaves the screen idle.
			isLoadingData = false;
			refreshingByHand = false;
			hideCustomLoading();
			//系统自带的刷新进度条消失
			freshLayout.refreshComplete();
	
			// An rcode of 0 means success. Null data on success is shown as the empty view.
			if (resultObject.rcode.intValue() == 0) {
				LogUtil.d(TAG, "获取最新系统消息成功");
				if(resultObject.data == null) {
					emptyLl.setVisibility(View.VISIBLE);
				}else {
					//隐藏emptyLl
					emptyLl.setVisibility(View.GONE);
					//更新数据
					DGMessage systemMsg = resultObject.data;
					// The cache is updated before the adapter redraws because getView reads the
					// badge count from the cache.
					PridanorCache.saveUnReadedMsgCount(MessageCenterActivity.this, systemMsg.noReadNum);
					sysMsgAdapter.setSysMsgData(systemMsg);
				}
			}else {
				LogUtil.e(TAG, resultObject.resultMsg);
				emptyLl.setVisibility(View.VISIBLE);
			}
		}
	}
	
	@Override
    protected void onResume() {
		super.onResume();
		
		getNewestSysMessage();
		
		DisplayUtil.setListViewHeightBasedOnChildren(systemMsgListLv);
	}
	
	@Override
    protected void onDestroy() {
		super.onDestroy();
		
		unregisterReceiver(mBroadcastReceiver);
	}
	
	//设置消息为已读的任务
	private class SetMsgReadedTask extends UIConsumingTaskV2<DGMessage, ResultEntityV2<DGMessage>> {
		@Override
		protected void jobPre() {
			//初始化消息业务类对象
			if(null == msgBiz) {
				msgBiz = new MessageBiz(MessageCenterActivity.this);
			}
		}
		@Override
		protected void updateProgress(DGMessage param) {
		}
		@Override
		protected ResultEntityV2<DGMessage> doJob(DGMessage param) {
			return msgBiz.readedMessage(param);
		}
		@Override
		protected void doCancel() {
		}
		@Override
		protected void jobDone(ResultEntityV2<DGMessage> resultObject) {
			if (resultObject.rcode.intValue() == 0) {
				// The cache is zeroed first, so the redraw hides the badge.
				PridanorCache.saveUnReadedMsgCount(getApplicationContext(), 0);
				sysMsgAdapter.notifyDataSetChanged();
			}else {
				LogUtil.e(TAG, "标为已读失败");
			}
		}
	}
	
	
	private BroadcastReceiver mBroadcastReceiver=new BroadcastReceiver(){
		@Override
		public void onReceive(Context context, Intent intent) {
			String msgType = intent.getAction();
			if(msgType.equals("msgArriveAction")){
				//关闭通知栏消息
				if(NotificationManagerUtil.getRunningActivity(context).equals(TAG)) {
					NotificationManagerUtil.removeAllNotification(context);
				}
				getNewestSysMessage();
				
			}
		}
	};
	
}
