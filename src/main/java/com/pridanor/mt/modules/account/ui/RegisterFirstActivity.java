/*
 * Runs the first registration step, where the user enters a phone number, requests a verification
 * code for it, and then submits the code. getCode and nextStep are bound as click handlers through
 * ViewInject. Each checks the phone text (and, for nextStep, the code text) and the agreement flag
 * before it starts a background UIConsumingTaskV2. A successful code request starts a 60-second
 * countdown on myHandler, which locks the request button and hides the agreement row until timeUp
 * restores them. A successful validation opens RegisterSecondActivity with the phone number. The
 * click handlers, the tasks and the countdown all share the time counter, the isCheck flag and the
 * mobilePhone field.
 */
package com.pridanor.mt.modules.account.ui;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.InputType;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.TextView;

import com.pridanor.mt.R;
import com.pridanor.mt.common.entity.Account;
import com.pridanor.mt.common.intf.ui.DGBaseActivity;
import com.pridanor.mt.common.utils.ActivityManagerUtil;
import com.pridanor.mt.common.utils.FormatUtil;
import com.pridanor.mt.modules.account.biz.AccountBiz;
import com.pridanor.mt.modules.home.ui.CommonWebviewActivity;
import com.pridanor.ua.common.entity.ResultEntityV2;
import com.pridanor.ua.common.intf.ui.UIConsumingTaskV2;
import com.pridanor.ua.common.intf.ui.afinal.annotation.view.ViewInject;
import com.pridanor.ua.common.constants.AppConstants;

public class RegisterFirstActivity extends DGBaseActivity<Account> {
	
	@ViewInject(id=R.id.et_register_acount_name)
	private EditText phoneEt;
	
	@ViewInject(id=R.id.et_test_code)
	private EditText codeEt;
	
	@ViewInject(id=R.id.rb_agree_useragreement)
	private RadioButton useragreementRbn;
	
	@ViewInject(click="getCode",id=R.id.bt_get_test_code)
	private Button getCodeBtn;
	
	@ViewInject(click="nextStep",id=R.id.bt_next)
	private Button nextBtn;
	
	@ViewInject(click="openAgreement",id=R.id.tv_user_agreement)
	private TextView userAgreementTv;
	
	@ViewInject(click="openAgreement",id=R.id.tv_user_agreement1)
	private TextView userAgreement1Tv;
	
	@ViewInject(click="openAgreement",id=R.id.tv_user_agreement2)
	private TextView userAgreement2Tv;
	
	@ViewInject(id=R.id.ll_agree)
	private LinearLayout agreeLl;
	
	/**
	 * Runs the countdown runnable posted from GetVerificationCodeTask.jobDone; onDestroy clears
	 * every pending callback on it so that no tick updates views after the activity is gone.
	 */
	private Handler myHandler = new Handler();
	
	/**
	 * Seconds left in the resend countdown; timeReduce decrements it before showing it and timeUp
	 * puts it back to 60, so each new countdown starts from 60.
	 */
	int time = 60;
	
	/**
	 * Phone number as typed at the latest nextStep click, read later by ValidateCodeTask.jobDone
	 * to pass to the next screen; it is stored before validation, so it is set even when a check
	 * then fails.
	 */
	private String mobilePhone;
	
	/**
	 * Agreement acceptance as this activity tracks it; getCode and nextStep both stop with a toast
	 * while it is false. It starts true to match the selected state set in onCreate.
	 */
	private boolean isCheck = true;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		ActivityManagerUtil.getInstance().addActivity(this);
		setContentLayout(R.layout.dg_register_first_activity);
		setTitleView(R.string.register, null, null);
		rightIv.setVisibility(View.GONE);
		
		// Both fields use the phone input type, so the code field also opens the phone keypad.
		phoneEt.setInputType(InputType.TYPE_CLASS_PHONE);
		codeEt.setInputType(InputType.TYPE_CLASS_PHONE);
		
		// The button's selected state, not its checked state, mirrors isCheck; each click flips
		// the flag and copies it to the selected state, so the control toggles on and off, which a
		// RadioButton's checked state does not do on repeated clicks.
		useragreementRbn.setSelected(true);
		useragreementRbn.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				isCheck = !isCheck;
				useragreementRbn.setSelected(isCheck);
			}
		});
	}
	
	
	//打开对应的协议页面
	public void openAgreement(View view){
		
		Intent intent = new Intent(this, CommonWebviewActivity.class);
		// Stays empty if the clicked view is none of the three agreement texts; each case pairs an
		// address with a webview type number that is sent under a separate extra.
		String url = "";
		switch (view.getId()) {
		case R.id.tv_user_agreement:
			url = "http://www.agreements.example/mvc/web/yhxy.html";
			intent.putExtra("commonwebview.webview.type", 1004);
			break;

		case R.id.tv_user_agreement1:
			url = "http://www.agreements.example/mvc/web/fwxy.html";
			intent.putExtra("commonwebview.webview.type", 1005);
			break;

		case R.id.tv_user_agreement2:
			url = "http://www.agreements.example/mvc/web/sfxy.html";
			intent.putExtra("commonwebview.webview.type", 1006);
			break;
		}
		
		intent.putExtra("CommonWebview.link.url", url);
		
		startActivity(intent);
	}

	/**
	 * Checks, in order, that the phone is non-empty, that FormatUtil accepts it as a mobile number
	 * and that the agreement is accepted; the first failure shows its toast and returns, and only
	 * when all pass is the code request started with codeType 1.
	 */
	public void getCode(View v){
		
		String phoneStr = phoneEt.getText().toString().trim();
		
		if(TextUtils.isEmpty(phoneStr)){
			showToast(R.string.empty_error_phone);
			return ;
		}
		if(!FormatUtil.isMobileNum(phoneStr)){
			showToast(R.string.type_error_phone);
			return ;
		}
		if(!isCheck){
			showToast(R.string.check_agree_userment1);
			return ;
		}
		
		Account account = new Account();
		account.mobilePhone = phoneStr;
		account.codeType = 1;
		new GetVerificationCodeTask().execute(account);
	}
	
	/**
	 * Same phone and agreement checks as getCode plus a non-empty code check, each failure showing
	 * its own toast; the trimmed phone and code go to the server in the inherited entity.
	 */
	public void nextStep(View v){
		
		String codeStr = codeEt.getText().toString().trim();
		String phoneStr = phoneEt.getText().toString().trim();
		
		mobilePhone = phoneStr;
		
		if(TextUtils.isEmpty(phoneStr)){
			showToast(R.string.empty_error_phone);
			return ;
		}
		if(!FormatUtil.isMobileNum(phoneStr)){
			showToast(R.string.type_error_phone);
			return ;
		}
		if(TextUtils.isEmpty(codeStr)){
			showToast(R.string.empty_error_code);
			return ;
		}
		if(!isCheck){
			showToast(R.string.check_agree_userment);
			return ;
		}
		
		entity = new Account();
		entity.mobilePhone = phoneStr;
		entity.verificationCode = codeStr;
		
		// uiTaskV2 is inherited; storing the task there lets onDestroy cancel it.
		uiTaskV2 =  new ValidateCodeTask();
		uiTaskV2.execute(entity);
	}
	
	//获取验证码
	private class GetVerificationCodeTask extends
			UIConsumingTaskV2<Account, ResultEntityV2<Account>> {

		private AccountBiz biz = new AccountBiz();

		@Override
		protected void jobPre() {
			showCustomLoading();
		}

		@Override
		protected ResultEntityV2<Account> doJob(Account entity) {
			return biz.getVerificationCode(entity);
		}

		@Override
		protected void updateProgress(Account entity) {}

		@Override
		protected void jobDone(ResultEntityV2<Account> result) {
			hideCustomLoading();
			
			if (result.rcode == AppConstants.RCODE_SUCCESS) {
				showToast(result.resultMsg);
				// The runnable reposts itself one second ahead before checking time, so it ticks
				// every second: with time at 60 the first run happens at once and shows 59, the
				// run at 59 s shows 0, and the run at 60 s finds time below 1, removes the
				// callback it just reposted and calls timeUp.
				myHandler.post(new Runnable() {

					@Override
					public void run() {
						myHandler.postDelayed(this, 1000);

						if (time < 1) {
							myHandler.removeCallbacks(this);
							timeUp();
						} else {
							timeReduce();
						}
					}
				});
			} else {
				showErrorMsg(result.rcode, result.resultMsg);
			}
		}

		@Override
		protected void doCancel() {
			biz.cancel();
		}
	}
	
	//验证验证码
	private class ValidateCodeTask extends
	UIConsumingTaskV2<Account, ResultEntityV2<Account>> {
		
		private AccountBiz biz = new AccountBiz();
		
		@Override
		protected void jobPre() {
			showCustomLoading();
		}
		
		@Override
		protected ResultEntityV2<Account> doJob(Account entity) {
			return biz.validateCode(entity);
		}
		
		@Override
		protected void updateProgress(Account entity) {
		}
		
		@Override
		protected void jobDone(ResultEntityV2<Account> result) {
			hideCustomLoading();
			
			if (result.rcode == AppConstants.RCODE_SUCCESS) {
				// The phone number passed on comes from the mobilePhone field set in nextStep, not
				// from the server result.
				Intent intent  = new Intent(RegisterFirstActivity.this,RegisterSecondActivity.class);
				intent.putExtra("mobilePhone", mobilePhone);
				startActivity(intent);
			} else {
				showErrorMsg(result.rcode, result.resultMsg);
			}
		}
		
		@Override
		protected void doCancel() {
			biz.cancel();
		}
	}

	@Override
	public void onBack(View v) {
		finish();
	}
	
	/**
	 * Ends the countdown by re-enabling the request button with its normal background and text,
	 * showing the agreement row again and resetting time to 60 for the next request.
	 */
	public void timeUp(){
		getCodeBtn.setClickable(true);
		getCodeBtn.setBackgroundResource(R.drawable.bt_login1);
		getCodeBtn.setText(R.string.get_test_code);
		agreeLl.setVisibility(View.VISIBLE);
		time = 60;
	}

	/**
	 * Decrements before display, so the text shows the seconds left after this tick; the button is
	 * made unclickable so that getCode cannot start a second countdown while this one runs.
	 */
	public void timeReduce(){
		time--;
		getCodeBtn.setClickable(false);
		getCodeBtn.setBackgroundResource(R.drawable.ic_bt_gray);
		getCodeBtn.setText(getResources().getString(R.string.time_up_count, String.valueOf(time)));
		agreeLl.setVisibility(View.GONE);
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// A null token removes all pending callbacks and messages, which stops a running
		// countdown; the task cancelled is whichever one nextStep last stored in uiTaskV2.
		myHandler.removeCallbacksAndMessages(null);
		if (uiTaskV2 != null) {
			uiTaskV2.cancel();
		}
	}
}
