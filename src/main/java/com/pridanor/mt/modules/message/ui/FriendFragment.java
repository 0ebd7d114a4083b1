/*
 * Shows the user's friends as company rows sorted by the first pinyin letter of the company name,
 * with a side letter bar for jumping through the list. On each onStart a new FriendListEngin is
 * built and run with the friend codes from ImData.allFriend joined by commas. Its callback parses
 * the JSON reply into the list field, turns each entry into a SortModel, sorts the rows and hands
 * them to the adapter. A row tap looks up the company in that parsed list by its belong value and
 * opens the chat screen for it, and the search bar opens SearchActivity.
 */
package com.pridanor.mt.modules.message.ui;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.pridanor.mt.R;
import com.pridanor.mt.common.ui.CommonSearchView;
import com.pridanor.mt.modules.im.DGChatActivity;
import com.pridanor.mt.modules.im.SearchActivity;
import com.pridanor.mt.modules.im.imbiz.FriendListEngin;
import com.pridanor.mt.modules.im.model.CompanyDetailModel;
import com.pridanor.mt.modules.im.utils.ImData;
import com.pridanor.mt.modules.im.utils.pinyin.CharacterParser;
import com.pridanor.mt.modules.im.utils.pinyin.PinyinComparator;
import com.pridanor.mt.modules.im.utils.pinyin.SortModel;
import com.pridanor.mt.modules.im.view.SideBar;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

@SuppressLint("InflateParams")
public class FriendFragment extends Fragment implements SideBar.OnTouchingLetterChangedListener, AdapterView.OnItemClickListener, View.OnClickListener {
    private SideBar          mBar;
    private ListView         mLv_message_friend;
    private TextView         mLetter_show;
    /**
     * Starts empty and is given to the adapter in initView; the network callback later points this
     * field at a new sorted list and passes that list to the adapter.
     */
    private List<SortModel>  filledData = new ArrayList<SortModel>();
    private CharacterParser  characterParser;
    private PinyinComparator pinyinComparator;
    private FriendAdapter    adapter;
    private FriendListEngin  friendListEngin;
    private CommonSearchView mView_friend_search;
    /**
     * Points at the shared ImData.allFriend list, which MessageCenterAct fills with contact names.
     */
    private List<String>     allFriend;
    private LinearLayout     mLl_my_client_order_empty;
    /**
     * Raw companies from the last successful reply; onItemClick searches it, so rows and this list
     * must come from the same reply.
     */
    private List<CompanyDetailModel> list = new ArrayList<CompanyDetailModel>();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflated with no parent, so the container's layout params are not applied to the root;
        // the class-level SuppressLint silences the lint warning about this.
        View view = inflater.inflate(R.layout.frag_messagefriend, null);
        initView(view);
        initListener();
        return view;
    }

    /** 初始化View */
    private void initView(View view) {
        mView_friend_search = (CommonSearchView) view.findViewById(R.id.view_friend_search);
        mLv_message_friend = (ListView) view.findViewById(R.id.lv_message_friend);
        mLetter_show = (TextView) view.findViewById(R.id.letter_show);
        mBar = (SideBar) view.findViewById(R.id.bar);
        mLl_my_client_order_empty = (LinearLayout) view.findViewById(R.id.ll_my_client_order_empty);
        
        characterParser = CharacterParser.getInstance();
        pinyinComparator = new PinyinComparator();
        // The side bar shows the letter being touched in this TextView.
        mBar.setTextView(mLetter_show);
        adapter = new FriendAdapter(getActivity(), filledData);
        mLv_message_friend.setAdapter(adapter);
    }

    private void initListener() {
        mBar.setOnTouchingLetterChangedListener(this);
        mLv_message_friend.setOnItemClickListener(this);
        mView_friend_search.setOnClickListener(this);
    }

    @Override
    public void onStart() {
        super.onStart();
        initNet();
        // initNet must run first because it creates the engine; getAllFriend also toggles the
        // empty view and may return null when there are no friends, and that null is passed on as
        // the argument.
        friendListEngin.execute(getAllFriend());
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The position indexes the sorted SortModel list, so the match goes through belong, not
        // through the index into list.
        SortModel sortModel = (SortModel) adapter.getItem(position);
        for (int i = 0; i < list.size(); i++) {
            // Both sides are parsed as ints, so "007" matches "7"; a non-numeric belong throws
            // NumberFormatException. The loop stops at the first match, and with no match nothing
            // opens.
            if (Integer.parseInt(list.get(i).belong) == Integer.parseInt(sortModel.getBelong())) {
                Intent intent = new Intent(getActivity(), DGChatActivity.class);
                Bundle bundle = new Bundle();
                bundle.putSerializable("companyModel", list.get(i));
                intent.putExtras(bundle);
                startActivity(intent);
                break;
            }
        }

    }

    @Override
    public void onTouchingLetterChanged(String s) {
        // 该字母首次出现的位置
        int position = adapter.getPositionForSection(s.charAt(0));
        // -1 means no row has that letter, so the scroll position stays where it was.
        if (position != -1) {
            mLv_message_friend.setSelection(position);
        }
    }

    /**
     * 为ListView填充数据
     */
    @SuppressLint("DefaultLocale")
    private List<SortModel> filledData(List<CompanyDetailModel> date) {
        List<SortModel> mSortList = new ArrayList<SortModel>();
        // Builds one SortModel per company, in the same order, before sorting.
        for (int i = 0; i < date.size(); i++) {
            SortModel sortModel = new SortModel();
            sortModel.setCompanyName(date.get(i).comName);

            // 汉字转换成拼音
            String pinyin = characterParser.getSelling(date.get(i).comName);
            // Takes the first pinyin character in upper case; a pinyin starting with "z" gives
            // "Z", one starting with "3" fails the test and files under "#". An empty pinyin
            // string would throw here.
            String sortString = pinyin.substring(0, 1).toUpperCase();
            // 正则表达式，判断首字母是否是英文字母
            if (sortString.matches("[A-Z]")) {
                sortModel.setSortLetters(sortString.toUpperCase());
            } else {
                sortModel.setSortLetters("#");
            }
            sortModel.setLinkMan(date.get(i).linkMan);
            // The logo URL is httpUrl and img joined by a slash, e.g. "a" and "b.png" give
            // "a/b.png".
            sortModel.setCompanyLogo(date.get(i).httpUrl + "/" + date.get(i).img);
            // Kept so a tapped row can be mapped back to its CompanyDetailModel.
            sortModel.setBelong(date.get(i).belong);
            mSortList.add(sortModel);
        }
        return mSortList;
    }

    /**
     * 获取所有好友
     */
    private String getAllFriend() {
        String belongCode = "";
        allFriend = ImData.allFriend;
        if (allFriend != null && allFriend.size() != 0) {
            // For ["12", "34"] this builds "12,34," and the trim below gives "12,34".
            for (int i = 0; i < allFriend.size(); i++) {
                belongCode = belongCode + allFriend.get(i) + ",";
            }
            if (belongCode.substring(belongCode.length() - 1).equals(",")) {
                belongCode = belongCode.substring(0, belongCode.length() - 1);
            }
            // Visibility is set here from the local friend list, before any server reply arrives.
            mLl_my_client_order_empty.setVisibility(View.GONE);
            mBar.setVisibility(View.VISIBLE);
            return belongCode;
        } else {
            mLl_my_client_order_empty.setVisibility(View.VISIBLE);
            mBar.setVisibility(View.GONE);
            return null;
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.view_friend_search:
                startActivity(new Intent(getActivity(), SearchActivity.class));
                break;
            default:
                break;
        }

    }

    /**
     * 获取好友列表
     */
    private void initNet() {
        friendListEngin = new FriendListEngin() {
            @Override
            protected void onHandleComplete(String result) {
                // On a failed reply the empty view is shown, and list and the adapter keep their
                // old contents.
                if (verfyState(result).equals(RESULT_FAILED)) {
                    mLl_my_client_order_empty.setVisibility(View.VISIBLE);
                    mBar.setVisibility(View.GONE);
                } else {
                    // Replacing list here is what lets onItemClick find companies from the new
                    // reply.
                    list = JSON.parseArray(result, CompanyDetailModel.class);
                    filledData = filledData(list);
                    // 根据a-z进行排序源数据
                    Collections.sort(filledData, pinyinComparator);
                    // The adapter must get the new list explicitly, since filledData now refers to
                    // a different object from the one passed in initView.
                    adapter.updateListView(filledData);
                }
            }
        };
    }
}
