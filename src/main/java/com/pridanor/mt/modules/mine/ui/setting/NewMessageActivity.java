/*
 * Settings screen for notification sound and vibration. Each toggle starts from the value stored
 * in PridanorCache. Every change writes the new value back and broadcasts
 * ACTION_CHANGE_PUSH_BUILDER, so listeners can rebuild their notification setup from the cache.
 * The vibration toggle also changes the device ringer mode through AudioManager.
 */
package com.pridanor.mt.modules.mine.ui.setting;

import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.os.Bundle;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.ToggleButton;

import com.pridanor.mt.R;
import com.pridanor.mt.common.cache.PridanorCache;
import com.pridanor.mt.common.entity.Account;
import com.pridanor.mt.common.intf.ui.DGBaseActivity;
import com.pridanor.ua.common.intf.ui.afinal.annotation.view.ViewInject;

public class NewMessageActivity extends DGBaseActivity<Account>
{
	@ViewInject(id = R.id.tb_voice)
	private ToggleButton voiceTbn;
	@ViewInject(id = R.id.tb_shake)
	private ToggleButton shakeTbn;
	private AudioManager audioManager;
	private boolean vibratorState;
	private boolean voiceState;
	/**
	 * Action of the broadcast sent after either toggle changes; receivers must register for
	 * exactly this string.
	 */
	public static final String ACTION_CHANGE_PUSH_BUILDER = "changePushBuilderAction";

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentLayout(R.layout.dg_mine_new_message_activity);
		setTitleView(R.string.new_message_notify, null, null);
		audioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
		// The stored values are restored before the listeners are attached, so restoring them
		// neither writes to the cache nor broadcasts.
		voiceTbn.setChecked(PridanorCache.getVoice(this));
		shakeTbn.setChecked(PridanorCache.getVibrtor(this));
		voiceTbn.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener()
		{

			@Override
			public void onCheckedChanged(CompoundButton buttonView,
					boolean isChecked)
			{
				if (isChecked)
				{
					audioManager.setMode(AudioManager.MODE_NORMAL);
					voiceState = true;
				}
				else
				{
					audioManager.setMode(AudioManager.MODE_NORMAL);
					voiceState = false;
				}
				// The cache is written before the broadcast, so a receiver that reads it sees the
				// new value.
				PridanorCache.saveVoice(getApplicationContext(), voiceState);
				sendBroadcast(new Intent(NewMessageActivity.ACTION_CHANGE_PUSH_BUILDER));
			}

		});
		shakeTbn.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener()
		{

			@Override
			public void onCheckedChanged(CompoundButton buttonView,
					boolean isChecked)
			{
				if (isChecked)
				{
					// 设置为振动模式
					audioManager.setRingerMode(AudioManager.RINGER_MODE_VIBRATE);
					vibratorState = true;
				}
				else
				{
					// 设置为普通模式
					audioManager.setRingerMode(AudioManager.RINGER_MODE_NORMAL);
					vibratorState = false;
				}
				PridanorCache.saveVibrator(getApplicationContext(), vibratorState);
				sendBroadcast(new Intent(NewMessageActivity.ACTION_CHANGE_PUSH_BUILDER));

			}

		});
	}

	@Override
	public void onBack(View view)
	{
		// Back only finishes the screen; each toggle has already saved its value.
		finish();
	}
}
