/*
 * List-fragment base that loads the shared title-and-content layout and lets subclasses inflate
 * extra content into it. Error results become toasts: network and server codes use fixed strings,
 * and anything else uses the server's message. The right title button starts the message center
 * from the host activity.
 */
package com.pridanor.mt.common.intf.ui;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.pridanor.mt.R;
import com.pridanor.mt.modules.message.ui.MessageCenterActivity;
import com.pridanor.ua.common.entity.Entity;
import com.pridanor.ua.common.entity.NetEntity;
import com.pridanor.ua.common.entity.ResultEntityV2;
import com.pridanor.ua.common.intf.ui.BaseListFragment;
import com.pridanor.ua.common.intf.ui.afinal.FinalActivity;
import com.pridanor.ua.common.intf.ui.afinal.annotation.view.ViewInject;
import com.pridanor.ua.common.intf.ui.afinal.utils.AnnotationUtils;
import com.pridanor.ua.common.constants.AppConstants;

public class DGBaseListFragment<E extends NetEntity, Adapter extends BaseAdapter> extends BaseListFragment<E, Adapter> {
	@ViewInject(id = R.id.common_tv_title)
	protected TextView titleTv;
	@ViewInject(click = "onBack", id = R.id.common_btn_back)
	protected Button backBtn;
	@ViewInject(click = "onLeft", id = R.id.common_btn_left)
	protected Button leftBtn;
	@ViewInject(click = "onRight", id = R.id.common_iv_right)
	protected ImageView rightIv;
	@ViewInject(id = R.id.common_ll_content)
	protected LinearLayout contentLl;
	
	@Override
	protected void initContentView() {
		// This fragment's title bar keeps the layout's own background, since no colour is set
		// here.
		setContentView(R.layout.dg_common_main);
	}
	
	/**
	 * Adds the inflated layout without changing its size. Injection then runs against the host
	 * activity rather than this fragment or the new view.
	 */
	public void setContentLayout(int layoutResID){
		LayoutInflater inflater =(LayoutInflater) getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View contentView = inflater.inflate(layoutResID, null);
		contentLl.addView(contentView);
		AnnotationUtils.initInjectedView(getActivity(),FinalActivity.class);
	}
	
	@Override
	protected void loadData() {

	}
	
	protected void showErrorMsg(ResultEntityV2<Entity> result){
		// Any rcode other than network or server error falls through to result.resultMsg.
		switch (result.rcode) {
		case AppConstants.RCODE_NET_ERROR:
			showToast(R.string.net_error);
			break;
		case AppConstants.RCODE_SERVER_ERROR:
			showToast(R.string.error_server_error);
			break;
		default:
			showToast(result.resultMsg);
			break;
		}
	}
	
	public void onRight(View v){
		// Opens the message center with no login check.
		Intent intent = new Intent(getActivity(),MessageCenterActivity.class);
		startActivity(intent);
	}
	
}
