/*
 * Runs a paged keyword search for the logged-in account, lists the matching companies, and opens a
 * message detail screen when one is tapped. The search key, pull-to-refresh and load-more all go
 * through getData, which starts a SearchEngin request. Its onHandleComplete callback reads
 * totalPage and one page of results, then appends them to the adapter, clearing it first on page
 * one. pageCount, totalPage and curSearchWord are shared between these handlers, so a search has
 * to set curSearchWord before a refresh or load-more sends a meaningful word.
 */
package com.pridanor.mt.modules.im;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.pridanor.mt.R;
import com.pridanor.mt.common.cache.PridanorCache;
import com.pridanor.mt.common.entity.Account;
import com.pridanor.mt.common.intf.ui.DGBaseActivity;
import com.pridanor.mt.common.ui.CommonSearchView;
import com.pridanor.mt.modules.im.imbiz.SearchEngin;
import com.pridanor.mt.modules.im.model.CompanyDetailModel;
import com.pridanor.mt.modules.message.ui.DetailsMsgAct;
import com.pridanor.ua.common.component.refreshlistview.RefreshListView;
import com.pridanor.ua.common.entity.Entity;
import com.pridanor.ua.common.utils.sys.KeyboardUtil;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SearchActivity extends DGBaseActivity<Entity> implements View.OnClickListener,TextView.OnEditorActionListener,
									RefreshListView.OnRefreshListener,RefreshListView.OnLoadMoreListener,AdapterView.OnItemClickListener{
	private CommonSearchView mView_message_search;
	/**下拉刷新，上拉加载**/
	private RefreshListView mLv_message_message;
	private SearchEngin searchEngin;
	private LinearLayout mLiner_noMessage;
	private SearchAdapter adapter;
	/**
	 * The 1-based page of the latest request. onLoadMore bumps it, a new search or refresh resets
	 * it to 1, and onLoadFailed steps it back.
	 */
	private int pageCount = 1;
	private String curSearchWord;
	/**
	 * The page count from the latest successful response; onLoadMore stops requesting once
	 * pageCount passes it. It starts at 0, so a load-more before any response only ends the
	 * footer.
	 */
	private int totalPage;
	private Account account;
	private List<CompanyDetailModel> list;
	private String xFlag;//Buyer代表买家  Saler代表供应商
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentLayout(R.layout.activity_search);
		rightIv.setVisibility(View.GONE);
		titleTv.setText("搜索结果");
		initView();
		initData();
	}

	private void initView() {
		mView_message_search = (CommonSearchView) findViewById(R.id.view_message_search);
		mLv_message_message = (RefreshListView) findViewById(R.id.lv_message_message);
		mLiner_noMessage = (LinearLayout) findViewById(R.id.liner_noMessage);
		mView_message_search.setOnSerach(true);
		mView_message_search.cancelTv.setOnClickListener(this);
		mView_message_search.searchEt.setOnEditorActionListener(this);
		mLv_message_message.setOnRefreshListener(this);
		mLv_message_message.setOnLoadMoreListener(this);
		mLv_message_message.setOnItemClickListener(this);
	}
	
	private void initData(){
		initNet();
		adapter = new SearchAdapter(this);
		mLv_message_message.setAdapter(adapter);
		account = PridanorCache.getLoginInfo(this);
		// A roleType of 0 sends Buyer as the search role; any other value sends Saler.
		if (account.roleType == 0){
			xFlag = "Buyer";
		}else {
			xFlag = "Saler";
		}
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.tv_search_cancel){
			finish();
		}
		
	}
	@Override
	public boolean onEditorAction(TextView view, int actionId, KeyEvent event) {
        // Accepts either the keyboard's search action or a hardware Enter key-down. Returning true
        // consumes the event, and false leaves other actions to the field.
        if (actionId == EditorInfo.IME_ACTION_SEARCH
                || (event != null && event.getKeyCode() == KeyEvent.KEYCODE_ENTER
                        && event.getAction() == KeyEvent.ACTION_DOWN)) {
        	// Old rows are cleared before the word is checked, so submitting an empty word still
        	// empties the list.
        	if (adapter != null)
        		adapter.clearData();
    		KeyboardUtil.hideVirtualKeyboard(getApplicationContext(), mView_message_search.searchEt);
        	saveSearchWord();
			mView_message_search.searchEt.clearFocus();
            return true;
        }else
        	return false;
	}
	
	/**
	 * 保存关键字
	 */
	private void saveSearchWord(){
		String word = mView_message_search.searchEt.getText().toString().trim();
		// A blank or whitespace-only word shows a hint toast and sends no request, leaving
		// curSearchWord and pageCount unchanged.
		if( TextUtils.isEmpty(word)){
			showToast(R.string.order_search_hint);
			return;
		}
		curSearchWord = word;
		// A new word always starts at page 1, so the response handler treats it as a fresh list.
		pageCount = 1;
		getData(pageCount);
		
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        Intent intent = new Intent(this, DetailsMsgAct.class);
        intent.putExtra("isSearch", "isSearch");
        // List positions are one ahead of adapter indices, so position 1 reads item 0. The tapped
        // company's belong value is passed as the chat target.
        intent.putExtra("tochatImid", adapter.getItem(position-1).belong);
        startActivity(intent);
	}
	
	// A failed load-more asks for the same page again next time.
	private void onLoadFailed() {
		// Page 1 is never stepped below. Both list indicators are stopped so the list is not left
		// in a loading state.
		if (pageCount > 1)
			pageCount--;
		mLiner_noMessage.setVisibility(View.VISIBLE);
		mLv_message_message.onLoadMoreComplete();
		mLv_message_message.onRefreshComplete();
	}

	private void initNet() {
		searchEngin = new SearchEngin() {			
			@Override
			protected void onHandleComplete(String result) {
				hideCustomLoading();
				// verfyState reports failure for a null, empty or {} body, which covers requests
				// whose exception NetService swallowed and turned into null.
				if((verfyState(result)).equals(RESULT_FAILED)){
					onLoadFailed();
					return;
				}
				try {
					JSONObject jsonObject = new JSONObject(result);
					// getInt and getJSONArray throw JSONException when a key is missing or has the
					// wrong type, which sends control to the failure path below.
					totalPage = jsonObject.getInt("totalPage");
					JSONArray jsonArray = jsonObject.getJSONArray("list");
					list = JSON.parseArray(jsonArray.toString(), CompanyDetailModel.class);
				} catch (JSONException e) {
					e.printStackTrace();
					onLoadFailed();
					return;
				}
				// An empty page shows the no-result layout but keeps rows already loaded, so an
				// empty refresh leaves the earlier results visible.
				if(list.size() == 0) {
					mLiner_noMessage.setVisibility(View.VISIBLE);
					mLv_message_message.onLoadMoreComplete();
					mLv_message_message.onRefreshComplete();
				}else {
					// Page 1 replaces the rows, for a refresh or a new search; later pages append.
					// For example, page 2 of 3 adds its rows after page 1's.
					if (pageCount == 1)
						adapter.clearData();
					adapter.setData(list, curSearchWord);
					mLv_message_message.onLoadMoreComplete();
					mLv_message_message.onRefreshComplete();
					mLiner_noMessage.setVisibility(View.GONE);
				}
			}
		};	
	}
	
	//  获取Footer,上拉加载
	@Override
	public void onLoadMore() {
		// Example: with totalPage 3 and pageCount 3, the increment gives 4, which is past the last
		// page. No request is sent, the footer shows the no-more text, and the load-more state
		// ends after 1000 ms.
		pageCount = pageCount + 1;
		if(pageCount > totalPage) {
			mLv_message_message.footerViewTv.setText(R.string.can_not_load_more);
			mLv_message_message.postDelayed(new Runnable() {
				@Override
				public void run() {
					mLv_message_message.onLoadMoreComplete();
				}
			}, 1000);
			return;
		}
		getData(pageCount);
		mLv_message_message.footerViewTv.setText(R.string.ua_rlv_list_footer_loading);
		
	}

	//  获取HeaderView,下拉刷新
	@Override
	public void onRefresh() {
		// Refresh reloads page 1 with the current word, and onHandleComplete then clears and
		// refills the adapter.
		pageCount = 1;
		getData(pageCount);
	}
	
	private void getData(int pagecount){
		// hideCustomLoading runs when onHandleComplete receives the response.
		showCustomLoading();
		// Arguments go in the order word, account id, role flag, page. The result arrives later
		// through onHandleComplete.
		searchEngin.execute(curSearchWord,account.id,xFlag,pagecount);
	}

}
