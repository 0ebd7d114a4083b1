/*
 * Base fragment that uses the same shared title-and-content layout as the activities, with a white
 * title bar. Subclass layouts are inflated into the content area and their annotated fields
 * injected. It maps result codes to toasts and turns hide and show changes into onPause and
 * onResume calls.
 */
package com.pridanor.mt.common.intf.ui;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.pridanor.mt.R;
import com.pridanor.mt.common.cache.PridanorCache;
import com.pridanor.mt.modules.account.ui.LoginActivity;
import com.pridanor.mt.modules.message.ui.MessageCenterAct;
import com.pridanor.ua.common.entity.Entity;
import com.pridanor.ua.common.intf.ui.BaseFragment;
import com.pridanor.ua.common.intf.ui.afinal.annotation.view.ViewInject;
import com.pridanor.ua.common.constants.AppConstants;

public class DGBaseFragment<E extends Entity> extends BaseFragment<E> {
	@ViewInject(id = R.id.rl_common_title)
	protected RelativeLayout titleRl;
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
	
	protected int PAGE_SIZE = 20;
	
	@Override
	protected void initContentView() {
		setContentView(R.layout.dg_common_main);
		// Runs after setContentView so the injected title bar field can be used.
		titleRl.setBackgroundColor(getResources().getColor(R.color.white));
	}
	
	
	/**
	 * Unlike the activity version, this keeps the inflated view's default size and injects fields
	 * against contentView itself.
	 */
	public void setContentLayout(int layoutResID){
		LayoutInflater inflater = (LayoutInflater) getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		
		View contentView = inflater.inflate(layoutResID, null);
		contentLl.addView(contentView);
		
		initInjectedView(this, contentView);
	}
	
	@Override
	protected void loadData() {
		
	}
	
	public void onRight(View v){
		// Requires cached login info. Its id, the host activity, and the message-center screen are
		// passed to the inherited toChat.
		toChat(PridanorCache.getLoginInfo(getActivity()).id, getActivity(),MessageCenterAct.class);
	}
	
	public void setTitleView(int stringResID, Drawable leftIc, Drawable rightIc) {
		titleTv.setText(stringResID);
		leftBtn.setCompoundDrawablesWithIntrinsicBounds(leftIc, null, null, null);
		rightIv.setImageDrawable(rightIc);
	}
	
	/**
	 * An invalid session also opens LoginActivity from the host activity. A repeated operation
	 * shows the server's resultMsg, just like an unknown code.
	 */
	protected void showErrorMsg(int rcode,String resultMsg){
		switch(rcode){
		case AppConstants.RCODE_NET_ERROR:
			showToast(R.string.net_error);
			break;
		case AppConstants.RCODE_SERVER_ERROR:
			showToast(R.string.error_server_error);
			break;
		case AppConstants.RCODE_SESSION_INVALID:
			showToast(R.string.error_session_invalid);
    		Intent intent = new Intent(getActivity(),LoginActivity.class);
    		getActivity().startActivity(intent);
			break;
		case AppConstants.RCODE_DATA_NOT_EXISTS:
			showToast(R.string.error_data_not_exists);
			break;
		case AppConstants.RCODE_NEWEST_VERSION:
			showToast(R.string.error_newest_version);
			break;
		case AppConstants.RCODE_REPEAT_OPERATION:
			showToast(resultMsg);
			break;
		default:
			showToast(resultMsg);
		
		}
	}
	
	@Override
	public void onHiddenChanged(boolean hidden) {
		// Showing and hiding a fragment does not run its lifecycle, so onPause or onResume is
		// called directly before super is told.
		if(hidden){
			this.onPause();
		}else{
			this.onResume();
		}
		super.onHiddenChanged(hidden);
	}
	
}
