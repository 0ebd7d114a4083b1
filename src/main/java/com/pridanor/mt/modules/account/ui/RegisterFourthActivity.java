/*
 * Shows the last registration screen, which displays the user's real-name, capital and land
 * verification statuses and opens the verification screen for each. On every resume it fetches the
 * statuses through a chain of background tasks. The real-name task runs first; when the cached
 * login's roleType is 1 it starts the capital task, which then starts the land task, each from its
 * jobDone. The loading indicator shown by the first task stays up until the chain ends or a
 * request fails. Each fetched entity is kept in a field and handed to the matching screen when its
 * row is clicked. Back, by button or key, goes to MainActivity.
 */
package com.pridanor.mt.modules.account.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.pridanor.mt.R;
import com.pridanor.mt.common.cache.PridanorCache;
import com.pridanor.mt.common.entity.Account;
import com.pridanor.mt.common.entity.CompanyBusLicense;
import com.pridanor.mt.common.entity.CompanyContact;
import com.pridanor.mt.common.entity.CompanyCreditArchive;
import com.pridanor.mt.common.entity.Verification;
import com.pridanor.mt.common.intf.ui.DGBaseActivity;
import com.pridanor.mt.common.utils.ActivityManagerUtil;
import com.pridanor.mt.modules.main.ui.MainActivity;
import com.pridanor.mt.modules.mine.biz.AuthenticBiz;
import com.pridanor.mt.modules.mine.ui.authentic.CapitalAuthenticActivity;
import com.pridanor.mt.modules.mine.ui.authentic.LandAuthenticActivity;
import com.pridanor.mt.modules.mine.ui.authentic.NameAuthenticActivity;
import com.pridanor.ua.common.entity.ResultEntityV2;
import com.pridanor.ua.common.intf.ui.UIConsumingTaskV2;
import com.pridanor.ua.common.intf.ui.afinal.annotation.view.ViewInject;
import com.pridanor.ua.common.utils.log.LogUtil;
import com.pridanor.ua.common.constants.AppConstants;

public class RegisterFourthActivity extends DGBaseActivity<Account> {

	/**
	 * Log tag for the success messages written in the task callbacks.
	 */
	private static final String TAG = RegisterFourthActivity.class
			.getSimpleName();

	/**
	 * Extra key under which isFromAuthentic is sent; only the real-name row sends it.
	 */
	public static final String IS_FROM_AUTHENTIC = "isFromAuthentic";

	@ViewInject(click = "nextStep", id = R.id.rl_register_name_authentic)
	private RelativeLayout nameAutnenticRl;

	@ViewInject(click = "nextStep", id = R.id.rl_register_capital_authentic)
	private RelativeLayout capitalAutnenticRl;

	@ViewInject(click = "nextStep", id = R.id.rl_register_land_authentic)
	private RelativeLayout landAutnenticRl;

	@ViewInject(id = R.id.iv_gister_name_authentic)
	private ImageView nameAuthenticIv;

	@ViewInject(id = R.id.iv_gister_capital_authentic)
	private ImageView capitalAuthenticIv;
	
	@ViewInject(id = R.id.iv_gister_land_authentic)
	private ImageView landAuthenticIv;

	@ViewInject(id = R.id.tv_gister_name_authentic)
	private TextView nameAuthenticTv;

	@ViewInject(id = R.id.tv_gister_capital_authentic)
	private TextView capitalAuthenticTv;
	
	@ViewInject(id = R.id.tv_gister_land_authentic)
	private TextView landAuthenticTv;

	@ViewInject(click = "nextStep", id = R.id.bt_fourth_next_step)
	private Button nextBtn;

	/**
	 * Never changed inside this class, so the real-name screen receives false here unless other
	 * code sets this public field.
	 */
	public Boolean isFromAuthentic = false;

	/**
	 * Extra keys for the three verification screens; each carries the entity last fetched for that
	 * verification, or null if none has arrived yet.
	 */
	private static final String NAME_AUTNENTIC_MESSAGE = "getRealnameVerification";

	private static final String CAPITAL_AUTNENTIC_MESSAGE = "getCapVerification";

	private static final String LAND_AUTNENTIC_MESSAGE = "getLandVerification";

	private Account account;
	
	/**
	 * Latest fetch results, each null until its task succeeds with data; nextStep sends them as
	 * they are.
	 */
	private CompanyCreditArchive companyCreditArchive;
	private CompanyBusLicense companyBusLicense;
	private CompanyContact companyContact;

	/**
	 * One AuthenticBiz shared by all three tasks; only the land task's doCancel calls cancel on
	 * it.
	 */
	private AuthenticBiz biz = new AuthenticBiz();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		ActivityManagerUtil.getInstance().addActivity(this);

		setContentLayout(R.layout.dg_register_forth_activity);
		setTitleView(R.string.register, null, null);
		rightIv.setVisibility(View.GONE);
		backBtn.setVisibility(View.VISIBLE);

		// Requires an Account extra under the key Account, or this line fails. A roleType of 0
		// hides the capital and land rows here, but the fetch chain decides by the cached login's
		// roleType and the land task shows all rows again.
		account = (Account) getIntent().getExtras().get("Account");
		if (account.roleType == 0) {
			capitalAutnenticRl.setVisibility(View.GONE);
			landAutnenticRl.setVisibility(View.GONE);
		}
	}

	@Override
	public void onBack(View v) {
		// Opens MainActivity and finishes instead of simply returning to the previous screen; the
		// back key does the same.
		startActivity(new Intent(this, MainActivity.class));
		finish();
	}

	@Override
	protected void onResume() {
		// Fetching again on every resume refreshes the statuses after the user comes back from a
		// verification screen.
		super.onResume();
		loadRealNameData();
	}
	
	/**
	 * Each loader builds a request entity holding only the cached login token and starts its task;
	 * this one starts the chain, and the other two are called from the previous task's jobDone.
	 */
	public void loadRealNameData() {
		CompanyCreditArchive entity = new CompanyCreditArchive();
		entity.loginToken = PridanorCache.getLoginInfo(this).loginToken;
		
		new GetRealnameVerificationTask().execute(entity);
	}
	
	public void loadCapitalData() {
		CompanyBusLicense comBusLicense = new CompanyBusLicense();
		comBusLicense.loginToken = PridanorCache.getLoginInfo(this).loginToken;
		
		new GetQualificationVerificationTask().execute(comBusLicense);
	}
	
	public void loadLandData() {
		CompanyContact comContact = new CompanyContact();
		comContact.loginToken = PridanorCache.getLoginInfo(this).loginToken;
		
		new GetFieldVerificationTask().execute(comContact);
	}

	/**
	 * Shared click handler for the three rows and the next button; the view id picks the target
	 * screen and its extra. The next button opens MainActivity without finishing this activity.
	 */
	public void nextStep(View v) {

		Intent intent = new Intent();
		switch (v.getId()) {
		case R.id.rl_register_name_authentic:
			intent.setClass(this, NameAuthenticActivity.class);
			intent.putExtra(NAME_AUTNENTIC_MESSAGE, companyCreditArchive);
			intent.putExtra(IS_FROM_AUTHENTIC, isFromAuthentic);
			break;
		case R.id.rl_register_capital_authentic:
			intent.setClass(this, CapitalAuthenticActivity.class);
			intent.putExtra(CAPITAL_AUTNENTIC_MESSAGE, companyBusLicense);
			break;
		case R.id.rl_register_land_authentic:
			intent.setClass(this, LandAuthenticActivity.class);
			intent.putExtra(LAND_AUTNENTIC_MESSAGE, companyContact);
			break;
		case R.id.bt_fourth_next_step:
			intent.setClass(this, MainActivity.class);
			break;
		}
		startActivity(intent);
	}
	
	/**
	 * Shows one status by setting the text resource and the image's background drawable.
	 */
	private void setAuthenicResouce(TextView tv,ImageView iv,int strResId,int imgResId){
		tv.setText(strResId);
		iv.setBackgroundResource(imgResId);
	}
	
	//查询实名认证状态
	class GetRealnameVerificationTask extends
			UIConsumingTaskV2<CompanyCreditArchive, ResultEntityV2<CompanyCreditArchive>> {

		@Override
		protected void jobPre() {
			showCustomLoading();
		}

		@Override
		protected ResultEntityV2<CompanyCreditArchive> doJob(CompanyCreditArchive entity) {
			return biz.getRealnameVerification(entity);
		}

		@Override
		protected void jobDone(ResultEntityV2<CompanyCreditArchive> result) {
			
			if(result.rcode == AppConstants.RCODE_SUCCESS){
				LogUtil.i(TAG, "获取实名认证消息成功");
				companyCreditArchive = result.data;
				// Mapping used by all three tasks: STATUS_YES shows authenticated, STATUS_ING
				// shows authenticating, and null data, a null status or any other status shows
				// unauthenticated. For example, data with a null status gets the unauthentication
				// text and the name no-drawable.
				if(companyCreditArchive == null){
					setAuthenicResouce(nameAuthenticTv, nameAuthenticIv, R.string.unauthentication, R.drawable.autnentic_name_no);
				} else {
					if(companyCreditArchive.status == null){
						setAuthenicResouce(nameAuthenticTv, nameAuthenticIv, R.string.unauthentication, R.drawable.autnentic_name_no);
					} else if(companyCreditArchive.status == Verification.VerificateStatus.STATUS_YES){
						setAuthenicResouce(nameAuthenticTv,nameAuthenticIv,R.string.authenticated,R.drawable.autnentic_name_ed);
					} else if(companyCreditArchive.status == Verification.VerificateStatus.STATUS_ING){
						setAuthenicResouce(nameAuthenticTv,nameAuthenticIv,R.string.authenticating,R.drawable.authentic_name_ing);
					} else {
						setAuthenicResouce(nameAuthenticTv, nameAuthenticIv, R.string.unauthentication, R.drawable.autnentic_name_no);
					}
				}
				
				// Only roleType 1 continues the chain, leaving the loading indicator up for the
				// next tasks; any other role ends it here, hides loading and shows just the
				// real-name row.
				if(PridanorCache.getLoginInfo(RegisterFourthActivity.this).roleType == 1){
					loadCapitalData();
				}else{
					hideCustomLoading();
					nameAutnenticRl.setVisibility(View.VISIBLE);
				}
			} else {
				// A failed real-name fetch ends the chain, so neither of the later statuses is
				// fetched.
				hideCustomLoading();
				showErrorMsg(result.rcode, result.resultMsg);
			}
		}

		@Override
		protected void doCancel() {
		}

		@Override
		protected void updateProgress(CompanyCreditArchive entity) {
		}

	}
	
	//查看资质认证消息
	class GetQualificationVerificationTask extends
	UIConsumingTaskV2<CompanyBusLicense, ResultEntityV2<CompanyBusLicense>> {
	
		/**
		 * No work here because the loading indicator is still showing from the real-name task.
		 */
		@Override
		protected void jobPre() {
		}
		
		@Override
		protected ResultEntityV2<CompanyBusLicense> doJob(CompanyBusLicense entity) {
			return biz.getQualificationVerification(entity);
		}
		
		@Override
		protected void jobDone(ResultEntityV2<CompanyBusLicense> result) {
			
			if(result.rcode == AppConstants.RCODE_SUCCESS){
				LogUtil.i(TAG, "获取资质认证消息成功");
				
				companyBusLicense = result.data;
				if(companyBusLicense == null){
					setAuthenicResouce(capitalAuthenticTv, capitalAuthenticIv, R.string.unauthentication, R.drawable.autnentic_capital_no);
				} else {
					if(companyBusLicense.status == null){
						setAuthenicResouce(capitalAuthenticTv, capitalAuthenticIv, R.string.unauthentication, R.drawable.autnentic_capital_no);
					} else if(companyBusLicense.status == Verification.VerificateStatus.STATUS_YES){
						setAuthenicResouce(capitalAuthenticTv,capitalAuthenticIv,R.string.authenticated,R.drawable.autnentic_capital_ed);
					} else if(companyBusLicense.status == Verification.VerificateStatus.STATUS_ING){
						setAuthenicResouce(capitalAuthenticTv,capitalAuthenticIv,R.string.authenticating,R.drawable.autnentic_capital_ing);
					} else {
						setAuthenicResouce(capitalAuthenticTv, capitalAuthenticIv, R.string.unauthentication, R.drawable.autnentic_capital_no);
					}
				}
				
				// Starts the last task of the chain; loading stays visible until that task
				// finishes.
				loadLandData();
			} else {
				// A failed capital fetch ends the chain before the land status is requested.
				hideCustomLoading();
				showErrorMsg(result.rcode, result.resultMsg);
			}
		}
		
		@Override
		protected void doCancel() {
		}
		
		@Override
		protected void updateProgress(CompanyBusLicense entity) {
		}
		
	}
	
	//查看实地认证消息
	class GetFieldVerificationTask extends
	UIConsumingTaskV2<CompanyContact, ResultEntityV2<CompanyContact>> {
		
		@Override
		protected void jobPre() {
		}
		
		@Override
		protected ResultEntityV2<CompanyContact> doJob(CompanyContact entity) {
			return biz.getFieldVerification(entity);
		}
		
		@Override
		protected void jobDone(ResultEntityV2<CompanyContact> result) {
			// Hides loading whatever the outcome, because this task always ends the chain.
			hideCustomLoading();
			
			if(result.rcode == AppConstants.RCODE_SUCCESS){
				LogUtil.i(TAG, "获取实地认证消息成功");
				
				companyContact = result.data;
				if(companyContact == null){
					setAuthenicResouce(landAuthenticTv, landAuthenticIv, R.string.unauthentication, R.drawable.autnentic_land_no);
				} else {
					if(companyContact.status == null){
						setAuthenicResouce(landAuthenticTv, landAuthenticIv, R.string.unauthentication, R.drawable.autnentic_land_no);
					} else if(companyContact.status == Verification.VerificateStatus.STATUS_YES){
						setAuthenicResouce(landAuthenticTv,landAuthenticIv,R.string.authenticated,R.drawable.autnentic_land_ed);
					} else if(companyContact.status == Verification.VerificateStatus.STATUS_ING){
						setAuthenicResouce(landAuthenticTv,landAuthenticIv,R.string.authenticating,R.drawable.autnentic_land_ing);
					} else {
						setAuthenicResouce(landAuthenticTv, landAuthenticIv, R.string.unauthentication, R.drawable.autnentic_land_no);
					}
				}
			} else {
				showErrorMsg(result.rcode, result.resultMsg);
			}
			// Runs on success and on failure alike, so all three rows become visible here even if
			// onCreate hid two of them.
			nameAutnenticRl.setVisibility(View.VISIBLE);
			capitalAutnenticRl.setVisibility(View.VISIBLE);
			landAutnenticRl.setVisibility(View.VISIBLE);
		}
		
		@Override
		protected void doCancel() {
			if (biz != null) {
				biz.cancel();
			}
		}
		
		@Override
		protected void updateProgress(CompanyContact entity) {
		}
		
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back key acts like onBack by opening MainActivity and finishing; the event is still
		// passed on to the superclass afterwards.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			startActivity(new Intent(this, MainActivity.class));
			finish();
		}
		return super.onKeyDown(keyCode, event);
	}
}
