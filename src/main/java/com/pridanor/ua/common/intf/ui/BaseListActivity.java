/*
 * Activity for paged lists: initListView links a ListView to an adapter and an inflated footer
 * holding a "more" button and a loading view, and can start the first loadData. A click on the
 * button swaps it for the loading view and calls loadData. The subclass's request callback then
 * passes a state code to doCommonResponse, which sets the footer from entity.hasNextPage() and
 * refreshes the adapter. needFooter, kept in a field, decides whether the footer is attached and
 * whether the click and response code touch it.
 */
package com.pridanor.ua.common.intf.ui;

import android.view.View;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ListView;

import com.pridanor.ua.common.entity.NetEntity;
import com.pridanor.ua.common.utils.sys.ResourceUtil;

/**
 * @描述：支持list数据显示的activity，根据{@link NetEntity}类中的页码变量分页获取数据。
 * @param <E> 该类扩展的网络实体
 * @param <Adapter> activity显示的实体数据的适配器
 */
public abstract class BaseListActivity<E extends NetEntity, Adapter extends BaseAdapter> extends BaseActivity<E>{
	
	protected Adapter adapter;
	protected ListView listview;
	protected View footerView;
	protected View loadingView;
	protected Button moreBtn;
	private boolean needFooter;
	
	/**
	 * 该函数发起加载列表数据的请求。
	 */
	protected abstract void loadData();
	
	public void initListView(int lvResId, Adapter adapter, boolean loadData){
		initListView(lvResId, adapter, loadData, true);
	}
	
	public void initListView(int lvResId, Adapter adapter, boolean loadData, boolean needFooter){
		this.adapter = adapter;
		this.needFooter = needFooter;
		listview = (ListView)findViewById(lvResId);
		footerView = View.inflate(this, ResourceUtil.getLayoutId(this, "ua_baselistactivity_list_footer"), null);
		loadingView = footerView.findViewById(ResourceUtil.getId(this, "ll_list_footer_view_loading"));
		moreBtn = (Button)footerView.findViewById(ResourceUtil.getId(this, "btn_list_footer_more"));
		moreBtn.setOnClickListener(moreOnClickListener);
		listview.setCacheColorHint(0);
		if(needFooter){
			// The footer is added before setAdapter, because older ListView versions accept
			// footers only when no adapter has been set yet.
			listview.addFooterView(footerView);
		}
		listview.setAdapter(adapter);
		
		if(loadData){
			loadData();
		}
	}
	
	View.OnClickListener moreOnClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			if(needFooter){
				moreBtn.setVisibility(View.GONE);
				loadingView.setVisibility(View.VISIBLE);
			}
			loadData();
		}
	};
	
	
	/**
	 * 该方法可以配合loadData()函数内部服务端请求结果回调被调用，只是作为简易的通用的操作，更
	 * 多的操作需要用户自身在该函数之外自己实现。
	 */
	protected void doCommonResponse(int state){
		// entity must be assigned before this runs, because branches 0, -1 and -9 read it; any
		// state other than 0, 3, -1 or -9 changes nothing.
		switch(state){
		case 0: // 成功
			if(needFooter){
				if(entity.hasNextPage()){
					moreBtn.setText(ResourceUtil.getStringId(this, "list_footer_more"));
					moreBtn.setVisibility(View.VISIBLE);
					loadingView.setVisibility(View.GONE);
				}else{
					moreBtn.setVisibility(View.GONE);
					loadingView.setVisibility(View.GONE);
				}
			}
			adapter.notifyDataSetChanged();
			break;
		case 3: // 无数据
			if(needFooter){
				// The no-data text sits on a button that can still be clicked, so tapping it calls
				// loadData again.
				moreBtn.setText(ResourceUtil.getStringId(this, "list_footer_nodata"));
				moreBtn.setVisibility(View.VISIBLE);
				loadingView.setVisibility(View.GONE);
			}
			adapter.notifyDataSetChanged();
			break;
		case -1: // 请求失败，回退页码
		case -9:
			if(needFooter){
				// With no next page and an empty adapter the footer is hidden entirely; otherwise
				// the button offers a reload.
				if(!entity.hasNextPage() && adapter.getCount() <= 0){
					moreBtn.setVisibility(View.GONE);
					loadingView.setVisibility(View.GONE);
				}else{
					moreBtn.setText(ResourceUtil.getStringId(this, "list_footer_reload"));
					moreBtn.setVisibility(View.VISIBLE);
					loadingView.setVisibility(View.GONE);
				}
			}
			// A failed request moves the page counter back one step, for example from curPage 3 to
			// 2.
			entity.curPage--;
			break;
		}
	}

}
