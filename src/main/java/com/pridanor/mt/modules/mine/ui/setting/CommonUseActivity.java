/*
 * Settings screen with two entries: a row that opens CleanAcheDialog, and a toggle saved through
 * PridanorCache. VoicePlayClickListener reads that value to send voice messages to the earpiece.
 */
package com.pridanor.mt.modules.mine.ui.setting;

import android.os.Bundle;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.RelativeLayout;
import android.widget.ToggleButton;

import com.pridanor.mt.R;
import com.pridanor.mt.common.cache.PridanorCache;
import com.pridanor.mt.common.entity.Account;
import com.pridanor.mt.common.intf.ui.DGBaseActivity;
import com.pridanor.ua.common.intf.ui.afinal.annotation.view.ViewInject;

/**
 * 通用设置：清理存储空间、听筒播放语音
 */
public class CommonUseActivity extends DGBaseActivity<Account>
{
	/**
	 * The click attribute names the handler method cleanStorage, so renaming that method means
	 * changing this annotation too.
	 */
	@ViewInject(id = R.id.rl_clean_storage_space, click = "cleanStorage")
	private RelativeLayout cleanStorageRl;
	@ViewInject(id = R.id.tb_telephone_receiver)
	private ToggleButton telReceiverTbn;

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentLayout(R.layout.dg_mine_common_use_activity);
		setTitleView(R.string.common_use, null, null);
		// The saved value is shown before the listener is attached, so setting it here does not
		// write it back.
		telReceiverTbn.setChecked(PridanorCache.getTelReceive(this));
		telReceiverTbn.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener()
		{
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked)
			{
				// 语音消息是否用听筒播放
				PridanorCache.saveTelReceive(getApplicationContext(), isChecked);
			}
		});
	}

	/**
	 * 清理存储空间：确认后清除历史登录帐号和消息记录
	 */
	public void cleanStorage(View v)
	{
		CleanAcheDialog dialog = new CleanAcheDialog(this, R.style.CommonDialog);
		dialog.show();
	}
}
