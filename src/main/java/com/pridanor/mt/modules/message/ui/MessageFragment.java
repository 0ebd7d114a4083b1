/*
 * Shows the messages tab: a list of chat conversations with companies, topped by a header row that
 * summarizes the newest system message. On onStart, on pull-to-refresh and after a long-press
 * delete or mark-read, it reloads the local chat-SDK conversations into conversationList and then
 * asks ContactListEngin for company details. When that reply is handled, getList joins the company
 * entries to conversationList by belong and user name, and the result feeds the adapter.
 * Separately, GetNewestSysMessageTask fetches the newest system message and fills the header
 * views. conversationList must already be filled when the engine reply arrives, because the join
 * reads it at that moment.
 */
package com.pridanor.mt.modules.message.ui;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Pair;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.easemob.chat.EMChatManager;
import com.easemob.chat.EMConversation;
import com.pridanor.mt.R;
import com.pridanor.mt.common.cache.PridanorCache;
import com.pridanor.mt.common.entity.DGMessage;
import com.pridanor.mt.common.ui.CommonSearchView;
import com.pridanor.mt.common.utils.TimeUtil;
import com.pridanor.mt.common.utils.ToastUtil;
import com.pridanor.mt.modules.im.DGChatActivity;
import com.pridanor.mt.modules.im.SearchActivity;
import com.pridanor.mt.modules.im.imbiz.ContactListEngin;
import com.pridanor.mt.modules.im.model.CompanyContactModel;
import com.pridanor.mt.modules.im.model.CompanyDetailModel;
import com.pridanor.mt.modules.im.view.dialog.BaseDialog;
import com.pridanor.mt.modules.im.view.dialog.LongPressDialog;
import com.pridanor.mt.modules.message.biz.MessageBiz;
import com.pridanor.ua.common.component.refreshlistview.RefreshListView;
import com.pridanor.ua.common.entity.ResultEntityV2;
import com.pridanor.ua.common.intf.ui.UIConsumingTaskV2;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.List;
import com.pridanor.ua.common.constants.AppConstants;

/**
 * @功能描述 消息模块
 */
public class MessageFragment extends Fragment implements
        AdapterView.OnItemClickListener, AdapterView.OnItemLongClickListener, View.OnClickListener, RefreshListView.OnRefreshListener {

    /* 会话集合 */
    private List<EMConversation> conversationList = new ArrayList<EMConversation>();
    /* 公司信息集合 */
    private List<CompanyContactModel> list = new ArrayList<CompanyContactModel>();
    /**
     * Click handling treats position 1 as the system-message header and maps any position p of 2
     * or more to adapter item p - 2.
     */
    private RefreshListView lv_message;
    private CommonSearchView messageSearch;

    /* 适配器 */
    private ConversationAdapter adapter;
    /* 消息业务类 */
    private MessageBiz msgBiz;
    /* 系统消息View */
    private View systemMsgView;
    /**
     * 系统消息Title、内容、时间
     */
    private TextView mTv_systemtitle, mTv_systemmsg_content, mTv_systemmsg_time;

    /**
     * 未读消息数
     */
    private TextView mTv_systemmsg_count;

    /**
     * 获取联系人信息的Engin
     */
    private ContactListEngin contactListEngin;

    @SuppressLint("InflateParams")
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The layout is inflated without a parent, so its root layout params are not applied; the
        // annotation silences the lint warning about this.
        View view = inflater.inflate(R.layout.frag_message, null);
        initView(view);
        return view;
    }

    // 初始化视图
    @SuppressLint("InflateParams")
    private void initView(View view) {
        lv_message = (RefreshListView) view.findViewById(R.id.lv_message_message);
        messageSearch = (CommonSearchView) view.findViewById(R.id.view_message_search);

        // 初始化系统消息View
        systemMsgView = LayoutInflater.from(getActivity()).inflate(R.layout.item_systemmsg, null);
        mTv_systemtitle = (TextView) systemMsgView.findViewById(R.id.tv_systemtitle);
        mTv_systemmsg_content = (TextView) systemMsgView.findViewById(R.id.tv_systemmsg_content);
        mTv_systemmsg_time = (TextView) systemMsgView.findViewById(R.id.tv_systemmsg_time);
        mTv_systemmsg_count = (TextView) systemMsgView.findViewById(R.id.tv_systemmsg_count);

        // The header is added before setAdapter, as older ListView versions require; the true flag
        // makes the header clickable, so it reaches onItemClick.
        lv_message.addHeaderView(systemMsgView, null, true);

        // This must run before onStart, which calls contactListEngin.execute; onCreateView always
        // comes earlier in the fragment lifecycle.
        initNet();

        lv_message.setOnItemClickListener(this);
        lv_message.setOnItemLongClickListener(this);
        lv_message.setOnRefreshListener(this);
        messageSearch.setOnClickListener(this);

        adapter = new ConversationAdapter(getActivity());
        lv_message.setAdapter(adapter);

    }

    @Override
    public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
        // Example: tapping position 1 opens the system message list, and tapping position 3 opens
        // a chat for adapter item 1.
        if (arg2 == 1) { // 系统消息

            startActivity(new Intent(getActivity(), MessageSystemActivity.class));

        } else {

            final Intent intent = new Intent(getActivity(), DGChatActivity.class);
            Bundle bundle = new Bundle();
            CompanyDetailModel companyDetailModel = new CompanyDetailModel();
            // Only five fields are copied into the detail model, which the chat screen receives
            // under the key "companyModel".
            CompanyContactModel companyContactModel = (CompanyContactModel) adapter.getItem(arg2 - 2);
            companyDetailModel.belong = companyContactModel.belong;
            companyDetailModel.httpUrl = companyContactModel.httpUrl;
            companyDetailModel.img = companyContactModel.img;
            companyDetailModel.comName = companyContactModel.comName;
            companyDetailModel.linkMan = companyContactModel.linkMan;
            bundle.putSerializable("companyModel", companyDetailModel);
            intent.putExtras(bundle);
            startActivity(intent);
        }
    }

    @Override
    public void onStart() {
        super.onStart();

        /* 每次打开此界面的时候都刷新一次数据 */
        conversationList.clear();
        list.clear();
        conversationList.addAll(loadConversationsWithRecentChat());
        // The company lookup uses the logged-in user's id; its result is handled asynchronously in
        // onHandleComplete set up by initNet.
        contactListEngin.execute(PridanorCache.getLoginInfo(getActivity()).id);

        // 获取最新一条系统消息
        getNewestSysMessage();

    }

    /**
     * This repeats onStart's reload for a given id but does not refetch the system message; every
     * caller here passes the login id.
     */
    public void refresh(String belong) {
        conversationList.clear();
        list.clear();
        conversationList.addAll(loadConversationsWithRecentChat());
        contactListEngin.execute(belong);
    }

    /**
     * 从Hashtable中获取出所有的会话 Hashtable转换成List
     * 
     * @return
     */
    private List<EMConversation> loadConversationsWithRecentChat() {
        // If the chat SDK throws, a toast is shown and the method returns an empty list, so the
        // screen shows no conversations.
        Hashtable<String, EMConversation> conversations = null;
        try {
            conversations = EMChatManager.getInstance().getAllConversations();
        } catch (Exception e) {
            ToastUtil.showShortToast(getActivity(), "当前账号的其他用户正在使用聊天功能，获取会话列表失败");
        }
        if (conversations == null) {
            return new ArrayList<EMConversation>();
        }
        // 过滤掉messages seize为0的conversation
        List<Pair<Long, EMConversation>> sortList = new ArrayList<Pair<Long, EMConversation>>();
        // A Hashtable only synchronizes its own methods, so iterating its values view needs this
        // lock to block concurrent changes. Conversations with no messages are skipped, and the
        // result keeps the Hashtable's iteration order.
        synchronized (conversations) {
            for (EMConversation conversation : conversations.values()) {
                if (conversation.getAllMessages().size() != 0) {
                    sortList.add(new Pair<Long, EMConversation>(conversation
                            .getLastMessage().getMsgTime(), conversation));
                }
            }
        }
        List<EMConversation> list = new ArrayList<EMConversation>();
        for (Pair<Long, EMConversation> sortItem : sortList) {
            list.add(sortItem.second);
        }
        return list;
    }

    @Override
    public boolean onItemLongClick(AdapterView<?> arg0, View arg1, int arg2,
            long arg3) {

        showDialog(arg2);

        // Returning true consumes the long press, so a normal click is not fired as well.
        return true;
    }

    // 删除或已读弹出框
    private void showDialog(int position) {
        // Positions 0 and 1 are not conversation rows, so a long press on them does nothing.
        if (position < 2) {
            return;
        }
        final CompanyContactModel companyContactModel = (CompanyContactModel) adapter.getItem(position - 2);
        LongPressDialog dialog = new LongPressDialog(getActivity(),
                new BaseDialog.OnFinishedListener() {

                    @Override
                    public void onFinish(String content) {
                        // Any content other than "delete" is treated as mark-read for that
                        // company's conversation.
                        if (content.equals("delete")) {
                            EMChatManager.getInstance().deleteConversation(companyContactModel.belong);
                        } else {
                            EMConversation conversation = EMChatManager.getInstance().getConversation(companyContactModel.belong);
                            conversation.markAllMessagesAsRead();
                        }
                        // 更新UI
                        refresh(PridanorCache.getLoginInfo(getActivity()).id);
                    }
                });
        dialog.show();
    }

    @Override
    public void onClick(View v) {

        switch (v.getId()) {
            case R.id.view_message_search:
                startActivity(new Intent(getActivity(), SearchActivity.class));
                break;

            default:
                break;
        }

    }

    /**
     * 批量获取公司信息的接口初始化
     */
    private void initNet() {
        // The anonymous subclass receives the raw server reply in onHandleComplete.
        contactListEngin = new ContactListEngin() {

            @Override
            protected void onHandleComplete(String result) {
                // 下拉刷新完成
                lv_message.onRefreshComplete();
                String verfy = verfyState(result);
                // Only a non-failed reply is parsed as a JSON array of CompanyContactModel; a
                // failed one leaves the adapter's current rows in place.
                if (!verfy.equals(RESULT_FAILED)) {
                    List<CompanyContactModel> contactList = JSON.parseArray(result, CompanyContactModel.class);
                    adapter.clearData();
                    // The field is replaced with the join result, so only companies that also have
                    // a local conversation are shown.
                    list = getList(contactList);
                    adapter.setData(list);
                }

            }
        };
    }

    /*
     * 获取最近一条系统消息
     */
    private void getNewestSysMessage() {
        GetNewestSysMessageTask task = new GetNewestSysMessageTask();
        task.execute(new DGMessage());
    }


    private class GetNewestSysMessageTask extends UIConsumingTaskV2<DGMessage, ResultEntityV2<DGMessage>> {

        @Override
        protected void jobPre() {
            // The MessageBiz is created lazily once and then stored on the fragment, so later
            // tasks reuse it.
            if (msgBiz == null) {
                msgBiz = new MessageBiz(getActivity());
            }
        }

        @Override
        protected ResultEntityV2<DGMessage> doJob(DGMessage entity) {
            return msgBiz.getNewestSysMessage(entity);
        }

        @Override
        protected void updateProgress(DGMessage entity) {

        }

        @Override
        protected void doCancel() {

        }

        @Override
        protected void jobDone(ResultEntityV2<DGMessage> result) {

            // On a non-success code the header keeps whatever it showed before.
            if (result.rcode == AppConstants.RCODE_SUCCESS) {

                DGMessage systemMsg = result.data;
                if (systemMsg != null) {
                    // A missing title falls back to the default label. Otherwise the title is
                    // wrapped in corner brackets; for example, a title of Notice is shown as
                    // 【Notice】.
                    mTv_systemtitle.setText(systemMsg.title==null?"【系统消息】":"【" + systemMsg.title + "】");
                    // The unread badge is shown only for a positive count and hidden for zero or
                    // less.
                    if (systemMsg.noReadNum > 0) {
                        mTv_systemmsg_count.setText(String.valueOf(systemMsg.noReadNum));
                        mTv_systemmsg_count.setVisibility(View.VISIBLE);
                    } else {
                        mTv_systemmsg_count.setVisibility(View.GONE);
                    }

                    mTv_systemmsg_content.setText(systemMsg.content==null?"暂无消息":systemMsg.content);

                    long timePreLong = TimeUtil.parseTimeLong(systemMsg.messageTime);
                    String showTime = TimeUtil.displayTime(timePreLong);
                    mTv_systemmsg_time.setText(showTime);
                    mTv_systemmsg_time.setVisibility(View.VISIBLE);

                } else {
                    // When there is no message, placeholders are shown and the time is hidden; the
                    // unread badge is left as it was.
                    mTv_systemtitle.setText("【系统消息】");
                    mTv_systemmsg_content.setText("暂无消息");
                    mTv_systemmsg_time.setVisibility(View.GONE);
                }
            }
        }
    }
    /**
     * 从现有的环信的会话中筛选与服务器返回的会话belong相同的，再加入系统需要展示的实体类中
     * 
     * @param selectedList 服务器返回的已选公司实体集合
     * @return 筛选后的实体类集合
     */
    private List<CompanyContactModel> getList(List<CompanyContactModel> selectedList) {
        // Each server entry is compared with every conversation, and each match adds one row in
        // server order. Example: server entries A and B with conversations B and C give one row,
        // B, carrying B's last message and counts.
        List<CompanyContactModel> list = new ArrayList<CompanyContactModel>();
        for (int i = 0; i < selectedList.size(); i++) {
            for (int j = 0; j < conversationList.size(); j++) {
                CompanyContactModel model = new CompanyContactModel();
                if (selectedList.get(i).belong.equals(conversationList.get(j).getUserName())) {
                    model.belong = selectedList.get(i).belong;
                    model.comName = selectedList.get(i).comName;
                    model.httpUrl = selectedList.get(i).httpUrl;
                    model.img = selectedList.get(i).img;
                    model.linkMan = selectedList.get(i).linkMan;
                    model.lastMessage = conversationList.get(j).getLastMessage();
                    model.UnreadMsgCount = conversationList.get(j).getUnreadMsgCount();
                    model.MsgCount = conversationList.get(j).getMsgCount();
                    list.add(model);
                }
            }
        }
        return list;
    }

    @Override
    public void onRefresh() {
        //刷新环信消息
        refresh(PridanorCache.getLoginInfo(getActivity()).id);
        //获取最新一条系统消息
        getNewestSysMessage();
    }

}
