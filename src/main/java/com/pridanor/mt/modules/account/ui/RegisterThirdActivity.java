/*
 * Third registration step: it receives the Account built by the previous screen, lets the user
 * choose buyer or seller and enter a company name, then registers and logs in. nextStep validates
 * the name and role, copies the phone, the MD5-hashed password, the name and the role into a new
 * entity, and runs RegisterTask. On rcode 0 that task calls login, which runs LoginTask with the
 * same phone and hash. A successful login saves the returned account and opens
 * RegisterFourthActivity. The loading dialog that RegisterTask opens stays visible until LoginTask
 * finishes.
 */
package com.pridanor.mt.modules.account.ui;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.pridanor.mt.R;
import com.pridanor.mt.common.cache.PridanorCache;
import com.pridanor.mt.common.entity.Account;
import com.pridanor.mt.common.intf.ui.DGBaseActivity;
import com.pridanor.mt.common.utils.ActivityManagerUtil;
import com.pridanor.mt.modules.account.biz.AccountBiz;
import com.pridanor.ua.common.entity.ResultEntityV2;
import com.pridanor.ua.common.intf.ui.UIConsumingTaskV2;
import com.pridanor.ua.common.intf.ui.afinal.annotation.view.ViewInject;
import com.pridanor.ua.common.utils.encryption.MD5;

import java.util.Locale;

public class RegisterThirdActivity extends DGBaseActivity<Account> {
    
    @ViewInject(id=R.id.iv_buy)	private ImageView buyerIv;
    @ViewInject(id=R.id.tv_buy_desc)	private TextView descBuyTv;
    @ViewInject(id=R.id.iv_sell)	private ImageView sellerIv;
    @ViewInject(id=R.id.tv_sell_desc)	private TextView descSellTv;
    @ViewInject(id=R.id.tv_empty)	private TextView emptyTv;
    @ViewInject(id=R.id.et_input_company_name)	private EditText nameEt;
    @ViewInject(click="nextStep", id=R.id.bt_third_next_step)	private Button nextBtn;
    
    private Account account;
    /**
     * These flags record that a role icon has been tapped; nextStep refuses to continue while both
     * are false.
     */
    private boolean isbuycheck = false;
    private boolean issellcheck = false;
    /**
     * Public and static, so the trimmed name from the latest nextStep is held on the class rather
     * than on the instance.
     */
    public static String companyName;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        /** 添加Activity到堆栈 */
        ActivityManagerUtil.getInstance().addActivity(this);
        setContentLayout(R.layout.dg_register_third_activity);
        setTitleView(R.string.register, null, null);
        rightIv.setVisibility(View.GONE);
        backBtn.setVisibility(View.VISIBLE);
        
        //获取传入的account对象
        account = (Account) getIntent().getExtras().get("Account");
        
        //买家被选择时事件
        buyerIv.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Tapping either role hides emptyTv.
				emptyTv.setVisibility(View.GONE);
				if(isbuycheck){
					buyerIv.setImageResource(R.drawable.ic_buy_uncheck);
					descBuyTv.setVisibility(View.GONE);
					isbuycheck = false;
				}
				// Whatever the earlier state, a tap ends with the buyer icon checked, the seller
				// icon unchecked, the buyer description shown and roleType 0.
				buyerIv.setImageResource(R.drawable.ic_buy_check);
				sellerIv.setImageResource(R.drawable.ic_sell_uncheck);
				descBuyTv.setVisibility(View.VISIBLE);
				descSellTv.setVisibility(View.GONE);
				isbuycheck = true;
				account.roleType = 0;
			}
		});
        
        //卖家被选择时事件
        sellerIv.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				emptyTv.setVisibility(View.GONE);
				if(issellcheck){
					sellerIv.setImageResource(R.drawable.ic_sell_uncheck);
					descSellTv.setVisibility(View.GONE);
					issellcheck = false;
				}
				// Mirrors the buyer handler, ending with the seller icon checked and roleType 1,
				// so roleType keeps whichever role was tapped last.
				sellerIv.setImageResource(R.drawable.ic_sell_check);
				buyerIv.setImageResource(R.drawable.ic_buy_uncheck);
				descSellTv.setVisibility(View.VISIBLE);
				descBuyTv.setVisibility(View.GONE);
				issellcheck = true;
				account.roleType = 1;
			}
		});
    }
    
    /** 点击完成(注册 第四步) */
    public void nextStep(View v) {
    	
		// The name is trimmed before checking, so a name of only spaces counts as empty.
		companyName = nameEt.getText().toString().trim();
		
    	// Checks stop at the first failure: empty name, then more than 30 characters, then no role
    	// chosen. A 30-character name passes and a 31-character name fails.
    	if (TextUtils.isEmpty(companyName)) {
			showToast(R.string.empty_company_name);
		}else if(companyName.length()>30){
			showToast(R.string.error_company_name_length);
		}else if( !isbuycheck && !issellcheck) {
    		showToast(R.string.choose_id);
    	}else{
    		// A fresh entity is built for the request, so only these four fields are sent rather
    		// than the whole passed-in account.
    		entity = new Account();
    		//设置输入的公司名称、手机号、以及设置的密码、账号身份判断
    		entity.mobilePhone = account.mobilePhone;
    		// The password is sent as its lowercased MD5 string. login hashes it the same way, so
    		// the login credentials match the ones just registered.
    		entity.password = MD5.getMD5Str(account.password).toLowerCase(Locale.getDefault());
    		entity.companyName = companyName;
    		entity.roleType = account.roleType;
			// RegisterTask is kept in uiTaskV2; its doCancel forwards to biz.cancel.
			uiTaskV2 = new RegisterTask();
			uiTaskV2.execute(entity);
    	}
    }
    
    
    /** 完成注册(注册成功后随之登录) */
	class RegisterTask extends UIConsumingTaskV2<Account, ResultEntityV2<Account>> {
		
		/**
		 * Each task creates its own AccountBiz, and doCancel cancels only that one.
		 */
		private AccountBiz biz = new AccountBiz();

		@Override
		protected void jobPre() {
			showCustomLoading();
		}
		@Override
		protected ResultEntityV2<Account> doJob(Account entity) {
			return biz.regist(entity);
		}
		@Override
		protected void jobDone(ResultEntityV2<Account> result) {
			// On success (rcode 0) the loading dialog stays up because login continues with
			// LoginTask, which hides it.
			if(0 == result.rcode){
				showToast(R.string.success_register);
				login();
			}else{
				showErrorMsg(result.rcode, result.resultMsg);
				hideCustomLoading();
			}
		}
		@Override
		protected void updateProgress(Account entity) {
			
		}
		@Override
		protected void doCancel() {
			biz.cancel();
		}
		
	}
	
	/** 登录(使用注册的账号自动登录) */
	public void login(){
		// Login puts the phone number in the account field, not in mobilePhone, together with the
		// same hash used for registration.
		entity = new Account();
		entity.account = account.mobilePhone;
		entity.password = MD5.getMD5Str(account.password).toLowerCase(Locale.getDefault());
		// Replaces RegisterTask in uiTaskV2 with the login task.
		uiTaskV2 = new LoginTask();
		uiTaskV2.execute(entity);
	}
	
	/** 用户登陆 */
	private class LoginTask extends
			UIConsumingTaskV2<Account, ResultEntityV2<Account>> {

		private AccountBiz biz = new AccountBiz();

		@Override
		protected void jobPre() {
		}

		@Override
		protected ResultEntityV2<Account> doJob(Account entity) {
			return biz.login(entity);
		}

		@Override
		protected void jobDone(ResultEntityV2<Account> result) {
			hideCustomLoading();
			if (0 == result.rcode) {
				showToast("登录成功！");
				Account loginAccount = result.data;
				// The returned account is given the login name and hash from the entity field set
				// in login before it is saved.
				loginAccount.account = entity.account;
				loginAccount.password = entity.password;
				// SplashActivity checks this saved login info to decide between MainActivity and
				// VisitorHomeActivity.
				PridanorCache.saveLoginInfo(RegisterThirdActivity.this, loginAccount);
				Intent intent = new Intent(RegisterThirdActivity.this, RegisterFourthActivity.class);
				intent.putExtra("Account", loginAccount);
				startActivity(intent);
				// Finishing here keeps this screen from reappearing when the user goes back from
				// the fourth step.
				finish();
			} else {
				showErrorMsg(result.rcode, result.resultMsg);
				hideCustomLoading();
			}
		}

		@Override
		protected void updateProgress(Account entity) {

		}

		@Override
		protected void doCancel() {
			// Clears uiTaskV2 before cancelling the request.
			uiTaskV2 = null;
			biz.cancel();
		}

	}
	
	@Override
	public void onBack(View v) {
		finish();
	}

}
