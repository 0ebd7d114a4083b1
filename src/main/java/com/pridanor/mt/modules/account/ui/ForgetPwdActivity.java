/*
 * Runs password recovery by phone: the user enters a mobile number, asks for a verification code,
 * then submits the number and code to be checked. Both requests go through UIConsumingTaskV2
 * subclasses that call AccountBiz in doJob and handle the result in jobDone, with a loading
 * indicator shown around each call. getCode and ValidateCode each put a fresh Account in the
 * inherited entity field and keep the running task in uiTaskV2. A successful code request starts a
 * one-second countdown on myHandler that disables the code button and swaps the helper texts until
 * it runs out. A successful check opens ReinstallPwdActivity with the phone number as an extra.
 */
package com.pridanor.mt.modules.account.ui;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.InputType;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.pridanor.mt.R;
import com.pridanor.mt.common.entity.Account;
import com.pridanor.mt.common.intf.ui.DGBaseActivity;
import com.pridanor.mt.common.utils.ActivityManagerUtil;
import com.pridanor.mt.common.utils.FormatUtil;
import com.pridanor.mt.modules.account.biz.AccountBiz;
import com.pridanor.ua.common.entity.ResultEntityV2;
import com.pridanor.ua.common.intf.ui.UIConsumingTaskV2;
import com.pridanor.ua.common.intf.ui.afinal.annotation.view.ViewInject;
import com.pridanor.ua.common.utils.log.LogUtil;
import com.pridanor.ua.common.constants.AppConstants;

/**
 * Activity - 忘记密码
 * 
 */
public class ForgetPwdActivity extends DGBaseActivity<Account>
{
	/**
	 * Intent extra key under which the checked phone number is passed to ReinstallPwdActivity.
	 */
	public static final String ACCOUNT_MOBILEPHONE = "1";

	private static final String TAG = ForgetPwdActivity.class.getSimpleName();

	/**
	 * Phone number field; onCreate gives it the phone input type, as it does for the code field.
	 */
	@ViewInject(id = R.id.et_forget_register_phone)
	private EditText phoneEt;

	/** 验证码输入框 */
	@ViewInject(id = R.id.et_forget_test_code)
	private EditText codeEt;

	/** 获取验证码按钮 */
	@ViewInject(id = R.id.bt_forget_get_test_code, click = "getCode")
	private Button getCodeBtn;

	/** 下一步按钮 */
	@ViewInject(id = R.id.bt_forget_next_step, click = "nextStep")
	private Button nextBtn;

	/**
	 * These three labels are switched to their countdown texts by timeReduce and restored by
	 * timeUp.
	 */
	@ViewInject(id = R.id.tv_email_member)
	private TextView emailMemberEt;

	@ViewInject(id = R.id.tv_find_by_net)
	private TextView findByNetTt;

	@ViewInject(id = R.id.tv_findpassword_back)
	private TextView passwordBackTt;

	/** HANDLER */
	private Handler myHandler = new Handler();

	/** 一分钟读秒 */
	private int time = 60;

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		ActivityManagerUtil.getInstance().addActivity(this);
		setContentLayout(R.layout.dg_forget_password_activity);
		setTitleView(R.string.forget_password, null, null);
		backBtn.setVisibility(View.VISIBLE);
		rightIv.setVisibility(View.GONE);
		phoneEt.setInputType(InputType.TYPE_CLASS_PHONE);
		codeEt.setInputType(InputType.TYPE_CLASS_PHONE);
	}

	/**
	 * 下一步
	 */
	public void nextStep(View v)
	{
		// Both inputs are trimmed first. The checks run in order (empty phone, phone format, empty
		// code), and only the first failure is reported.
		String phone = phoneEt.getText().toString().trim();
		String code = codeEt.getText().toString().trim();

		if (TextUtils.isEmpty(phone))
		{
			showToast(R.string.empty_error_phone);
			phoneEt.requestFocus();
		}
		else if (!FormatUtil.isMobileNum(phone))
		{
			showToast(R.string.type_error_phone);
		}
		else if (TextUtils.isEmpty(code))
		{
			showToast(R.string.empty_error_code);
			codeEt.requestFocus();
		}
		else
		{
			ValidateCode(phone, code);
		}
	}

	/**
	 * 验证码检验
	 * 
	 * @param phone
	 *            验证手机号
	 * @param code
	 *            手机验证码
	 */
	public void ValidateCode(String phone, String code)
	{
		// Replaces the inherited entity with a new Account; jobDone later reads the phone back
		// from this same field when it builds the intent.
		entity = new Account();
		entity.mobilePhone = phone;
		entity.verificationCode = code;// 手机验证码

		uiTaskV2 = new ValidateCodeTask();
		uiTaskV2.execute(entity);
	}

	/**
	 * 获取验证码
	 */
	public void getCode(View v)
	{
		String phone = phoneEt.getText().toString();

		if (TextUtils.isEmpty(phone))
		{
			showToast(R.string.empty_error_phone);
			phoneEt.requestFocus();
		}
		else if (!FormatUtil.isMobileNum(phone))
		{
			showToast(R.string.type_error_phone);
			phoneEt.requestFocus();
		}
		else
		{
			// Only a non-empty number that passes FormatUtil.isMobileNum is sent, with codeType
			// fixed at 2 for this request.
			entity = new Account();
			entity.mobilePhone = phone;
			entity.codeType = 2;

			uiTaskV2 = new GetVerificationCodeTask();
			uiTaskV2.execute(entity);
		}
	}

	/** 点击“返回”按钮 */
	@Override
	public void onBack(View v)
	{
		finish();
	}

	@Override
	protected void onDestroy()
	{
		// Drops any pending countdown tick so the runnable stops updating this activity's views
		// once it is destroyed.
		myHandler.removeCallbacksAndMessages(null);
		super.onDestroy();
	}

	/** 重新设置视图 */
	public void timeUp()
	{
		// Ends the countdown by re-enabling the button and restoring its look and the helper
		// texts. It resets time to 60 so the next request counts from the start.
		getCodeBtn.setClickable(true);
		getCodeBtn.setBackgroundResource(R.drawable.bt_login1);
		getCodeBtn.setText(R.string.get_test_code);
		emailMemberEt.setText(R.string.email_member);
		findByNetTt.setText(R.string.find_by_net);
		passwordBackTt.setVisibility(View.VISIBLE);
		time = 60;
	}

	/** 倒计时减一秒并刷新视图 */
	public void timeReduce()
	{
		// Runs once per tick and decrements before display, so the first tick shows 59. The button
		// stays unclickable, which blocks new code requests while counting.
		time--;
		getCodeBtn.setClickable(false);
		getCodeBtn.setBackgroundResource(R.drawable.ic_bt_gray);
		getCodeBtn.setText(getResources().getString(R.string.time_up_count, String.valueOf(time)));
		emailMemberEt.setText(R.string.find_by_net1);
		findByNetTt.setText(R.string.find_password_back1);
		passwordBackTt.setVisibility(View.GONE);
	}
	/**
	 * 验证码检验任务
	 * 
	 * @FileName ForgetPwdActivity.java
	 * 
	 */
	private class ValidateCodeTask extends UIConsumingTaskV2<Account, ResultEntityV2<Account>>
	{
		/**
		 * Each task instance makes its own AccountBiz, so doCancel cancels only this request.
		 */
		private AccountBiz biz = new AccountBiz();

		@Override
		protected void jobPre()
		{
			showCustomLoading();
		}

		@Override
		protected ResultEntityV2<Account> doJob(Account entity)
		{
			return biz.validateCode(entity);
		}

		@Override
		protected void updateProgress(Account entity)
		{
		}

		@Override
		protected void jobDone(ResultEntityV2<Account> result)
		{
			hideCustomLoading();
			// Only RCODE_SUCCESS opens the next screen; any other code is passed with its message
			// to showErrorMsg.
			if (result.rcode == AppConstants.RCODE_SUCCESS)
			{
				// 验证码检验成功
				Intent intent = new Intent(ForgetPwdActivity.this, ReinstallPwdActivity.class);
				// The phone comes from the activity's entity, which ValidateCode set before
				// starting this task.
				intent.putExtra(ACCOUNT_MOBILEPHONE, ForgetPwdActivity.this.entity.mobilePhone);
				startActivity(intent);
				LogUtil.i(TAG, result.resultMsg);
			}
			else
			{
				showErrorMsg(result.rcode, result.resultMsg);
			}

		}

		@Override
		protected void doCancel()
		{
			biz.cancel();
		}
	}

	/**
	 * 获取验证码任务
	 * 
	 * @FileName ForgetPwdActivity.java
	 * 
	 */
	private class GetVerificationCodeTask extends UIConsumingTaskV2<Account, ResultEntityV2<Account>>
	{
		private AccountBiz biz = new AccountBiz();

		@Override
		protected void jobPre()
		{
			showCustomLoading();
		}

		@Override
		protected ResultEntityV2<Account> doJob(Account entity)
		{
			return biz.getVerificationCode(entity);
		}

		@Override
		protected void updateProgress(Account entity)
		{
		}

		@Override
		protected void jobDone(ResultEntityV2<Account> result)
		{
			hideCustomLoading();
			if (result.rcode == AppConstants.RCODE_SUCCESS)
			{
				showToast(result.resultMsg);
				// Countdown loop: the runnable runs at once, then requeues itself every 1000 ms
				// before checking time. Ticks at 0 s through 59 s take time from 60 down to 0. The
				// tick at 60 s sees time < 1, removes the queued repost and calls timeUp.
				myHandler.post(new Runnable() {
					@Override
                    public void run()
					{
						myHandler.postDelayed(this, 1000);
						if (time < 1)
						{
							// The repost above is already queued, so without this removal the loop
							// would keep running after timeUp.
							myHandler.removeCallbacks(this);
							timeUp();
						}
						else
						{
							timeReduce();
						}
                    }
				});
			}
			else
			{
				showErrorMsg(result.rcode, result.resultMsg);
			}

		}

		@Override
		protected void doCancel()
		{
			biz.cancel();
		}
	}
	
	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) 
	{
		if (ev.getAction() == MotionEvent.ACTION_DOWN) 
		{
			View v = getCurrentFocus();
			// On each press, FormatUtil.isShouldHideInput decides from the focused view and the
			// event whether to hide the soft keyboard. The event goes to super either way, so
			// normal touch handling continues.
			boolean _focus = FormatUtil.isShouldHideInput(v, ev);
			if (_focus) 
			{
				InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);  
		        if (imm != null) 
		        {  
		            imm.hideSoftInputFromWindow(v.getWindowToken(), 0);  
		        }  
			}
			return super.dispatchTouchEvent(ev);  
		}
		return super.dispatchTouchEvent(ev);  
	}
}
