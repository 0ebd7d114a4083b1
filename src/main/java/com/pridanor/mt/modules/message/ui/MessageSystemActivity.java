/*
 * Shows a paginated list of system messages with pull-to-refresh and load-more. Opening the
 * screen, pulling to refresh or receiving a message broadcast while this screen is in front sends
 * a mark-as-read request and then requests the first page. Load-more requests the page after
 * curentLastId. Every request runs through NotificationMsgTask, whose type picks the MessageBiz
 * call and whose jobDone updates the adapter and the shared flags isLoadingData, refreshingByHand,
 * noMoreDataToLoad and curentLastId.
 */
package com.pridanor.mt.modules.message.ui;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.View;

import com.pridanor.mt.R;
import com.pridanor.mt.common.cache.PridanorCache;
import com.pridanor.mt.common.entity.DGMessage;
import com.pridanor.mt.common.intf.ui.DGBaseActivity;
import com.pridanor.mt.common.utils.NotificationManagerUtil;
import com.pridanor.mt.modules.message.biz.MessageBiz;
import com.pridanor.ua.common.component.refreshlistview.RefreshListView;
import com.pridanor.ua.common.entity.ResultEntityV2;
import com.pridanor.ua.common.intf.ui.UIConsumingTaskV2;
import com.pridanor.ua.common.intf.ui.afinal.annotation.view.ViewInject;
import com.pridanor.ua.common.utils.log.LogUtil;
import com.pridanor.ua.common.constants.AppConstants;

/**
 * @功能描述 系统消息列表
 */
public class MessageSystemActivity extends DGBaseActivity<DGMessage> {

    @ViewInject(id = R.id.lv_msg_system_notification)
    private RefreshListView systemMsgLv;

    private MessageSystemAdapter messageSystemAdapter;

    /**
     * Only the most recently started task is kept; starting the read task and then the list task
     * overwrites it.
     */
    private NotificationMsgTask notificationMsgTask;
    /**
     * 当前分页参数的最后一个id
     */
    private String curentLastId;

    /**
     * Besides tagging logs, this equals the fully qualified class name and is compared with the
     * running activity's name in the receiver.
     */
    public static final String TAG = "com.pridanor.mt.modules.message.ui.MessageSystemActivity";

    /**
     * 强制刷新列表的时候
     */
    private boolean refreshingByHand;
    /**
     * 表示当前是否正在加载数据
     */
    private boolean isLoadingData;
    /**
     * 是否没有更多数据去加载
     */
    private boolean noMoreDataToLoad = false;

    /**
     * 加载消息的类型
     */
    private static final int TYPE_READED = 0;
    private static final int TYPE_GET_LIST = 1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentLayout(R.layout.dg_message_system_notification_layout);
        rightIv.setVisibility(View.GONE);
        // 正常状态下的标题栏
        setTitleView(R.string.message_system_notification, null, null);

        messageSystemAdapter = new MessageSystemAdapter(this);
        systemMsgLv.setAdapter(messageSystemAdapter);

        systemMsgLv.setOnRefreshListener(new MyOnRefreshListener());

        systemMsgLv.setOnLoadMoreListener(new MyOnLoadMoreListener());

        // The read and list tasks start one after the other; nothing here waits for the first to
        // finish.
        setMsgReaded();
        getSysMsgList(new DGMessage(), true);

        registerBroadcast();

    }

    private class MyOnRefreshListener implements RefreshListView.OnRefreshListener {

        @Override
        public void onRefresh() {
            // isLoadingData is set by getSysMsgList and cleared only when a list task completes,
            // so overlapping refreshes are ignored.
            if (!isLoadingData) {
                curentLastId = null;
                noMoreDataToLoad = false;
                // Setting this flag suppresses the custom loading dialog in jobPre, since the list
                // shows its own refresh indicator.
                refreshingByHand = true;
                setMsgReaded();
                getSysMsgList(new DGMessage(), true);
            }
        }
    }

    private class MyOnLoadMoreListener implements RefreshListView.OnLoadMoreListener {

        @Override
        public void onLoadMore() {
            if (!isLoadingData) {
                // When the last page has been reached, the footer shows a notice and closes after
                // 1000 ms without a request.
                if (noMoreDataToLoad) {
                    systemMsgLv.footerViewTv.setText(R.string.can_not_load_more);
                    systemMsgLv.postDelayed(new Runnable() {

                        @Override
                        public void run() {
                            systemMsgLv.onLoadMoreComplete();
                        }
                    }, 1000);
                } else {
                    systemMsgLv.footerViewTv.setText(R.string.ua_rlv_list_footer_loading);
                    refreshingByHand = true;
                    DGMessage msg = new DGMessage();
                    // The cursor is the id of the last item loaded so far, and false keeps
                    // existing rows instead of clearing them.
                    msg.curLastId = curentLastId;
                    msg.curFristId = null;
                    getSysMsgList(msg, false);
                }
            }
        }
    }

    /**
     * 系统消息列表异步任务
     */
    private class NotificationMsgTask extends UIConsumingTaskV2<DGMessage, ResultEntityV2<DGMessage>> {
        private MessageBiz msgBiz;
        private int type;
        /**
         * When true, the adapter is cleared before this page is added; this is used for first
         * loads and refreshes.
         */
        private boolean needClear;

        public NotificationMsgTask(int type, boolean need) {

            this.type = type;
            this.needClear = need;
        }

        @Override
        protected void jobPre() {
            if (msgBiz == null) {
                msgBiz = new MessageBiz(MessageSystemActivity.this);
            }
            if (!refreshingByHand) {
                showCustomLoading();
            }

        }

        @Override
        protected ResultEntityV2<DGMessage> doJob(DGMessage entity) {

            // Any type other than the two constants yields null.
            return type == TYPE_READED ? msgBiz.readedMessage(entity) : (type == TYPE_GET_LIST ? msgBiz.getSysMessageList(entity):null);
        }

        @Override
        protected void updateProgress(DGMessage entity) {

        }

        @Override
        protected void doCancel() {
            msgBiz.cancel();
        }

        @Override
        protected void jobDone(ResultEntityV2<DGMessage> result) {

            // Both list indicators are closed for either task type and for any result.
            systemMsgLv.onRefreshComplete();
            systemMsgLv.onLoadMoreComplete();

            // A successful mark-read zeroes the cached unread count. A failed mark-read is
            // ignored.
            if (result.rcode == AppConstants.RCODE_SUCCESS) {

                switch (type) {
                case TYPE_READED:
                    LogUtil.d(TAG, "系统消息标记为已读成功");
                    //刷新消息列表系统消息数目为0
                    PridanorCache.saveUnReadedMsgCount(MessageSystemActivity.this, 0);
                    break;
                case TYPE_GET_LIST:
                    LogUtil.d(TAG, "获取系统消息列表成功");

                    // 隐藏加载对话框
                    if (!refreshingByHand) {
                        hideCustomLoading();
                    }
                    refreshingByHand = false;
                    isLoadingData = false;
                    if (result.dataList != null) {
                        // 如果当前是手动刷新，或者是第一次加载数据到列表，此时需要将原来的数据清空
                        if (needClear) {
                            messageSystemAdapter.clearData();
                            noMoreDataToLoad = false;
                        }
                        // 每次加载时，都更新适配器对象的数据集
                        messageSystemAdapter.setData(result.dataList);

                        // 刷新成功之后，判断是否还能再加载
                        // 如果当前没有读到数据，或者加载的数据小于每页大小的时候，说明没有更多数据了
                        if (result.dataList.length < PAGE_SIZE) {
                            noMoreDataToLoad = true;
                        }

                        /**
                         * 记录最后一个记录，以便加载更多的时使用
                         */
                        if (result.dataList.length > 0) {
                            // An empty page leaves the cursor unchanged.
                            curentLastId = result.dataList[result.dataList.length - 1].id;
                        }
                    }

                    break;
                }
            } else {

                // Only list failures reset the flags and show an error; if isLoadingData stayed
                // set, refresh and load-more would be blocked.
                if (type == TYPE_GET_LIST) {
                    hideCustomLoading();
                    refreshingByHand = false;
                    isLoadingData = false;
                    showErrorMsg(result.rcode, result.resultMsg);
                }

            }
        }

    }

    private void getSysMsgList(DGMessage msg, boolean needClearData) {
        // Every list request carries the page size that the end-of-data check compares against.
        msg.pageSize = PAGE_SIZE;
        isLoadingData = true;
        notificationMsgTask = new NotificationMsgTask(TYPE_GET_LIST, needClearData);
        notificationMsgTask.execute(msg);
    }

    private void setMsgReaded() {

        notificationMsgTask = new NotificationMsgTask(TYPE_READED, false);
        notificationMsgTask.execute(new DGMessage());
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        // This pairs with the registration done in onCreate.
        unregisterReceiver(mBroadcastReceiver);
    }

    private void registerBroadcast() {
        IntentFilter myIntentFilter = new IntentFilter();
        myIntentFilter.addAction("msgArriveAction");
        myIntentFilter.addAction("msgClickAction");

        registerReceiver(mBroadcastReceiver, myIntentFilter);
    }

    private BroadcastReceiver mBroadcastReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {

            if (intent.getAction().equals("msgArriveAction")) {
                // The list is reloaded only when this activity is the one running; in that case
                // all notifications are cleared and the messages are marked read.
                if (NotificationManagerUtil.getRunningActivity(context).equals(TAG)) {
                    // 清除所有通知
                    NotificationManagerUtil.removeAllNotification(context);
                    setMsgReaded();
                    getSysMsgList(new DGMessage(), true);
                }
            }

        }
    };

}
