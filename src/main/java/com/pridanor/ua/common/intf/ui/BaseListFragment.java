/*
 * Fragment form of the paged list. initListView looks up the ListView in the fragment's content
 * view and uses getActivity() as the context for the footer and for resources. It never calls
 * loadData itself, so the first request is up to the subclass. The footer button and
 * doCommonResponse work as in BaseListActivityV2 and always update the footer views, whether or
 * not the footer is attached.
 */
package com.pridanor.ua.common.intf.ui;

import android.database.sqlite.SQLiteDatabase;
import android.view.View;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ListView;

import com.pridanor.ua.common.entity.NetEntity;
import com.pridanor.ua.common.utils.sys.ResourceUtil;

/**
 * @param <E> 该类扩展的网络实体
 * @param <Adapter> activity显示的实体数据的适配器
 */
public abstract class BaseListFragment<E extends NetEntity, Adapter extends BaseAdapter> extends BaseFragment<E>{
	
	protected Adapter adapter;
	protected ListView listview;
	protected View footerView;
	protected View loadingView;
	protected Button moreBtn;
	
	/**
	 * Fragments are re-created by the framework through this no-argument constructor, and in that
	 * case db is not set here.
	 */
	public BaseListFragment(){
		
	}

	public BaseListFragment(SQLiteDatabase db){
		this.db = db;
	}
	
	public void initListView(int lvResId, Adapter adapter){
		initListView(lvResId, adapter, true);
	}
	
	public void initListView(int lvResId, Adapter adapter, boolean needFooter){
		this.adapter = adapter;
		// getContentView() must already return the inflated layout, so this works only once the
		// fragment's view exists.
		listview = (ListView)getContentView().findViewById(lvResId);
		// getActivity() is the context here, so the fragment must be attached to an activity.
		footerView = View.inflate(getActivity(), ResourceUtil.getLayoutId(getActivity(), "ua_baselistactivity_list_footer"), null);
		loadingView = footerView.findViewById(ResourceUtil.getId(getActivity(), "ll_list_footer_view_loading"));
		moreBtn = (Button)footerView.findViewById(ResourceUtil.getId(getActivity(), "btn_list_footer_more"));
		moreBtn.setOnClickListener(moreOnClickListener);
		listview.setCacheColorHint(0);
		if(needFooter){
			listview.addFooterView(footerView);
		}
		listview.setAdapter(adapter);
	}
	
	View.OnClickListener moreOnClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			moreBtn.setVisibility(View.GONE);
			loadingView.setVisibility(View.VISIBLE);
			loadData();
		}
	};
	
	
	/**
	 * 该方法可以配合loadData()函数内部服务端请求结果回调被调用，只是作为简易的通用的操作，更
	 * 多的操作需要用户自身在该函数之外自己实现。
	 */
	protected void doCommonResponse(int state){
		switch(state){
		case 0: // 成功
			if(entity.hasNextPage()){
				moreBtn.setText(ResourceUtil.getStringId(getActivity(), "list_footer_more"));
				moreBtn.setVisibility(View.VISIBLE);
				loadingView.setVisibility(View.GONE);
			}else{
				moreBtn.setVisibility(View.GONE);
				loadingView.setVisibility(View.GONE);
			}
			adapter.notifyDataSetChanged();
			break;
		case 3: // 无数据
			moreBtn.setText(ResourceUtil.getStringId(getActivity(), "list_footer_nodata"));
			moreBtn.setVisibility(View.VISIBLE);
			loadingView.setVisibility(View.GONE);
			adapter.notifyDataSetChanged();
			break;
		case -1: // 请求失败，回退页码
		case -9:
			// Hides the footer only when there is no next page and the adapter is empty; otherwise
			// the button offers a reload.
			if(!entity.hasNextPage() && adapter.getCount() <= 0){
				moreBtn.setVisibility(View.GONE);
				loadingView.setVisibility(View.GONE);
			}else{
				moreBtn.setText(ResourceUtil.getStringId(getActivity(), "list_footer_reload"));
				moreBtn.setVisibility(View.VISIBLE);
				loadingView.setVisibility(View.GONE);
			}
			// After a failure the page counter moves back one step, for example from curPage 4 to
			// 3.
			entity.curPage--;
			break;
		}
	}

}
