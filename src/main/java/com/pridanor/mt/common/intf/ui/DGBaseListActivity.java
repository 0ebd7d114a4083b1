/*
 * Abstract list-activity base that applies the shared title-and-content layout on create. It maps
 * network and server result codes to fixed toasts and any other code to the server's message. The
 * right title button opens the message center.
 */
package com.pridanor.mt.common.intf.ui;

import android.content.Intent;
import android.os.Bundle;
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
import com.pridanor.ua.common.intf.ui.BaseListActivityV2;
import com.pridanor.ua.common.intf.ui.afinal.annotation.view.ViewInject;
import com.pridanor.ua.common.constants.AppConstants;

public abstract class DGBaseListActivity<E extends NetEntity, Adapter extends BaseAdapter> extends BaseListActivityV2<E, Adapter>{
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
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Runs after super.onCreate, replacing any content view the parent set.
		setContentView(R.layout.dg_common_main);
	}
	
	/**
	 * Only network and server errors have fixed text. Every other rcode, including an invalid
	 * session, shows result.resultMsg.
	 */
	protected void showErrorMsg(ResultEntityV2<Entity> result){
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
	
	/**
	 * Opens the message center directly, with no chat login check.
	 */
	public void onRight(View v){
		Intent intent = new Intent(this,MessageCenterActivity.class);
		this.startActivity(intent);
	}
}
