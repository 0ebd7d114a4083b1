/*
 * The same paged-list support as BaseListActivity, built on BaseActivityV2, except that needFooter
 * is not stored and only decides whether the footer is attached. The click listener and
 * doCommonResponse always update moreBtn and loadingView. These views exist even when the footer
 * is not attached, so without it those changes never appear in the list.
 */
package com.pridanor.ua.common.intf.ui;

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
public abstract class BaseListActivityV2<E extends NetEntity, Adapter extends BaseAdapter> extends BaseActivityV2<E>{
	
	protected Adapter adapter;
	protected ListView listview;
	protected View footerView;
	protected View loadingView;
	protected Button moreBtn;
	
	/**
	 * 该函数发起加载列表数据的请求。
	 */
	protected abstract void loadData();
	
	public void initListView(int lvResId, Adapter adapter, boolean loadData){
		initListView(lvResId, adapter, loadData, true);
	}
	
	public void initListView(int lvResId, Adapter adapter, boolean loadData, boolean needFooter){
		this.adapter = adapter;
		listview = (ListView)findViewById(lvResId);
		footerView = View.inflate(this, ResourceUtil.getLayoutId(this, "ua_baselistactivity_list_footer"), null);
		loadingView = footerView.findViewById(ResourceUtil.getId(this, "ll_list_footer_view_loading"));
		moreBtn = (Button)footerView.findViewById(ResourceUtil.getId(this, "btn_list_footer_more"));
		moreBtn.setOnClickListener(moreOnClickListener);
		listview.setCacheColorHint(0);
		if(needFooter){
			// Must come before setAdapter, because older ListView versions accept footers only
			// when no adapter has been set yet.
			listview.addFooterView(footerView);
		}
		listview.setAdapter(adapter);
		
		if(loadData){
			// Passing false leaves the first request to the caller.
			loadData();
		}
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
		// entity must be set before states 0, -1 and -9 arrive; any other state code is ignored.
		switch(state){
		case 0: // 成功
			if(entity.hasNextPage()){
				moreBtn.setText(ResourceUtil.getStringId(this, "list_footer_more"));
				moreBtn.setVisibility(View.VISIBLE);
				loadingView.setVisibility(View.GONE);
			}else{
				moreBtn.setVisibility(View.GONE);
				loadingView.setVisibility(View.GONE);
			}
			adapter.notifyDataSetChanged();
			break;
		case 3: // 无数据
			moreBtn.setText(ResourceUtil.getStringId(this, "list_footer_nodata"));
			moreBtn.setVisibility(View.VISIBLE);
			loadingView.setVisibility(View.GONE);
			adapter.notifyDataSetChanged();
			break;
		case -1: // 请求失败，回退页码
		case -9:
			if(!entity.hasNextPage() && adapter.getCount() <= 0){
				moreBtn.setVisibility(View.GONE);
				loadingView.setVisibility(View.GONE);
			}else{
				moreBtn.setText(ResourceUtil.getStringId(this, "list_footer_reload"));
				moreBtn.setVisibility(View.VISIBLE);
				loadingView.setVisibility(View.GONE);
			}
			// Moves the counter back one page after a failure, for example from curPage 2 to 1.
			entity.curPage--;
			break;
		}
	}

}
