/*
 * Shows the signed-in account's message center as three swipeable lists: system messages, order
 * chats and finished-order chats. The lists are read from the local database through MessageDao. A
 * server sync, started on create and by pull-to-refresh, writes fetched messages into that
 * database on a background thread. Both the sync and the IM observer then post CODE_UPDATE_DATA to
 * refreshHandler, which rebuilds the lists on the handler's thread. Swiping a row offers "read"
 * and "delete", which update or delete matching records and then refresh the adapters. The
 * inherited entity field is rebuilt before each query, sync and swipe action.
 */
package com.pridanor.mt.modules.message.ui;

import android.annotation.SuppressLint;
import android.database.Cursor;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ScrollView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.TypeReference;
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
import com.pridanor.mt.common.db.DBUtil;
import com.pridanor.mt.common.entity.Account;
import com.pridanor.mt.common.entity.DGMessage;
import com.pridanor.mt.common.entity.Order;
import com.pridanor.mt.common.intf.ui.DGBaseActivity;
import com.pridanor.mt.common.utils.DisplayUtil;
import com.pridanor.mt.modules.message.biz.MessageBiz;
import com.pridanor.mt.modules.message.msgCenter.MsgCenter;
import com.pridanor.mt.modules.message.dao.MessageDao;
import com.pridanor.mt.modules.message.msgCenter.IMObserverManager;
import com.pridanor.mt.modules.message.msgCenter.IObserver;
import com.pridanor.ua.common.entity.ResultEntityV2;
import com.pridanor.ua.common.intf.ui.UIConsumingTaskV2;
import com.pridanor.ua.common.intf.ui.afinal.annotation.view.ViewInject;

import java.util.ArrayList;

/**
 * 消息中心
 */

public class MessageMainActivity extends DGBaseActivity<DGMessage> {

	/**
	 * Request types for MessageTask: GET_DATA fetches messages from the server, and LOGIN_IM sends
	 * an Account through MsgCenter.
	 */
	private static final int GET_DATA = 1;
	private static final int LOGIN_IM = 0;
	/**
	 * List kinds passed to setOnMenuItemClickListener, so eventMsg knows which list a swiped row
	 * came from.
	 */
	private static final int TYPE_SYSTEM = 0;
	private static final int TYPE_ORDER = 1;
	private static final int TYPE_FINISHORDER = 2;
	@ViewInject(id = R.id.ll_message_system)
	private LinearLayout systemMsgLl;
	@ViewInject(id = R.id.ll_message_record_list)
	private LinearLayout orderMsgLl;
	@ViewInject(id = R.id.ll_empty)
	private LinearLayout emptyLl;
	private static final int CODE_UPDATE_DATA = 0;
	@ViewInject(id = R.id.ll_message_record_finish_list)
	private LinearLayout finishOrderMsgLl;
	@ViewInject(id = R.id.fl_msg_frame)
	private PtrClassicFrameLayout freshLayout;
	private MessageDao messageDao;
	
	private SwipeMenuListView systemMsgListLv;
	private SwipeMenuListView orderMsgListLv;
	private SwipeMenuListView finishOrderMsgListLv; 
	
	
	private MessageListAdapter systemAdapter, orderChatAdapter,
			finishOrderChatAdapter;
	/**
	 * Each cursor stays open while its list is shown. It is closed before it is requeried in
	 * getListData, and closed again in onDestroy.
	 */
	private Cursor systemCursor, orderCursor, finishOrderCursor;
	private ArrayList<DGMessage> systemList, orderList, finishOrderList;
	@ViewInject(id = R.id.sl_msg_list)
	private ScrollView refreshScrollView;
	/**
	 * Set when a pull-to-refresh starts a sync, and cleared in jobDone when the GET_DATA task
	 * finishes.
	 */
	private boolean refreshingByHand;
	private IMObserverManager imObserverManager;
	private MessageObserver messageObserver;
	/**
	 * Swipe menu item ids, assigned with setId and read back in onMenuItemClick. Any id other than
	 * EVENT_DELETE is handled as "mark read".
	 */
	private static final int EVENT_DELETE = 0;
	private static final int EVENT_READED  = 1;

	@SuppressLint("HandlerLeak")
	private void initHanlder() {
		// Created in onCreate, so handleMessage runs on the main thread even when the message
		// comes from the insert thread or the observer.
		refreshHandler = new Handler() {

			@Override
			public void handleMessage(Message msg) {
				switch (msg.what) {
				case CODE_UPDATE_DATA:
					getListData();
					// The list views sit inside a ScrollView, so each height is recomputed from
					// its rows after the data is reloaded.
					DisplayUtil.setListViewHeightBasedOnChildren(systemMsgListLv);
					DisplayUtil.setListViewHeightBasedOnChildren(orderMsgListLv);
					DisplayUtil.setListViewHeightBasedOnChildren(finishOrderMsgListLv);
					break;
				default:
					break;
				}
			}
		};

	}

	private Handler refreshHandler;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentLayout(R.layout.dg_message_layout);
		setTitleView(R.string.message_center, null, null);
		rightIv.setVisibility(View.GONE);

		systemMsgListLv = (SwipeMenuListView) systemMsgLl
				.findViewById(R.id.lv_message_record_results);
		orderMsgListLv = (SwipeMenuListView) orderMsgLl
				.findViewById(R.id.lv_message_record_results);
		finishOrderMsgListLv = (SwipeMenuListView) finishOrderMsgLl
				.findViewById(R.id.lv_message_record_results);
		
		
		// initData must run before the swipe listeners are set, because it creates messageDao and
		// opens db, which eventMsg uses.
		initData();
		refreshWholeListView();
		setOnMenuItemClickListener(systemMsgListLv,TYPE_SYSTEM);
		setOnMenuItemClickListener(orderMsgListLv,TYPE_ORDER);
		setOnMenuItemClickListener(finishOrderMsgListLv,TYPE_FINISHORDER);
	}

	private void setOnMenuItemClickListener(SwipeMenuListView swipeMenuListView,
			final int type) {
		SwipeMenuCreator creator = new SwipeMenuCreator() {

			@Override
			public void create(SwipeMenu menu) {
				// create "read" item
				SwipeMenuItem isReadItem = new SwipeMenuItem(
						getApplicationContext());
				// set item background
				isReadItem.setBackground(new ColorDrawable(Color.rgb(0xC9, 0xC9,
						0xCE)));
				// set item width
				isReadItem.setWidth(dp2px(100));
				// set item title
				isReadItem.setTitle(R.string.common_readed);
				// set item title fontsize
				isReadItem.setTitleSize(15);
				// set item title font color
				isReadItem.setTitleColor(Color.WHITE);
				isReadItem.setId(EVENT_READED);
				// add to menu
				menu.addMenuItem(isReadItem);

				// create "delete" item
				SwipeMenuItem deleteItem = new SwipeMenuItem(
						getApplicationContext());
				// set item background
				deleteItem.setBackground(new ColorDrawable(Color.rgb(0xF9, 0x3F,
						0x25)));
				// set item width
				deleteItem.setWidth(dp2px(80));
				// set item title
				deleteItem.setTitle(R.string.delete);
				// set item title fontsize
				deleteItem.setTitleSize(15);
				// set item title font color
				deleteItem.setTitleColor(Color.WHITE);
				deleteItem.setId(EVENT_DELETE);
				// add to menu
				menu.addMenuItem(deleteItem);
			}
		};
		// set creator
		swipeMenuListView.setMenuCreator(creator);
		swipeMenuListView.setOnMenuItemClickListener(new SwipeMenuListView.OnMenuItemClickListener() {
			@Override
			public void onMenuItemClick(int position, SwipeMenu menu, int index) {
				// Maps the tapped menu slot back to the EVENT_READED or EVENT_DELETE id given to
				// it in create.
				int eventId = menu.getMenuItem(index).getId();
				eventMsg(position,type,eventId);
				// All three adapters are only notified here; their data is reloaded from the
				// database only when getListData runs again (on resume or from the handler).
				systemAdapter.notifyDataSetChanged();
				orderChatAdapter.notifyDataSetChanged();
				finishOrderChatAdapter.notifyDataSetChanged();
			}
		});
	}
	
	
	/**
	 * Builds a filter entity for the swiped row and either deletes matching records or marks them
	 * read. For system messages, position is ignored: the entity carries only the owner account
	 * and messageIsChat = 1. For order lists, the row's order is copied when position is within
	 * the list. Otherwise entity.order stays unset.
	 */
	private void eventMsg(int position,int type ,int event){
		boolean flag = false;
		switch (type) {
		case TYPE_SYSTEM:
			entity = new DGMessage();
			entity.ownerAccount = PridanorCache.getLoginInfo(this).id;
			entity.messageIsChat = 1;
			flag = true;
			break;
		case TYPE_ORDER:
		case TYPE_FINISHORDER:
			entity = new DGMessage();
			entity.ownerAccount = PridanorCache.getLoginInfo(this).id;
			ArrayList<DGMessage> list = type == TYPE_ORDER ? orderList
					: finishOrderList;
			if (null != list) {
				int size = list.size();
				// Guards against a stale position, for example position 3 when the list now holds
				// 2 items.
				if (position < size) {
					DGMessage data = list.get(position);
					entity.order = data.order;
				}
			}
			flag = true;
			break;
		default:
			break;
		}
		if (flag){
			if (event == EVENT_DELETE){
				messageDao.delete(entity, db);
			}else {
				entity.isRead = 1;
				messageDao.update(entity, db);
			}
		}
	}

	/**
	 * Converts density-independent pixels to pixels and truncates the result. For example, 100 dp
	 * at density 2.0 gives 200 px, and 80 dp at density 1.5 gives 120 px.
	 */
	private int dp2px(int dp) {
		return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp,
				getResources().getDisplayMetrics());
	}

	/**
	 * Order matters here: the handler, db and messageDao must exist before getListData queries the
	 * database.
	 */
	private void initData() {
		imObserverManager = IMObserverManager.getInstance();
		messageObserver = new MessageObserver();
		// The key must match the removeIMObserver call in onDestroy.
		imObserverManager.addIMObserver(IMObserverManager.IM_REFRESH_CONVERSATION_RECORDLIST, messageObserver);
		initHanlder();
		db = DBUtil.getInstance(this).getDB();
		messageDao = new MessageDao();
		// loginIm and getSyncData each assign uiTaskV2, so after this pair the field refers to the
		// GET_DATA task.
		loginIm();
		getSyncData();
		getListData();
	}

	private void getSyncData() {
		entity = new DGMessage();
		entity.ownerAccount = PridanorCache.getLoginInfo(this).id;
		entity.loginToken = PridanorCache.getLoginInfo(this).loginToken;
		uiTaskV2 = new MessageTask(GET_DATA);
		uiTaskV2.execute(entity);
	}

	private void loginIm() {
		uiTaskV2 = new MessageTask(LOGIN_IM);
		uiTaskV2.execute(entity);
	}

	/**
	 * Rebuilds all three adapters and requeries the database, reusing one entity as the filter.
	 * System messages use messageType 1. Order chats use messageType 0 with order status 15.
	 * Finished orders keep messageType 0 and change only the status to 16. Each section is hidden
	 * when its cursor is empty. The empty view shows only when all three are empty.
	 */
	private void getListData() {
		boolean isFlag1 = true;
		boolean isFlag2 = true;
		boolean isFlag3 = true;
		systemAdapter = new MessageListAdapter(this);
		systemMsgListLv.setAdapter(systemAdapter);
		orderChatAdapter = new MessageListAdapter(this);
		orderMsgListLv.setAdapter(orderChatAdapter);
		finishOrderChatAdapter = new MessageListAdapter(this);
		finishOrderMsgListLv.setAdapter(finishOrderChatAdapter);
		entity = new DGMessage();
		entity.ownerAccount = PridanorCache.getLoginInfo(this).id;
		// 系统消息
		entity.messageType = 1;
		if (systemCursor != null) {
			systemCursor.close();
		}
		systemCursor = messageDao.queryMessageRecord(entity, db);
		systemList = DGMessage.getDGMessageList(systemCursor);
		systemAdapter.setData(systemList);
		systemAdapter.notifyDataSetChanged();
		if (systemCursor.getCount() > 0) {
			systemMsgLl.setVisibility(View.VISIBLE);
		} else {
			systemMsgLl.setVisibility(View.GONE);
			isFlag1 = false;
		}
		// 订单
		entity.messageType = 0;
		entity.order = new Order();
		entity.order.status = 15;
		if (orderCursor != null) {
			orderCursor.close();
		}
		orderCursor = messageDao.queryMessageRecord(entity, db);
		orderList = DGMessage.getDGMessageList(orderCursor);
		orderChatAdapter.setData(orderList);
		orderChatAdapter.notifyDataSetChanged();
		if (orderCursor.getCount() > 0) {
			orderMsgLl.setVisibility(View.VISIBLE);
		} else {
			orderMsgLl.setVisibility(View.GONE);
			isFlag2 = false;
		}
		// 已完成的订单
		entity.order.status = 16;
		if (finishOrderCursor != null) {
			finishOrderCursor.close();
		}
		finishOrderCursor = messageDao.queryMessageRecord(entity, db);
		finishOrderList = DGMessage.getDGMessageList(finishOrderCursor);
		finishOrderChatAdapter.setData(finishOrderList);
		finishOrderChatAdapter.notifyDataSetChanged();
		if (finishOrderCursor.getCount() > 0) {
			finishOrderMsgLl.setVisibility(View.VISIBLE);
		} else {
			finishOrderMsgLl.setVisibility(View.GONE);
			isFlag3 = false;
		}
		if (!isFlag1 && !isFlag2 && !isFlag3) {
			emptyLl.setVisibility(View.VISIBLE);
		} else {
			emptyLl.setVisibility(View.GONE);
		}
	}

	private void refreshWholeListView() {
		freshLayout.setLastUpdateTimeRelateObject(this);
		freshLayout.setPtrHandler(new PtrHandler() {
			@Override
			public boolean checkCanDoRefresh(PtrFrameLayout frame,
					View content, View header) {
				// Checks the ScrollView rather than the content view passed in, so a pull can
				// start only when the scroll view is at its top.
				return PtrDefaultHandler.checkContentCanBePulledDown(frame,
						refreshScrollView, header);
			}

			@Override
			public void onRefreshBegin(PtrFrameLayout frame) {
				// 刷新会话列表
				getSyncData();
				refreshingByHand = true;
			}
		});
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Reloads on every resume, so changes made elsewhere while this screen was hidden are
		// shown.
		getListData();
		DisplayUtil.setListViewHeightBasedOnChildren(systemMsgListLv);
		DisplayUtil.setListViewHeightBasedOnChildren(orderMsgListLv);
		DisplayUtil.setListViewHeightBasedOnChildren(finishOrderMsgListLv);
	}

	@Override
	public void onBack(View v) {
		finish();
	}

	/**
	 * 任务类
	 */
	private class MessageTask extends
			UIConsumingTaskV2<DGMessage, ResultEntityV2<DGMessage>> {
		private MessageBiz biz;
		private int requestType;

		public MessageTask(int requestType) {
			this.requestType = requestType;
		}

		@Override
		protected void jobPre() {

		}

		@Override
		protected ResultEntityV2<DGMessage> doJob(DGMessage entity) {
			ResultEntityV2<DGMessage> result = null;
			switch (requestType) {
			case LOGIN_IM:
				Account acount = new Account();
				acount.serviceType = 0;
				MsgCenter.getInstance(MessageMainActivity.this).sendMsg(acount);
				break;
			case GET_DATA:
				biz = new MessageBiz(MessageMainActivity.this);
				result = biz.getList(entity);
				break;
			default:
				break;
			}
			return result;
		}

		@Override
		protected void jobDone(ResultEntityV2<DGMessage> result) {
			if (requestType == GET_DATA) {
				refreshingByHand = false;
				// Stops the pull-to-refresh header whether or not the request succeeded.
				freshLayout.refreshComplete();
				// Only a result code of 0 leads to messages being stored.
				if (result.rcode.intValue() == 0) {
					DGMessage[] msgList = result.dataList;
					insertData(msgList);
				}
			}

		}

		/**
		 * Stores server messages off the main thread and then posts one CODE_UPDATE_DATA after the
		 * whole batch. Each item's content is parsed as JSON into a DGMessage. For file messages,
		 * path is set to a local path built from path, or from htmlpath when path is empty. The
		 * record is stamped with the owner, has its content re-serialized and is inserted or
		 * updated. A second update is then keyed by owner and the item's order.
		 */
		private void insertData(final DGMessage[] msgList) {
			if (msgList != null && msgList.length >= 1) {
				new Thread() {

					@Override
					public void run() {
						for (int i = 0; i < msgList.length; i++) {
							DGMessage msg = msgList[i];

							msg.messageType = 0;
							msg.status = 3;
							DGMessage dGMsg = JSON.parseObject(msg.content,
									new TypeReference<DGMessage>() {
									});
							if (dGMsg.fileType != null) {
								if (!TextUtils.isEmpty(dGMsg.path)) {
									dGMsg.path = DGMessage
											.getLocalPath(dGMsg.path);
								} else {
									dGMsg.path = DGMessage
											.getLocalPath(dGMsg.htmlpath);
								}
							}
							dGMsg.ownerAccount = PridanorCache
									.getLoginInfo(MessageMainActivity.this).id;
							// Serializes after path and ownerAccount are set, so the stored
							// content includes those values.
							dGMsg.content = JSON.toJSONString(dGMsg);
							dGMsg.isRead = null;
							messageDao.insertOrUpdateMsgNofresh(dGMsg, db);
							DGMessage message = new DGMessage();
							message.ownerAccount = dGMsg.ownerAccount;
							message.order = msg.order;
							messageDao.updateNoRefresh(message, db);
						}
						refreshHandler
								.sendEmptyMessage(MessageMainActivity.CODE_UPDATE_DATA);
					}

				}.start();

			}

		}

		@Override
		protected void updateProgress(DGMessage entity) {

		}

		@Override
		protected void doCancel() {
			if (biz != null) {
				biz.cancel();
				biz = null;
			}
			uiTaskV2 = null;
		}

	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Removes the observer by the same key it was added under in initData.
		imObserverManager.removeIMObserver(IMObserverManager.IM_REFRESH_CONVERSATION_RECORDLIST);
		// These cursors were opened by getListData during onCreate, so they are non-null here.
		systemCursor.close();
		orderCursor.close();
		finishOrderCursor.close();

	}
	/**
	 * Called by IMObserverManager for IM_REFRESH_CONVERSATION_RECORDLIST. Rather than touching
	 * views directly, it routes the refresh through refreshHandler.
	 */
	class MessageObserver implements IObserver {

		@Override
		public void update() {
			refreshHandler
					.sendEmptyMessage(MessageMainActivity.CODE_UPDATE_DATA);// 刷新会话列表
		}
	}

}
