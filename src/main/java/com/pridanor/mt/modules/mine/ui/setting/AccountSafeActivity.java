/*
 * Shows the signed-in user's account and security details. onCreate sets the layout and title,
 * then getMyInfo builds a request holding the cached login token and runs GetMyInfoTask, whose
 * doJob asks AccountBiz for the account. On success jobDone stores the returned Account and
 * initData copies its fields into the text views; on failure the error code and message are shown
 * instead. The two password rows open the pay-password and login-password screens.
 */
package com.pridanor.mt.modules.mine.ui.setting;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.pridanor.mt.R;
import com.pridanor.mt.common.cache.PridanorCache;
import com.pridanor.mt.common.entity.Account;
import com.pridanor.mt.common.intf.ui.DGBaseActivity;
import com.pridanor.mt.modules.account.biz.AccountBiz;
import com.pridanor.ua.common.entity.ResultEntityV2;
import com.pridanor.ua.common.intf.ui.UIConsumingTaskV2;
import com.pridanor.ua.common.intf.ui.afinal.annotation.view.ViewInject;
import com.pridanor.ua.common.constants.AppConstants;

/**
 * 账号与安全
 */
public class AccountSafeActivity extends DGBaseActivity<Account> {

	@ViewInject(id = R.id.tv_account_safe_name)
	private TextView nameTv;
	@ViewInject(id = R.id.tv_account_safe_area)
	private TextView areaTv;
	@ViewInject(id = R.id.tv_account_safe_company)
	private TextView companyTv;
	@ViewInject(id = R.id.tv_account_safe_email)
	private TextView emailTv;
	@ViewInject(id = R.id.tv_account_safe_home_phone)
	private TextView homePhoneTv;
	@ViewInject(id = R.id.tv_account_safe_mobile_phone)
	private TextView mobilePhoneTv;
	@ViewInject(id = R.id.tv_account_safe_face_book)
	private TextView faceBookTv;
	@ViewInject(id = R.id.tv_account_safe_qq)
	private TextView qqTv;
	@ViewInject(id = R.id.tv_account_safe_wei_xin_no)
	private TextView weiXinTv;
	@ViewInject(id = R.id.rl_account_login_pwd)
	private RelativeLayout loginPwdRl;
	@ViewInject(id = R.id.rl_account_pay_pwd)
	private RelativeLayout PayPwdRl;
	@ViewInject(click = "payPwd", id = R.id.tv_account_safe_pay_pwd)
	private TextView payPwdTv;
	@ViewInject(click = "modifyPwd", id = R.id.tv_account_safe_login_pwd)
	private TextView loginPwdTv;
	/**
	 * Holds the empty Account made in onCreate until GetMyInfoTask succeeds and replaces it with
	 * the server's Account. initData is only called after that replacement.
	 */
	private Account account ;
	private AccountBiz biz ;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentLayout(R.layout.dg_mine_account_safe_activity);
		this.setTitleView(R.string.account_and_safe, null, null);
		// biz must exist before getMyInfo runs, because the task's doJob calls it.
		biz = new AccountBiz() ;
		account = new Account() ;
		getMyInfo();
	}

	public void payPwd(View view) {
		Intent intent = new Intent(this, ModifyPayPwdActivity.class);
		startActivity(intent);

	}

	public void modifyPwd(View view) {
		Intent intent = new Intent(this, ModifyPwdActivity.class);
		startActivity(intent);
	}

	@Override
	public void onBack(View view) {
		this.finish();
	}
	
	/**
	 * 获取账号信息
	 */
	public void getMyInfo(){
		// The request sets only loginToken, read from the cached login info. The entity and
		// uiTaskV2 fields come from the base class.
		entity = new Account();
		entity.loginToken = PridanorCache.getLoginInfo(this).loginToken;
		uiTaskV2 = new GetMyInfoTask();
		uiTaskV2.execute(entity);
	}
	
	/**
	 * 初始化账号数据
	 */
	public void initData(){
		// Must run after account holds the server result. The two password rows get a fixed
		// placeholder string, not any password value.
		nameTv.setText(account.fullName);
		emailTv.setText(account.email);
		mobilePhoneTv.setText(account.mobilePhone);
		homePhoneTv.setText(account.contactPhone);
		companyTv.setText(account.companyName);
		areaTv.setText(account.address);
		faceBookTv.setText(account.fax);
		qqTv.setText(account.qq);
		weiXinTv.setText(account.weChat);
		loginPwdTv.setText(R.string.unsee_pwd);
		payPwdTv.setText(R.string.unsee_pwd);
	}

	/**
	 * jobPre shows the loading indicator and jobDone hides it before it checks the result, so the
	 * indicator clears on both success and failure.
	 */
	class GetMyInfoTask extends UIConsumingTaskV2<Account,ResultEntityV2<Account>>{

		@Override
		protected void updateProgress(Account entity) {
			
		}

		@Override
		protected ResultEntityV2<Account> doJob(Account requestData) {
			return biz.get(requestData);
		}

		@Override
		protected void doCancel() {
			
		}

		@Override
		protected void jobDone(ResultEntityV2<Account> result) {
			hideCustomLoading();
			// Only RCODE_SUCCESS counts as success. Any other code goes to showErrorMsg, and the
			// views keep their layout values.
			if(result.rcode == AppConstants.RCODE_SUCCESS){
				account = result.data;
				initData();
			}else{
				showErrorMsg(result.rcode, result.resultMsg);
			}
		}

		@Override
		protected void jobPre() {
			showCustomLoading();
		}
		
	}
}
