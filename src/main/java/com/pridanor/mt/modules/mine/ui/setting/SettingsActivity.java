/*
 * Settings hub that opens the account-and-security, notification, common-use and about screens and
 * handles logging out. When login info is cached, logging out clears the IM friend list, reports a
 * state change through ChangUserStateEngin and runs LoginOutTask. That task stops push, clears the
 * cached login, logs out of the chat service and calls the logout API. The visitor home screen is
 * then started, and every activity registered with ActivityManagerUtil is closed.
 */
package com.pridanor.mt.modules.mine.ui.setting;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;

import com.baidu.android.pushservice.PushManager;
import com.easemob.chat.EMChatManager;
import com.pridanor.mt.R;
import com.pridanor.mt.common.cache.PridanorCache;
import com.pridanor.mt.common.entity.Account;
import com.pridanor.mt.common.entity.PushEntity;
import com.pridanor.mt.common.intf.ui.DGBaseActivity;
import com.pridanor.mt.common.utils.ActivityManagerUtil;
import com.pridanor.mt.modules.account.biz.AccountBiz;
import com.pridanor.mt.modules.account.ui.VisitorHomeActivity;
import com.pridanor.mt.modules.im.imbiz.ChangUserStateEngin;
import com.pridanor.mt.modules.im.utils.ImData;
import com.pridanor.ua.common.entity.ResultEntityV2;
import com.pridanor.ua.common.intf.ui.UIConsumingTaskV2;
import com.pridanor.ua.common.intf.ui.afinal.annotation.view.ViewInject;
import com.pridanor.ua.common.utils.log.LogUtil;
import com.pridanor.ua.common.utils.sys.AppInfoUtil;
import com.pridanor.ua.common.constants.AppConstants;

/**
 * 安全退出和其他功能跳转的操作
 */
public class SettingsActivity extends DGBaseActivity<Account> implements
		View.OnClickListener
{

	@ViewInject(id = R.id.rl_account_and_safe, click = "onClick")
	private RelativeLayout accountSafeRl;
	@ViewInject(id = R.id.rl_new_message_notify, click = "onClick")
	private RelativeLayout newMessageRl;
	@ViewInject(id = R.id.rl_common_use, click = "onClick")
	private RelativeLayout commonUseRl;
	@ViewInject(id = R.id.rl_about_application, click = "onClick")
	private RelativeLayout aboutAppRl;
	@ViewInject(id = R.id.bt_safe_exit, click = "onClick")
	private Button safeExitBtn;
	private ChangUserStateEngin changUserStateEngin;

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		// Registering here lets exit's closeAllActivity close this screen as well.
		ActivityManagerUtil.getInstance().addActivity(this);
		setContentLayout(R.layout.dg_mine_settings_activity);
		setTitleView(R.string.settings, null, null);
		backBtn.setVisibility(View.VISIBLE);
		// The exit button uses this activity as its listener, so a press reaches the bt_safe_exit
		// case in onClick.
		safeExitBtn.setOnClickListener(this);
		initNet();
	}

	/**
	 * 网络请求
	 */
	private void initNet()
	{
		// The engine is built here so that exit can run it; its completion callback only checks
		// the result with verfyState.
		changUserStateEngin = new ChangUserStateEngin()
		{

			@Override
			protected void onHandleComplete(String result)
			{
				String verfy = verfyState(result);
				if (verfy.equals(RESULT_FAILED))
				{
				}
			}
		};
	}

	@Override
	public void onBack(View v)
	{
		finish();
	}

	@Override
	public void onClick(View v)
	{
		// One Intent is shared by all cases. Each navigation case sets its target class and starts
		// it, while the exit case leaves it unused.
		Intent intent = new Intent();
		switch (v.getId())
		{
		case R.id.rl_account_and_safe:
			intent.setClass(this, AccountSafeActivity.class);
			startActivity(intent);
			break;
		case R.id.rl_new_message_notify:
			intent.setClass(this, NewMessageActivity.class);
			startActivity(intent);
			break;
		case R.id.rl_common_use:
			intent.setClass(this, CommonUseActivity.class);
			startActivity(intent);
			break;
		case R.id.rl_about_application:
			intent.setClass(this, AboutAppActivity.class);
			startActivity(intent);
			break;
		case R.id.bt_safe_exit:
			exit();
			break;
		default:
			break;
		}

	}

	public void exit()
	{
		// Without cached login info, only the navigation and closing steps run, and no request is
		// made.
		if (PridanorCache.getLoginInfo(this) != null)
		{
			PushEntity entity = new PushEntity();
			ImData.allFriend.clear();
			entity.loginToken = PridanorCache.getLoginInfo(this).loginToken;
			// Passes the cached user id, the device IMEI and the state string "1" to the engine.
			changUserStateEngin.execute(PridanorCache.getLoginInfo(this).id,
					AppInfoUtil.getIMEI(this), "1");
			new LoginOutTask().execute(entity);
		}
		// Runs right after the tasks are started, without waiting for their results, so logout
		// continues in the background while the screens close.
		Intent intent = new Intent();
		intent.setClass(this, VisitorHomeActivity.class);
		startActivity(intent);
		ActivityManagerUtil.getInstance().closeAllActivity();
	}

	class LoginOutTask extends UIConsumingTaskV2<PushEntity,
			ResultEntityV2<PushEntity>>
	{
		AccountBiz biz = new AccountBiz();

		@Override
		protected void jobPre()
		{
		}

		@Override
		protected ResultEntityV2<PushEntity> doJob(PushEntity entity)
		{
			// The token was already copied into the entity in exit, so clearing the cached login
			// here does not affect the logout request.
			PushManager.stopWork(getApplicationContext());
			PridanorCache.clearLoginInfo(SettingsActivity.this);
			EMChatManager.getInstance().logout();
			return biz.logout(entity);
		}

		@Override
		protected void jobDone(ResultEntityV2<PushEntity> result)
		{
			// Only success is logged; a failed logout produces no message.
			if (result.rcode == AppConstants.RCODE_SUCCESS)
			{
				LogUtil.i("~~~", "安全退出");
			}
		}

		@Override
		protected void updateProgress(PushEntity entity)
		{
		}

		@Override
		protected void doCancel()
		{
		}
	}

	public class MyThread implements Runnable
	{

		@Override
		public void run()
		{
			PushManager.stopWork(getApplicationContext());
		}
	}

}
