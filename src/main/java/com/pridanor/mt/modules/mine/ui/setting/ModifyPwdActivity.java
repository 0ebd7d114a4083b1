/*
 * Lets a logged-in user change the login password using three fields, each with a show/hide toggle
 * and a status icon. Text watchers on the fields switch which clear icon is visible and mark
 * whether the new and confirmation entries match. The submit button runs modifyPwd, which checks
 * the input in a fixed order, hashes the old and new passwords with MD5 and passes an Account to
 * ModifyPwdTask. The task sends it through AccountBiz off the UI thread and closes the screen on
 * success.
 */
package com.pridanor.mt.modules.mine.ui.setting;

import android.os.Bundle;
import android.text.Editable;
import android.text.InputType;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ToggleButton;

import com.pridanor.mt.R;
import com.pridanor.mt.common.cache.PridanorCache;
import com.pridanor.mt.common.entity.Account;
import com.pridanor.mt.common.intf.ui.DGBaseActivity;
import com.pridanor.mt.modules.account.biz.AccountBiz;
import com.pridanor.ua.common.entity.ResultEntityV2;
import com.pridanor.ua.common.intf.ui.UIConsumingTaskV2;
import com.pridanor.ua.common.intf.ui.afinal.annotation.view.ViewInject;
import com.pridanor.ua.common.utils.encryption.MD5;

import java.util.Locale;
import com.pridanor.ua.common.constants.AppConstants;

public class ModifyPwdActivity extends DGBaseActivity<Account>
{
	@ViewInject(id = R.id.et_input_old_password)
	private EditText oldPwdEt;
	@ViewInject(id = R.id.et_set_new_password)
	private EditText newPwdEt;
	@ViewInject(id = R.id.et_sure_new_password)
	private EditText surePwdEt;
	@ViewInject(id = R.id.iv_set_new_password, click = "deleteSetPwd")
	private ImageView newPwdDeleteIv;
	@ViewInject(id = R.id.iv_input_old_password, click = "deleteOldPwd")
	private ImageView oldPwdDeleteIv;
	/**
	 * Match indicator for the confirmation field: the watchers give it a green image when the new
	 * and confirmation entries are equal and a red delete image otherwise, and they also set
	 * whether it is clickable.
	 */
	@ViewInject(id = R.id.iv_sure_new_password)
	private ImageView surePwdDeleteIv;
	@ViewInject(id = R.id.tb_input_old_password)
	private ToggleButton oldPwdTt;
	@ViewInject(id = R.id.tb_set_new_password)
	private ToggleButton newPwdTt;
	@ViewInject(id = R.id.tb_sure_new_password)
	private ToggleButton surePwdTt;
	@ViewInject(id = R.id.bt_mine_modify_pwd, click = "modifyPwd")
	private Button sureModifyBtn;

	/**
	 * One AccountBiz per activity; ModifyPwdTask.doJob uses it to send the change request.
	 */
	private AccountBiz biz = new AccountBiz();

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentLayout(R.layout.dg_mine_account_safe_modify_pwd_activity);
		setTitleView(R.string.modify_login_password, null, null);
		backBtn.setVisibility(View.VISIBLE);
		// Each field gets its own watcher type, so typing in one field decides which clear icon is
		// visible.
		oldPwdEt.addTextChangedListener(new OldPwdEditChangedListener());
		newPwdEt.addTextChangedListener(new EditChangedListener());
		surePwdEt.addTextChangedListener(new ConfirmChangedListener());
		// Each toggle is bound to its own field; checked shows the text, unchecked masks it.
		showPwdListener(oldPwdTt, oldPwdEt);
		showPwdListener(newPwdTt, newPwdEt);
		showPwdListener(surePwdTt, surePwdEt);
	}

	public void deleteOldPwd(View v)
	{
		// Clearing the text fires OldPwdEditChangedListener.onTextChanged, which makes this icon
		// visible, so it has to be hidden after setText.
		oldPwdEt.setText("");
		oldPwdDeleteIv.setVisibility(View.GONE);

	}

	public void deleteSetPwd(View v)
	{
		// Same order as deleteOldPwd: EditChangedListener shows this icon during setText, so it is
		// hidden afterwards.
		newPwdEt.setText("");
		newPwdDeleteIv.setVisibility(View.GONE);
	}

	private void showPwdListener(ToggleButton Tt, final EditText et)
	{
		Tt.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener()
		{
			@Override
			public void onCheckedChanged(CompoundButton buttonView,
					boolean isChecked)
			{
				if (isChecked)
				{
					et.setInputType(InputType.TYPE_CLASS_TEXT
							| InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
				}
				else
				{
					et.setInputType(InputType.TYPE_CLASS_TEXT
							| InputType.TYPE_TEXT_VARIATION_PASSWORD);
				}
				// Changing the input type can move the cursor, so it is put back at the end of the
				// current text.
				et.setSelection(et.getText().toString().length());
			}
		});

	}

	public void modifyPwd(View v)
	{
		String oldPwd = oldPwdEt.getText().toString();
		String newPwd = newPwdEt.getText().toString();
		String surePwd = surePwdEt.getText().toString();

		// Checks run in this order: all three fields filled, new equals confirmation, length, new
		// differs from old. The first failure shows its toast and nothing is sent.
		if (!TextUtils.isEmpty(oldPwd) && !TextUtils.isEmpty(newPwd)
				&& !TextUtils.isEmpty(surePwd))
		{
			if (newPwd.equals(surePwd))
			{

				// Accepts 6 to 20 characters. A 5-character entry such as "abc12", or any
				// 21-character entry, shows length_pwd.
				if (5 < newPwd.length() && newPwd.length() < 21)
				{

					// This is only reached once the new and confirmation values match, so
					// comparing old with new is enough.
					if (oldPwd.equals(newPwd))
					{
						showToast(R.string.same_password_error);
					}
					else
					{
						// The request reuses the activity's entity field. The token comes from the
						// cached login info, and both passwords go out as lowercase MD5 digests
						// instead of the typed text.
						entity = new Account();
						entity.loginToken = PridanorCache.getLoginInfo(this).loginToken;
						entity.password = MD5.getMD5Str(oldPwd).toLowerCase(
								Locale.getDefault());
						entity.newPassword = MD5.getMD5Str(newPwd)
								.toLowerCase(Locale.getDefault());
						// A new task is created for each press and kept in uiTaskV2.
						uiTaskV2 = new ModifyPwdTask();
						uiTaskV2.execute(entity);
					}
				}
				else
				{
					showToast(R.string.length_pwd);
				}

			}
			else
			{
				showToast(R.string.no_same_password);
			}
		}
		else
		{
			showToast(R.string.empty_error_password);
		}

	}

	class ModifyPwdTask extends
			UIConsumingTaskV2<Account, ResultEntityV2<Account>>
	{

		@Override
		protected void jobPre()
		{
			showCustomLoading();
		}

		@Override
		protected ResultEntityV2<Account> doJob(Account entity)
		{
			return biz.modify(entity);
		}

		@Override
		protected void jobDone(ResultEntityV2<Account> result)
		{
			// The loading view is hidden before the result is checked, so it disappears on both
			// success and failure.
			hideCustomLoading();
			// On success the screen closes. Any other rcode goes to showErrorMsg with the server
			// message, and the fields keep their text.
			if (result.rcode == AppConstants.RCODE_SUCCESS)
			{
				showToast(R.string.modify_password_success);
				finish();
			}
			else
			{
				showErrorMsg(result.rcode, result.resultMsg);
			}
		}

		@Override
		protected void updateProgress(Account entity)
		{
		}

		@Override
		protected void doCancel()
		{
		}

	}

	/**
	 * Watches the new-password field. While typing it shows that field's clear icon and hides the
	 * old one's, then after each change it refreshes the match icon.
	 */
	class EditChangedListener implements TextWatcher
	{
		@Override
		public void beforeTextChanged(CharSequence s, int start, int count,
				int after)
		{
		}

		@Override
		public void onTextChanged(CharSequence s, int start, int before,
				int count)
		{
			newPwdDeleteIv.setVisibility(View.VISIBLE);
			oldPwdDeleteIv.setVisibility(View.GONE);
		}

		@Override
		public void afterTextChanged(Editable s)
		{
			String pwd = newPwdEt.getText().toString();
			String pwdAgain = surePwdEt.getText().toString();
			// 两次输入都不为空时显示是否一致的图标
			if (!TextUtils.isEmpty(pwd) && !TextUtils.isEmpty(pwdAgain))
			{
				if (pwd.equals(pwdAgain))
				{
					surePwdDeleteIv
							.setBackgroundResource(R.drawable.ic_green);
					surePwdDeleteIv.setVisibility(View.VISIBLE);
					// A match makes the icon non-clickable; a mismatch makes it clickable.
					surePwdDeleteIv.setClickable(false);
				}
				else
				{
					surePwdDeleteIv
							.setBackgroundResource(R.drawable.ic_delete_red);
					surePwdDeleteIv.setVisibility(View.VISIBLE);
					surePwdDeleteIv.setClickable(true);
				}
			}
		}

	}

	/**
	 * Watches the confirmation field. While typing it hides both clear icons, then refreshes the
	 * match icon the same way EditChangedListener does.
	 */
	class ConfirmChangedListener implements TextWatcher
	{

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count,
				int after)
		{
			// The icon becomes clickable before each edit, and afterTextChanged turns that off
			// again only when the two entries match.
			surePwdDeleteIv.setClickable(true);
		}

		@Override
		public void onTextChanged(CharSequence s, int start, int before,
				int count)
		{
			newPwdDeleteIv.setVisibility(View.GONE);
			oldPwdDeleteIv.setVisibility(View.GONE);
		}

		@Override
		public void afterTextChanged(Editable s)
		{

			String pwd = newPwdEt.getText().toString();
			String pwdAgain = surePwdEt.getText().toString();
			// 两次输入都不为空时显示是否一致的图标
			if (!TextUtils.isEmpty(pwd) && !TextUtils.isEmpty(pwdAgain))
			{
				if (pwd.equals(pwdAgain))
				{
					surePwdDeleteIv
							.setBackgroundResource(R.drawable.ic_green);
					surePwdDeleteIv.setVisibility(View.VISIBLE);
					surePwdDeleteIv.setClickable(false);
				}
				else
				{
					surePwdDeleteIv
							.setBackgroundResource(R.drawable.ic_delete_red);
					surePwdDeleteIv.setVisibility(View.VISIBLE);
				}
			}
		}

	}

	/**
	 * Watches the old-password field only to swap which clear icon is visible; it never changes
	 * the match icon.
	 */
	class OldPwdEditChangedListener implements TextWatcher
	{
		@Override
		public void beforeTextChanged(CharSequence s, int start, int count,
				int after)
		{
		}

		@Override
		public void onTextChanged(CharSequence s, int start, int before,
				int count)
		{
			oldPwdDeleteIv.setVisibility(View.VISIBLE);
			newPwdDeleteIv.setVisibility(View.GONE);
		}

		@Override
		public void afterTextChanged(Editable s)
		{
		}

	}
}
