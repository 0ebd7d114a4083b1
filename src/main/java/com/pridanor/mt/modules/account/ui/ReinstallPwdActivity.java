/*
 * Sets a new password for a phone number during password recovery. The number arrives in the
 * intent extra keyed "1", and two ToggleButtons switch each field between masked and plain text.
 * nextStep applies the same checks as registration (both filled, equal, 6 to 20 characters). It
 * then sends the phone and the lowercased MD5 of the password through ForgetPwdTask. That task
 * opens LoginActivity on rcode 0 and shows the server error otherwise.
 */
package com.pridanor.mt.modules.account.ui;

import android.content.Intent;
import android.os.Bundle;
import android.text.InputType;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ToggleButton;

import com.pridanor.mt.R;
import com.pridanor.mt.common.entity.Account;
import com.pridanor.mt.common.intf.ui.DGBaseActivity;
import com.pridanor.mt.common.utils.ActivityManagerUtil;
import com.pridanor.mt.modules.account.biz.AccountBiz;
import com.pridanor.ua.common.entity.ResultEntityV2;
import com.pridanor.ua.common.intf.ui.UIConsumingTaskV2;
import com.pridanor.ua.common.intf.ui.afinal.annotation.view.ViewInject;
import com.pridanor.ua.common.utils.encryption.MD5;

import java.util.Locale;

/**重新设置密码 */
public class ReinstallPwdActivity extends DGBaseActivity<Account> {
    
    @ViewInject(id=R.id.et_reinstall_set_pwd)	private EditText pwdEt;
    @ViewInject(click="setPwd", id=R.id.tb_set_pwd)	private ToggleButton setPwdTt;
    
    @ViewInject(id=R.id.et_sure_pwd)	private EditText comfirmPwdEt;
    @ViewInject(click="confirmPwd", id=R.id.tb_confirm_pwd)	private ToggleButton confirmPwdTt;
    
    @ViewInject(click="nextStep", id=R.id.bt_reinstall_next_step)	private Button nextBtn;
    /**
     * Read from the extra "1"; it is null when that extra is absent.
     */
    private String phone;
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
      //添加Activity到堆栈 
        ActivityManagerUtil.getInstance().addActivity(this);
        setContentLayout(R.layout.dg_reinstall_password_activity);
        setTitleView(R.string.forget_password, null, null);
        rightIv.setVisibility(View.GONE);
        backBtn.setVisibility(View.VISIBLE);
        
        //初始进入Activity时明文开关为关闭状态
        setPwdTt.setChecked(false);
		//获取电话号码
		phone = getIntent().getStringExtra("1");
        //监听明文开关按钮、确认密码明文开关按钮
        setPwdTt.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				if (isChecked) {
					//显示明文
					pwdEt.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);  
				}else{
					//隐藏密码
					pwdEt.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
				}
					//光标移到末尾
				pwdEt.setSelection(pwdEt.getText().toString().length());
			};
		});
        // Same behaviour for the confirm field, although this toggle is not explicitly set to
        // unchecked first.
        confirmPwdTt.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				if (isChecked) {
					//显示明文
					comfirmPwdEt.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);  
				}else{
					//隐藏密码
					comfirmPwdEt.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
				}
					//光标移到末尾
				comfirmPwdEt.setSelection(comfirmPwdEt.getText().toString().length());
			};
		});
        
    }
    
    /** 点击完成 */
    public void nextStep(View v) {
    	String pwd = pwdEt.getText().toString();
    	String pwdAgain = comfirmPwdEt.getText().toString();
    	
    	// An empty field is reported before a mismatch, and a mismatch before a bad length.
    	if (!TextUtils.isEmpty(pwd) && !TextUtils.isEmpty(pwdAgain)) {
    		if(pwd.equals(pwdAgain)){
    			// Accepts 6 to 20 characters. For example, "abc123" passes and "abc12" fails.
    			if( 5<pwd.length() && pwd.length()<21 ){
    				entity = new Account();
    				entity.mobilePhone = phone;
    				// Hashed the same way as in registration and login, as a lowercased MD5
    				// string, so later logins send a matching value.
    				entity.password = MD5.getMD5Str(pwd).toLowerCase(Locale.getDefault());
    				uiTaskV2 = new ForgetPwdTask();
    				uiTaskV2.execute(entity);
    			}else{
    				showToast(R.string.length_pwd);
    			}
    		}else{
    			showToast(R.string.no_same_password);
    		}
    	}else{
    		showToast(R.string.empty_error_password);
    	}
    	
    }
    
    /** 成功设置密码，跳转登录 */
	private class ForgetPwdTask extends UIConsumingTaskV2<Account, ResultEntityV2<Account>> {
		
		private AccountBiz biz = new AccountBiz();
		
		@Override
		protected void jobPre() {
			// The loading dialog opens before the request, and jobDone hides it first on both
			// outcomes.
			showCustomLoading();
		}
		
		@Override
		protected ResultEntityV2<Account> doJob(Account entity) {
			return biz.forgetPwd(entity);
		}
		
		@Override
		protected void jobDone(ResultEntityV2<Account> result) {
			hideCustomLoading();
			if (0 == result.rcode) {
				showToast(R.string.modify_password_success);
				Intent intent = new Intent(ReinstallPwdActivity.this, LoginActivity.class);
				// This screen is not finished here, so it stays on the stack below LoginActivity.
				startActivity(intent);
			}else {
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
			// Cancels the request held by this task's own AccountBiz.
			biz.cancel();
		}
		
	}

	@Override
	public void onBack(View v) {
		finish();
	}
}
