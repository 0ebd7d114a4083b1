/*
 * Changes the pay password. setup wires each of the three password fields to a visibility toggle
 * and to a text watcher, and the watchers show or hide the clear icons and mark whether the new
 * and confirmation passwords match. modifyPwd checks the input, hashes the old and new passwords
 * with MD5 and lowercases them, then runs ModifyPayPwdTask, which sends them through AccountBiz.
 * On success a toast is shown and the screen closes; otherwise the error code and message are
 * shown.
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

/**
 * 修改支付密码界面
 *
 */
public class ModifyPayPwdActivity extends DGBaseActivity<Account> {

	@ViewInject(id = R.id.et_input_old_pay_password)
	private EditText oldPwdEt ;
	@ViewInject(id = R.id.tb_input_old_pay_password)
	private ToggleButton oldPwdTt;
	@ViewInject(click = "deleteOldPwd",id = R.id.iv_input_old_pay_password)
	private ImageView oldPwdDeleteIv ;
	@ViewInject(id = R.id.et_set_new_pay_password)
	private EditText newPwdEt ;
	@ViewInject(id = R.id.tb_set_new_pay_password)
	private ToggleButton newPwdTt;
	@ViewInject(click = "deleteSetPwd",id = R.id.iv_set_new_pay_password)
	private ImageView newPwdDeleteIv ;
	@ViewInject(id = R.id.et_sure_new_pay_password)
	private EditText surePwdEt ;
	@ViewInject(id = R.id.tb_sure_new_pay_password)
	private ToggleButton surePwdTt ;
	@ViewInject(id = R.id.iv_sure_new_pay_password)
	private ImageView surePwdDeleteIv ;
	@ViewInject(click = "modifyPwd",id = R.id.bt_mine_modify_pay_pwd)
	private Button sureModifyBtn ;
	
	private AccountBiz biz = new AccountBiz();
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentLayout(R.layout.dg_mine_account_modify_pay_pwd_activity);
		this.setTitleView(R.string.modify_pay_password, null, null);
		backBtn.setVisibility(View.VISIBLE);
		// Each field gets its own watcher type. Editing the old password shows only its clear
		// icon, editing the new password shows only the new clear icon, and editing the
		// confirmation hides both and checks the match again.
		oldPwdEt.addTextChangedListener(new OldPwdEditChangedListener());
		newPwdEt.addTextChangedListener(new EditChangedListener());
		surePwdEt.addTextChangedListener(new ConfirmChangedListener());
		this.showPwdListener(oldPwdTt, oldPwdEt) ;
		this.showPwdListener(newPwdTt, newPwdEt) ;
		this.showPwdListener(surePwdTt, surePwdEt) ;
	}
	
	/**
	 * When the toggle is checked the text shows as a visible password, and when unchecked it is
	 * masked again. After each switch the cursor is put back at the end of the text.
	 */
	private void showPwdListener(ToggleButton Tt , final EditText et){
		Tt.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			
			@Override
			public void onCheckedChanged(CompoundButton buttonView,
					boolean isChecked) {
				if (isChecked) {
					et.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
				} else {
					et.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
				}
				et.setSelection(et.getText().toString().length());
			}
		}) ;
	}
	
	/**
	* @Title: deleteOldPwd
	* @Description: 删除原密码
	 */
	public void deleteOldPwd(View v){
		this.oldPwdEt.setText("");
		// setText("") fires OldPwdEditChangedListener.onTextChanged, which shows this icon again,
		// so it has to be hidden after the text is cleared.
		this.oldPwdDeleteIv.setVisibility(View.GONE);
	}
	
	/**
	* @Title: deleteSetPwd
	* @Description: 删除新密码
	 */
	public void deleteSetPwd(View v){
		this.newPwdEt.setText("");
		// As in deleteOldPwd, the watcher shows the icon again during setText, so it is hidden
		// afterwards.
		this.newPwdDeleteIv.setVisibility(View.GONE);
	}
	
	/**
	* @Title: modifyPwd
	* @Description: 账户安全--修改支付密码
	 */
	public void modifyPwd(View v){
		String oldPwd = oldPwdEt.getText().toString() ;
		String newPwd = newPwdEt.getText().toString() ;
		String surePwd = surePwdEt.getText().toString() ;
		// The checks run in order and stop at the first failure: any empty field, then new and
		// confirmation differing, then new equal to old. For example, old "a1" with new and
		// confirm "b2" passes all three, while old "b2" with new "b2" fails the last.
		if(TextUtils.isEmpty(oldPwd) || TextUtils.isEmpty(newPwd) || TextUtils.isEmpty(surePwd)){
			this.showToast(R.string.empty_error_password);
			return ;
		}
		if(!newPwd.equals(surePwd)){
			this.showToast(R.string.no_same_password);
			return ;
		}
		if(oldPwd.equals(newPwd)){
			this.showToast(R.string.same_password_error);
			return ;
		}
		
		//验证通过提交后台
		entity = new Account();
		// Only the token and two hashes are sent: the old password in payPassword and the new one
		// in newPassword. The confirmation itself is never sent.
		entity.loginToken = PridanorCache.getLoginInfo(this).loginToken;
		entity.payPassword = MD5.getMD5Str(oldPwd).toLowerCase(Locale.getDefault());
		entity.newPassword = MD5.getMD5Str(newPwd).toLowerCase(Locale.getDefault());
		uiTaskV2 = new ModifyPayPwdTask();
		uiTaskV2.execute(entity);
	}
	
	/**
	 * jobPre shows the loading indicator and jobDone hides it before it inspects the result, so
	 * the indicator clears whether the request succeeds or not.
	 */
	class ModifyPayPwdTask extends UIConsumingTaskV2<Account,ResultEntityV2<Account>>{

		@Override
		protected void updateProgress(Account entity) {
			
		}

		@Override
		protected ResultEntityV2<Account> doJob(Account requestData) {
			return biz.modifyPayPwd(requestData);
		}

		@Override
		protected void doCancel() {
			
		}

		@Override
		protected void jobDone(ResultEntityV2<Account> result) {
			hideCustomLoading();
			// On success the activity closes right after the toast. On failure it stays open with
			// the fields as typed.
			if(result.rcode == AppConstants.RCODE_SUCCESS){
				showToast(R.string.modify_pay_password_success);
				finish();
			}else{
				showErrorMsg(result.rcode, result.resultMsg);
			}
		}

		@Override
		protected void jobPre() {
			showCustomLoading();
		}
		
	}
	
	/**
	 * 确认密码内容变化监听
	 */
	class ConfirmChangedListener implements TextWatcher{
		/**
		 * Makes the match icon tappable again before each edit, because a match found earlier
		 * turned its clicks off.
		 */
		@Override
		public void beforeTextChanged(CharSequence s, int start, int count,
				int after) {
			surePwdDeleteIv.setClickable(true);
		}
		@Override
		public void onTextChanged(CharSequence s, int start, int before,
				int count) {
			newPwdDeleteIv.setVisibility(View.GONE);
			oldPwdDeleteIv.setVisibility(View.GONE);
		}

		@Override
		public void afterTextChanged(Editable s) {
			String pwd = newPwdEt.getText().toString();
			String pwdAgain = surePwdEt.getText().toString();
			// Nothing changes while either the new or the confirmation field is empty, so the icon
			// keeps its last state. When both hold text, equal values show the green icon and make
			// it unclickable, and different values show the red icon.
			if(!(TextUtils.isEmpty(pwd)||TextUtils.isEmpty(pwdAgain))){
				if(pwd.equals(pwdAgain)){
					surePwdDeleteIv.setBackgroundResource(R.drawable.ic_green);
					surePwdDeleteIv.setVisibility(View.VISIBLE);
					surePwdDeleteIv.setClickable(false);
				}else{
					surePwdDeleteIv.setBackgroundResource(R.drawable.ic_delete_red);
					surePwdDeleteIv.setVisibility(View.VISIBLE);
				}
			}
		}
	}
	
	/**
	 * 新密码内容变化监听
	 */
	class EditChangedListener implements TextWatcher{
		@Override
		public void beforeTextChanged(CharSequence s, int start, int count,
				int after) {
		}
		@Override
		public void onTextChanged(CharSequence s, int start, int before,
				int count) {
			newPwdDeleteIv.setVisibility(View.VISIBLE);
			oldPwdDeleteIv.setVisibility(View.GONE);
		}
		@Override
		public void afterTextChanged(Editable s) {
			// This is the same match check as the confirmation watcher, run when the new password
			// changes, so editing either field updates the icon. Here the red case also sets the
			// icon clickable.
			String pwd = newPwdEt.getText().toString();
			String pwdAgain = surePwdEt.getText().toString();
			if(!(TextUtils.isEmpty(pwd)||TextUtils.isEmpty(pwdAgain))){
				if(pwd.equals(pwdAgain)){
					surePwdDeleteIv.setBackgroundResource(R.drawable.ic_green);
					surePwdDeleteIv.setVisibility(View.VISIBLE);
					surePwdDeleteIv.setClickable(false);
				}else{
					surePwdDeleteIv.setBackgroundResource(R.drawable.ic_delete_red);
					surePwdDeleteIv.setVisibility(View.VISIBLE);
					surePwdDeleteIv.setClickable(true);
				}
			}
		}
		
	}
	 /**
	 * 原密码 内容变化监听
	 */
	class OldPwdEditChangedListener implements TextWatcher{
		@Override
		public void beforeTextChanged(CharSequence s, int start, int count,
				int after) {
		}
		@Override
		public void onTextChanged(CharSequence s, int start, int before,
				int count) {
			// Typing in the old-password field shows its clear icon and hides the new-password
			// one. afterTextChanged does nothing.
			oldPwdDeleteIv.setVisibility(View.VISIBLE);
			newPwdDeleteIv.setVisibility(View.GONE);
		}

		@Override
		public void afterTextChanged(Editable s) {
		}
	}
}
