/*
 * Handles sign-in with a mobile number or email and a password. login validates the fields and
 * sends a lowercase MD5 of the password through LoginTask to AccountBiz. On success, jobDone moves
 * the name to the end of the history list, saves the list and the login data to PridanorCache, and
 * opens MainActivity. onResume reloads that history, and its last entry prefills the name field.
 * ShowAll lists the history in a PopupWindow under loginPupRl, where picking an entry fills the
 * field. Focus listeners and TextWatchers show each clear icon only for a field being edited that
 * holds text, and typing in one field hides the other field's icon.
 */
package com.pridanor.mt.modules.account.ui;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputType;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.pridanor.mt.R;
import com.pridanor.mt.common.cache.PridanorCache;
import com.pridanor.mt.common.entity.Account;
import com.pridanor.mt.common.intf.ui.DGBaseActivity;
import com.pridanor.mt.common.utils.ActivityManagerUtil;
import com.pridanor.mt.common.utils.Base64;
import com.pridanor.mt.common.utils.DigestUtil;
import com.pridanor.mt.common.utils.FormatUtil;
import com.pridanor.mt.modules.account.biz.AccountBiz;
import com.pridanor.mt.modules.main.ui.MainActivity;
import com.pridanor.ua.common.entity.ResultEntityV2;
import com.pridanor.ua.common.intf.ui.UIConsumingTaskV2;
import com.pridanor.ua.common.intf.ui.afinal.annotation.view.ViewInject;
import com.pridanor.ua.common.utils.encryption.MD5;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import com.pridanor.ua.common.constants.AppConstants;

/**
 * Activity - 用户登录界面
 * 
 */
public class LoginActivity extends DGBaseActivity<Account> implements PopupWindow.OnDismissListener, AdapterView.OnItemClickListener
{
	/** 登录类型，APP登录 */
	public static final int LOGIN_TYPE_APP = 1;

	/** 登录类型，IM登录 */
	public static final int LOGIN_TYPE_IM = 2;

	/** 账户实体 */
	public static final String LOGIN_ACCOUNT = "LoginAccount";

	/** 帐号状态 */
	public static final String STATUS_SIZE = "Status_size";

	/** 父登录布局 */
	@ViewInject(id = R.id.rl_login_page, click = "onClick")
	private RelativeLayout parentRl;

	/** 下拉布局 */
	@ViewInject(id = R.id.rl_login_pup)
	private RelativeLayout loginPupRl;

	/** 输入帐号 */
	@ViewInject(id = R.id.et_acount_name)
	private EditText userNameEt;
	
	/** 输入密码 */
	@ViewInject(id = R.id.et_acount_password)
	private EditText psdEt;

	/** 显示密码 */
	@ViewInject(id = R.id.tb_show_pwd, click = "showPsd")
	private ToggleButton showPsdTb;

	/** 忘记密码 */
	@ViewInject(id = R.id.tv_forget_password, click = "forgetPwd")
	private TextView forgetPwdTv;

	/** 删除帐号 */
	@ViewInject(id = R.id.iv_delete_username, click = "deleteName")
	private ImageView deleteNameIv;

	/** 删除密码 */
	@ViewInject(id = R.id.iv_login_pwd, click = "deletePwd")
	private ImageView deletePwdIv;

	/** 下拉帐号显示点击 */
	@ViewInject(id = (R.id.iv_spinner_name))
	private ImageView showAllIv;

	/** 登录 */
	@ViewInject(id = R.id.bt_login, click = "login")
	private Button loginBtn;

	/** 注册 */
	@ViewInject(id = R.id.tv_register, click = "register")
	private TextView registerTv;

	/** 列表的Adapter */
	private UserNameAdapter mAdapter;

	/** 列表 */
	private ListView listView;

	/** PopupWindow */
	private PopupWindow popupWindow;

	/**
	 * Raw password text kept from login until jobDone, where it is used to derive the password
	 * saved with the login info.
	 */
	private String password;

	/** 邮箱 - 手机 */
	private List<String> list = new ArrayList<String>();

	/** 判断气泡是否显示 */
	private Boolean isPopShow = false;

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		ActivityManagerUtil.getInstance().addActivity(this);
		titleRl.setVisibility(View.GONE);
		setContentLayout(R.layout.dg_login_activity);
		mAdapter = new UserNameAdapter(this);
		listView = new ListView(this);
		psdEt.addTextChangedListener(new PsdChangedListener());
		userNameEt.addTextChangedListener(new NameChangedListener());
		showAllIv.setOnClickListener(new ShowAll());
		// Switches between visible and hidden password input types, then moves the cursor back to
		// the end of the text.
		showPsdTb.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener()
		{
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked)
			{
				if (isChecked)
				{
					psdEt.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
				}
				else
				{
					psdEt.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
				}
				psdEt.setSelection(psdEt.getText().toString().length());
			}
		});
		// The clear icon shows only while the name field has focus and holds text; losing focus
		// always hides it.
		userNameEt.setOnFocusChangeListener(new View.OnFocusChangeListener()
		{
			@Override
			public void onFocusChange(View v, boolean hasFocus)
			{
				if (!hasFocus)
				{
					deleteNameIv.setVisibility(View.GONE);
				}
				else
				{
					deleteNameIv.setVisibility(View.VISIBLE);
					if (TextUtils.isEmpty(userNameEt.getText().toString()))
					{
						deleteNameIv.setVisibility(View.GONE);
					}
				}
			}
		});
		// Applies the same focus rule to the password field and its clear icon.
		psdEt.setOnFocusChangeListener(new View.OnFocusChangeListener()
		{
			@Override
			public void onFocusChange(View v, boolean hasFocus)
			{
				if (!hasFocus)
				{
					deletePwdIv.setVisibility(View.GONE);
				}
				else
				{
					deletePwdIv.setVisibility(View.VISIBLE);
					if (TextUtils.isEmpty(psdEt.getText().toString()))
					{
						deletePwdIv.setVisibility(View.GONE);
					}
				}
			}
		});
	}

	/**
	 * 初始化气泡
	 */
	private void initPopup()
	{
		// Rebinds the list on every opening so the popup reflects current history. The window
		// itself is built once, with the width loginPupRl has at that moment. Focusable and
		// outside-touchable let a touch outside close it, and onDismiss then resets the arrow
		// state.
		listView.setOnItemClickListener(this);
		mAdapter.setData(list);
		listView.setAdapter(mAdapter);
		if (popupWindow == null)
		{
			popupWindow = new PopupWindow(listView, loginPupRl.getWidth(), ViewGroup.LayoutParams.WRAP_CONTENT, true);
		}
		Drawable drawable = getResources().getDrawable(R.drawable.bg_pupwindow);
		popupWindow.setBackgroundDrawable(drawable);
		popupWindow.setFocusable(true);
		popupWindow.setOutsideTouchable(true);
		popupWindow.setOnDismissListener(this);
	}

	/**
	 * 清空密码
	 */
	public void deletePwd(View v)
	{
		psdEt.setText("");
		deletePwdIv.setVisibility(View.GONE);
	}

	/**
	 * 点击删除帐号
	 */
	public void deleteName(View v)
	{
		userNameEt.setText("");
		deleteNameIv.setVisibility(View.GONE);
	}

	/**
	 * 点击登录
	 */
	public void login(View v)
	{
		// The name is trimmed but the password is not, so spaces stay part of the password. Checks
		// run in order: empty name, a name that is neither a mobile number nor an email, then
		// empty password; only the first failure is reported.
		String name = userNameEt.getText().toString().trim();
		password = psdEt.getText().toString();

		if (TextUtils.isEmpty(name))
		{
			showToast(R.string.login_name_empty_error);
			userNameEt.requestFocus();
		}
		else if (!FormatUtil.isMobileNum(name) && !FormatUtil.isEmail(name))
		{
			showToast(R.string.type_error_account);
		}
		else if (TextUtils.isEmpty(password))
		{
			showToast(R.string.login_pwd_empty_error);
			psdEt.requestFocus();
		}
		else
		{
			entity = new Account();
			entity.account = name;
			// The request carries the lowercase MD5 hex of the password, while the raw text stays
			// in the password field for jobDone.
			entity.password = MD5.getMD5Str(password).toLowerCase(Locale.getDefault());

			// LOGIN_TYPE_APP selects the biz.login branch in both doJob and jobDone.
			uiTaskV2 = new LoginTask(LOGIN_TYPE_APP);
			uiTaskV2.execute(entity);
		}
	}

	/**
	 * 点击注册
	 */
	public void register(View v)
	{
		Intent intent = new Intent(this, RegisterFirstActivity.class);
		startActivity(intent);
	}

	/**
	 * 点击忘记密码
	 */
	public void forgetPwd(View v)
	{
		Intent intent = new Intent(this, ForgetPwdActivity.class);
		startActivity(intent);
	}

	/**
	 * 保存信息
	 */
	private void saveInfo()
	{
		// Keeps the list ordered oldest to newest with no duplicates by moving a name already
		// present to the end. For example, [a, b] plus a becomes [b, a], so onResume prefills a
		// next time. It also writes fixed values for three notification settings through
		// PridanorCache on each successful login.
		String name = userNameEt.getText().toString();

		if (!list.contains(name))
		{
			list.add(name);
		}
		else
		{
			list.remove(name);
			list.add(name);
		}

		PridanorCache.saveTelReceive(this, false);
		PridanorCache.saveVibrator(this, true);
		PridanorCache.saveVoice(this, true);
	}

	/**
	 * 气泡消失事件
	 */
	@Override
	public void onDismiss()
	{
		// Runs on every dismissal, including after an item pick, so the arrow is deselected and
		// the next ShowAll click can show the popup again.
		showAllIv.setSelected(false);
		isPopShow = false;
	}

	/**
	 * 列表点击事件
	 */
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id)
	{
		// position indexes list directly, which matches the data handed to the adapter in
		// initPopup.
		userNameEt.setText(list.get(position));
		userNameEt.setSelection(userNameEt.getText().length());
		popupWindow.dismiss();
	}

	/**
	 * 显示下拉箭头
	 */
	class ShowAll implements View.OnClickListener
	{
		@SuppressLint("NewApi")
		@Override
		public void onClick(View v)
		{
			// The popup is built only when history exists, so with an empty list and no earlier
			// popup nothing appears. isPopShow stops a second click from reshowing a popup that is
			// already open.
			if (!list.isEmpty())
			{
				initPopup();
			}
			if (popupWindow != null && !isPopShow)
			{
				popupWindow.showAsDropDown(loginPupRl, 2, 0);
				showAllIv.setSelected(true);
				isPopShow = true;
			}
		}
	}

	/**
	 * 密码框监听事件
	 */
	class PsdChangedListener implements TextWatcher
	{
		@Override
		public void beforeTextChanged(CharSequence s, int start, int count, int after)
		{
			// Typing in the password hides the name field's clear icon. onTextChanged then shows
			// the password icon, and afterTextChanged hides it again if the field is empty.
			deletePwdIv.setClickable(true);
			deleteNameIv.setVisibility(View.GONE);
		}

		@Override
		public void onTextChanged(CharSequence s, int start, int before, int count)
		{
			deletePwdIv.setVisibility(View.VISIBLE);

		}

		@Override
		public void afterTextChanged(Editable s)
		{
			if (TextUtils.isEmpty(psdEt.getText().toString()))
			{
				deletePwdIv.setVisibility(View.GONE);
			}
		}
	}

	/**
	 * 用户名框监听事件
	 */
	class NameChangedListener implements TextWatcher
	{
		@Override
		public void beforeTextChanged(CharSequence s, int start, int count, int after)
		{
			// Mirrors the password watcher: typing a name hides the password clear icon and shows
			// the name one, unless the name is left empty.
			deleteNameIv.setClickable(true);
			deletePwdIv.setVisibility(View.GONE);
		}

		@Override
		public void onTextChanged(CharSequence s, int start, int before, int count)
		{
			deleteNameIv.setVisibility(View.VISIBLE);
		}

		@Override
		public void afterTextChanged(Editable s)
		{
			String name = s.toString();

			if (TextUtils.isEmpty(name))
			{
				deleteNameIv.setVisibility(View.GONE);
			}
		}
	}

	/**
	 * 再次跳至该页面时得到历史保存值(下拉)
	 */
	@Override
	protected void onResume()
	{
		super.onResume();
		// Replaces the in-memory list with the cached one each time the screen returns. saveInfo
		// appends the latest name, so the last entry is the most recent and prefills the field
		// with the cursor at the end.
		list = PridanorCache.getUserName(this);

		if (list != null && !list.isEmpty())
		{
			userNameEt.setText(list.get(list.size() - 1));
			userNameEt.setSelection(userNameEt.getText().length());
		}
	}

	/** 隐藏键盘事件 */
	public void onClick(View v)
	{
		// Only taps on the root layout hide the keyboard.
		switch (v.getId())
		{
		case R.id.rl_login_page:
			hideKeyboard(v);
			break;
		}
	}

	/**
	 * 登录任务
	 * 
	 * @FileName LoginActivity.java
	 * 
	 */
	private class LoginTask extends UIConsumingTaskV2<Account, ResultEntityV2<Account>>
	{
		private AccountBiz biz = new AccountBiz();
		private int requestType;

		public LoginTask(int requestType)
		{
			this.requestType = requestType;
		}

		@Override
		protected void jobPre()
		{
			showCustomLoading();
		}

		@Override
		protected ResultEntityV2<Account> doJob(Account entity)
		{
			// Only LOGIN_TYPE_APP makes a request. Any other type returns null, which jobDone
			// never reads because it also handles only LOGIN_TYPE_APP.
			ResultEntityV2<Account> result = null;
			switch (requestType)
			{
			case LOGIN_TYPE_APP:
				result = biz.login(entity);
				break;
			}
			return result;
		}

		@Override
		protected void updateProgress(Account entity)
		{
		}

		@Override
		protected void jobDone(ResultEntityV2<Account> result)
		{
			hideCustomLoading();
			switch (requestType)
			{
			case LOGIN_TYPE_APP:
				if (result.rcode == AppConstants.RCODE_SUCCESS)
				{
					// saveInfo runs first so the history saved by saveLoginedInfo already includes
					// this name.
					saveInfo();

					PridanorCache.saveLoginedInfo(getApplicationContext(), list);

					// The saved Account is the data returned by the request, given the submitted
					// account name and a password derived from the raw text through DigestUtil and
					// Base64.
					Account account = result.data;
					account.id = result.data.id;
					account.account = entity.account;
					account.password = Base64.encodeBytes(DigestUtil.md5(DigestUtil.md5Hex(password)));

					PridanorCache.saveLoginInfo(LoginActivity.this, account);

					startActivity(new Intent(LoginActivity.this, MainActivity.class));
				}
				else
				{
					hideCustomLoading();
					showErrorMsg(result.rcode, result.resultMsg);
				}

				break;
			}
		}

		@Override
		protected void doCancel()
		{
			// Cancels this task's request and clears uiTaskV2 so the activity no longer refers to
			// the cancelled task.
			if (biz != null)
			{
				biz.cancel();
			}
			uiTaskV2 = null;
		}
	}
}
