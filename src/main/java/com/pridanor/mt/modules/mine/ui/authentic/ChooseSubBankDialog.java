/*
 * Dialog for picking a branch of the bank named by allName from a paged, searchable list; on
 * confirm it hands the selected SubBank itself to an ISubBankNameCallback. Paging is by page
 * number: onLoadMore raises curPage before requesting, a failed load-more lowers it again, and
 * entering a search sets it back to 1. Both paths build the request in getSubBankList, asking for
 * 10 rows per page, and GetSubBankListTask.jobDone clears or appends adapter rows and moves the
 * selection. setSubData must run before the dialog is created, since onCreate shows and selects
 * from the array it gives.
 */
package com.pridanor.mt.modules.mine.ui.authentic;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.TextView;

import com.pridanor.mt.R;
import com.pridanor.mt.common.entity.SubBank;
import com.pridanor.mt.common.ui.CommonDialog;
import com.pridanor.mt.common.ui.CommonSearchView;
import com.pridanor.mt.modules.mine.biz.AuthenticBiz;
import com.pridanor.ua.common.component.refreshlistview.RefreshListView;
import com.pridanor.ua.common.entity.ResultEntityV2;
import com.pridanor.ua.common.intf.ui.UIConsumingTaskV2;
import com.pridanor.ua.common.utils.log.LogUtil;
import com.pridanor.ua.common.utils.sys.KeyboardUtil;
import com.pridanor.ua.common.constants.AppConstants;

/**
 * 选择支行Dialog
 */
@SuppressLint("InflateParams")
public class ChooseSubBankDialog extends CommonDialog implements View.OnClickListener, AdapterView.OnItemClickListener,RefreshListView.OnLoadMoreListener{

	private static final String TAG = ChooseSubBankDialog.class.getSimpleName();
	private AuthenticBiz biz = new AuthenticBiz();
	private RefreshListView subBankLv;
	private ChooseSubAdapter chooseSubAdapter;
	private CommonSearchView searchView;
	/**
	 * Head bank name from setSubData; every request sends it as bankName.
	 */
	private String allName;
	/**
	 * 1-based page number. The first load-more asks for page 2. A search resets it to 1.
	 */
	private int curPage = 1;
	/**
	 * Last non-empty search term, sent with every request, load-more pages included.
	 */
	private String searchWord = "";
	/**
	 * The picked branch returned on confirm; search results reset it, load-more pages keep it.
	 */
	private SubBank subBank;
	private SubBank[] subBanks;
	private ISubBankNameCallback callback;
	
	public ChooseSubBankDialog(Context context, int theme) {
		super(context, theme);
	}
	
	public void setSubData(String allname,SubBank[] subBanks){
		allName = allname;
		this.subBanks = subBanks;
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		View view = LayoutInflater.from(getContext()).inflate(R.layout.dg_dialog_choose_bank_list, null);
		subBankLv = (RefreshListView) view.findViewById(R.id.lv_choose_bank);
		searchView = (CommonSearchView) view.findViewById(R.id.view_bank_search);
		setContentLayout(view);
		setTitleText(R.string.choose_opening_branch_bank);
		setBtnText(R.string.cancel, R.string.sure);
		doubleLeftBtn.setOnClickListener(this);
		doubleRightBtn.setOnClickListener(this);
		subBankLv.setOnItemClickListener(this);
		subBankLv.setOnLoadMoreListener(this);
		searchView.setOnClickListener(this);
		// 初始化数据适配器
		chooseSubAdapter = new ChooseSubAdapter(getContext());
		/* 指定数据集 */
		chooseSubAdapter.setData(subBanks);
		subBankLv.setAdapter(chooseSubAdapter);
		// Needs a non-empty subBanks array from setSubData, since getItem(0) indexes into it.
		chooseSubAdapter.setSelectedPosition(0);
		subBank = chooseSubAdapter.getItem(0);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_common_dialog_double_left:
			this.dismiss();
			break;
		case R.id.btn_common_dialog_double_right:
			if(callback != null){
				// Hands over the whole SubBank object, not only its name.
				callback.setSubBankName(subBank);
			}
			this.dismiss();
			break;
		case R.id.view_bank_search:
			searchClick();
			break;
		case R.id.tv_search_cancel:
			searchView.setOnSerach(false);
			break;
		default:
			break;
		}
	}
	
	/** 点击搜索 */
	public void searchClick() {
		searchView.setOnSerach(true);
		searchView.cancelTv.setOnClickListener(this);
		searchView.searchEt.setOnEditorActionListener(new MyOnEditorActionListener());
		searchView.searchEt.setFocusable(true);
		searchView.searchEt.requestFocus();
		InputMethodManager inputManager = (InputMethodManager)searchView.searchEt.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
		inputManager.showSoftInput(searchView.searchEt, 0);
	}
	
	/*********************** 数据访问层 ***********************/
	
	/** 获取支行列表 */
	public void getSubBankList(boolean needClear) {
		// A new request object, separate from the picked subBank field of the same name.
		SubBank subBank = new SubBank();
		subBank.bankName = allName;
		// After a search this is 1; two load-mores then send 2 and then 3.
		subBank.curPage = curPage;
		subBank.searchKey = searchWord;
		// 每一页显示的个数
		subBank.pageSize = 10;

		// needClear true replaces the rows (search); false appends a page (load-more).
		new GetSubBankListTask(needClear).execute(subBank);
	}

	// 获取支行
	class GetSubBankListTask extends UIConsumingTaskV2<SubBank, ResultEntityV2<SubBank>> {
		
		private boolean needClearData;
		
		public GetSubBankListTask(boolean needClearData){
			this.needClearData = needClearData;
		}

		@Override
		protected void jobPre() {
		}

		@Override
		protected ResultEntityV2<SubBank> doJob(SubBank entity) {
			return biz.getSubBankList(entity);
		}

		@Override
		protected void jobDone(ResultEntityV2<SubBank> result) {
			if (result.rcode == AppConstants.RCODE_SUCCESS) {
				subBanks = result.dataList;

				// 先清除，后添加
				if(needClearData){
					chooseSubAdapter.clearData();
					// The highlight moves to index 0 before the new rows arrive; the picked
					// subBank changes below only if the result is non-empty.
					chooseSubAdapter.setSelectedPosition(0);
				}
				
				// An empty result leaves the list cleared after a search, or unchanged after a
				// load-more with curPage kept raised, so the next load-more asks for the following
				// page.
				if (subBanks.length != 0) {
					// 数据适配
					chooseSubAdapter.setData(subBanks);
					// A new list resets the pick to its first row; a loaded page keeps the
					// current pick.
					if (needClearData) {
						subBank = chooseSubAdapter.getItem(0);
					}
					
					LogUtil.i(TAG, "" + result);
				}
			} else if (!needClearData) {
				// The failed page is requested again on the next load-more.
				curPage--;
			}
			// 加载完
			subBankLv.onLoadMoreComplete();
		}

		@Override
		protected void updateProgress(SubBank entity) {
		}

		@Override
		protected void doCancel() {
		}
	}
	
	private class MyOnEditorActionListener implements TextView.OnEditorActionListener {
		@Override
		public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
			// Accepts the keyboard's search action or a hardware Enter on key-down; other events
			// return false and are not consumed.
			if ((actionId == EditorInfo.IME_ACTION_SEARCH) || 
			((event != null) && (event.getKeyCode() == KeyEvent.KEYCODE_ENTER) && (event.getAction() == KeyEvent.ACTION_DOWN))) {
				// 隐藏软键盘
				KeyboardUtil.hideVirtualKeyboard(getContext(), searchView.searchEt);
				// 获取搜索字段
				saveSearchWord();
				// 失去焦点
				searchView.searchEt.clearFocus();
				return true;
			}
			return false;
		}
	}
	
	// 根据搜索的结果展现数据
	private void saveSearchWord() {
		// 获取搜索字段
		String word = searchView.searchEt.getText().toString();
		// An empty entry starts no request and keeps the current searchWord.
		if (!TextUtils.isEmpty(word)) {
			searchWord = word;
			// Restarts paging so the search shows page 1 and later load-mores ask for 2, 3 and on.
			curPage = 1;
			getSubBankList(true);
		}
	}
	
	/* 实现列表项的点击效果 */
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// List positions run one above adapter indexes: tapping list position 2 highlights and
		// picks adapter row 1.
		chooseSubAdapter.setSelectedPosition(position-1);
		subBank= chooseSubAdapter.getItem(position-1);
	}
	
	
	public interface ISubBankNameCallback{
		void setSubBankName(SubBank subBank);
	}
	
	public void setIBankNameCallback(ISubBankNameCallback callback){
		this.callback = callback;
	}

	@Override
	public void onLoadMore() {
		// Incremented before the request and rolled back if the load-more fails, so a failed
		// page is asked for again.
		curPage++;
		// Passing false appends the page and keeps the current pick.
		getSubBankList(false);
	}
}
