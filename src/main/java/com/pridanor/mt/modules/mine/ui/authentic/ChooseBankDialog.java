/*
 * Dialog that lets the user pick a bank from a paged, searchable list and, on confirm, hands the
 * chosen bank's name to an IBankNameCallback. The caller supplies the first page through
 * setBankData before the dialog is created, and onCreate shows it, selects row 0 and records the
 * last row's id as the paging cursor. Reaching the list end calls onLoadMore, and a search entered
 * in the CommonSearchView calls saveSearchWord. Both go through getHeadBankList, which builds a
 * Bank request and runs GetBankListTask, whose jobDone updates the adapter rows, the chosen bank
 * and the cursor.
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
import com.pridanor.mt.common.entity.Bank;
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
 * 选择银行Dialog
 */
@SuppressLint("InflateParams")
public class ChooseBankDialog extends CommonDialog implements View.OnClickListener, AdapterView.OnItemClickListener,RefreshListView.OnLoadMoreListener{

	private static final String TAG = ChooseBankDialog.class.getSimpleName();
	private AuthenticBiz biz = new AuthenticBiz();
	private RefreshListView bankLv;
	private ChooseBankAdapter chooseBankAdapter;
	private CommonSearchView searchView;
	/**
	 * Id of the last bank received; sent as curLastId so a request asks for the rows after it.
	 */
	private String lastId;
	private int pageSize = 8;
	private String searchWord = "";
	/**
	 * Set by saveSearchWord so the next request leaves curLastId unset, and cleared again by
	 * getHeadBankList after that one request.
	 */
	private boolean isFirstSearch = false;
	/**
	 * The chosen bank whose name goes to the callback on confirm; every place that moves the
	 * adapter highlight also resets this field.
	 */
	private Bank bank;
	private Bank[] banks;
	private IBankNameCallback callback;
	
	public ChooseBankDialog(Context context, int theme) {
		super(context, theme);
	}
	
	public void setBankData(Bank[] Banks){
		banks = Banks;
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		View view = LayoutInflater.from(getContext()).inflate(R.layout.dg_dialog_choose_bank_list, null);
		bankLv = (RefreshListView) view.findViewById(R.id.lv_choose_bank);
		searchView = (CommonSearchView) view.findViewById(R.id.view_bank_search);
		setContentLayout(view);
		searchView.setOnClickListener(this);
		bankLv.setOnLoadMoreListener(this);
		setTitleText(R.string.choose_opening_head_bank);
		setBtnText(R.string.cancel, R.string.sure);
		doubleLeftBtn.setOnClickListener(this);
		doubleRightBtn.setOnClickListener(this);
		bankLv.setOnItemClickListener(this);
		chooseBankAdapter = new ChooseBankAdapter(getContext());
		/* 指定数据集 */
		chooseBankAdapter.setData(banks);
		bankLv.setAdapter(chooseBankAdapter);
		// Needs a non-empty banks array from setBankData: getItem(0) and the lastId lookup both
		// index into it, so an empty array throws here.
		chooseBankAdapter.setSelectedPosition(0);
		bank = chooseBankAdapter.getItem(0);
		lastId = banks[banks.length -1].id;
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
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_common_dialog_double_left:
			this.dismiss();
			break;
		case R.id.btn_common_dialog_double_right:
			// With no callback set, the confirm button only closes the dialog.
			if(callback != null){
				callback.setBankName(bank.bankName);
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
	
	/*********************** 数据访问层 ***********************/
	
	/** 构造请求参数，拿到服务器端取过来的银行列表 */
	public void getHeadBankList(boolean needClearData) {
		// A new request object, separate from the chosen bank field of the same name.
		Bank bank = new Bank();
		bank.bankName = "";
		// 实现分页
		if (!isFirstSearch){
			// After a search, this first request goes without a cursor so results start from the
			// top; every later request carries lastId.
			bank.curLastId = lastId;
		}
		// 每一页显示的个数
		bank.pageSize = pageSize;
		bank.searchKey= searchWord;
		// 已经完成搜索
		isFirstSearch = false;

		// needClearData true replaces the shown rows (search); false appends a page (load-more).
		new GetBankListTask(needClearData).execute(bank);
	}

	/** 获取开户银行列表 */
	class GetBankListTask extends UIConsumingTaskV2<Bank, ResultEntityV2<Bank>> {
		
		private boolean needClearData;
		
		public GetBankListTask(boolean needClearData){
			this.needClearData = needClearData;
		}

		@Override
		protected void jobPre() {
		}

		@Override
		protected ResultEntityV2<Bank> doJob(Bank entity) {
			return biz.getBankList(entity);
		}

		@Override
		protected void jobDone(ResultEntityV2<Bank> result) {
			// On any other rcode the rows, selection and cursor stay as they are; only the
			// load-more indicator is finished below.
			if (result.rcode == AppConstants.RCODE_SUCCESS) {
				// banks now holds just this page, not every row the adapter shows.
				banks = result.dataList;

				// 先清除，后添加
				if(needClearData){
					chooseBankAdapter.clearData();
				}
				
				// An empty page adds no rows and leaves lastId unchanged, so the next load-more
				// sends the same cursor.
				if (banks.length != 0) {
					// 数据适配
					chooseBankAdapter.setData(banks);

					// A new list resets the pick and the highlight to its first row. Later pages
					// keep both.
					if(needClearData){
						chooseBankAdapter.setSelectedPosition(0);
						bank = chooseBankAdapter.getItem(0);
					}
					
					lastId = banks[banks.length - 1].id;

					LogUtil.i(TAG, "" + result);
				}
			}
			// 加载更多完成
			bankLv.onLoadMoreComplete();
		}

		@Override
		protected void updateProgress(Bank entity) {
		}

		@Override
		protected void doCancel() {
		}
	}
	

	private class MyOnEditorActionListener implements TextView.OnEditorActionListener {
		@Override
		public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
			// Accepts the keyboard's search action, or a hardware Enter on key-down only; an Enter
			// key-up returns false.
			if ((actionId == EditorInfo.IME_ACTION_SEARCH)|| ((event != null) && (event.getKeyCode() == KeyEvent.KEYCODE_ENTER) && (event.getAction() == KeyEvent.ACTION_DOWN))) {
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
			isFirstSearch = true;
			getHeadBankList(true);
		}
	}
	
	/* 实现列表项的点击效果 */
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// List positions run one above adapter indexes: tapping list position 3 highlights and
		// picks adapter row 2, keeping the two in step.
		chooseBankAdapter.setSelectedPosition(position-1);
		bank= chooseBankAdapter.getItem(position-1);
	}
	
	
	public interface IBankNameCallback{
		void setBankName(String bankName);
	}
	
	public void setIBankNameCallback(IBankNameCallback callback){
		this.callback = callback;
	}

	@Override
	public void onLoadMore() {
		// Passing false appends the page and keeps the current highlight and chosen bank.
		getHeadBankList(false);
		// The request above has already taken searchWord, so every page of a search sends the
		// term.
	}
}
