/*
 * Confirmation dialog for clearing cached data. onCreate sets the cancel and confirm labels, the
 * title and a text body inflated from a shared layout, and sends both buttons to onClick. Confirm
 * runs cleanCache, which clears the cached login information and the message data through
 * MessageDao, then dismisses and records true with saveIsSure. Cancel records false and dismisses.
 */
package com.pridanor.mt.modules.mine.ui.setting;

import android.annotation.SuppressLint;
import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.pridanor.mt.R;
import com.pridanor.mt.common.cache.PridanorCache;
import com.pridanor.mt.common.db.DBUtil;
import com.pridanor.mt.common.ui.CommonDialog;
import com.pridanor.mt.modules.message.dao.MessageDao;

@SuppressLint("InflateParams")
public class CleanAcheDialog extends CommonDialog implements View.OnClickListener {
	private TextView contentTv;
	/**
	 * Kept from the constructor and used for the cache and database calls in cleanCache, while the
	 * toasts use getContext().
	 */
	private Context context;
	public CleanAcheDialog(Context context, int theme) {
		super(context, theme);
		this.context = context;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setBtnText(R.string.cancel,R.string.sure);
		titleTv.setText(R.string.hint);
		doubleLeftBtn.setOnClickListener(this);
		doubleRightBtn.setOnClickListener(this);
		
		// The view is inflated with a null parent, which is why the InflateParams lint warning is
		// suppressed on the class. It is then handed to setContentLayout as the dialog body.
		View view = LayoutInflater.from(getContext()).inflate(R.layout.dg_common_dialog_title_and_text, null);
		contentTv = (TextView) view.findViewById(R.id.tv_common_dialog_title_and_text);
		contentTv.setText(R.string.clean_ache_sure);
		this.setContentLayout(view);
	}
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_common_dialog_double_left:
			PridanorCache.saveIsSure(getContext(), false);
			this.dismiss();
			break;
		case R.id.btn_common_dialog_double_right:
			cleanCache();
			this.dismiss();
			PridanorCache.saveIsSure(getContext(), true);
			break;
		default:
			break;
		}	
	}
	/**
	* @Title: cleanCache
	* @Description: 清除登录信息和消息记录
	 */
	public void cleanCache(){
		Toast.makeText(getContext(), R.string.clean_storage_spaceing, Toast.LENGTH_SHORT).show();
		PridanorCache.clearLoginedInfo(context);
		SQLiteDatabase db = DBUtil.getInstance(context).getDB();
		
		new MessageDao().clearData(db);
		Toast.makeText(getContext(), R.string.clean_storage_space_finished, Toast.LENGTH_SHORT).show();
	}


}
