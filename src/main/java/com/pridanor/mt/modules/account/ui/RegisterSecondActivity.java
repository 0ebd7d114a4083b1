/*
 * Second registration step: the user enters a password twice for the phone number passed in the
 * intent extra "mobilePhone". Two TextWatchers compare both fields after every edit and set the
 * confirm icon to a green match mark or a red clear button. Each ToggleButton switches its field
 * between masked and plain text. nextStep checks the fields in a fixed order: both filled, equal,
 * then 6 to 20 characters. Only then does it fill the shared account field and start
 * RegisterThirdActivity with it under the key "Account".
 */
package com.pridanor.mt.modules.account.ui;

import android.content.Intent;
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
import android.widget.TextView;
import android.widget.ToggleButton;

import com.pridanor.mt.R;
import com.pridanor.mt.common.entity.Account;
import com.pridanor.mt.common.intf.ui.DGBaseActivity;
import com.pridanor.mt.common.utils.ActivityManagerUtil;
import com.pridanor.ua.common.intf.ui.afinal.annotation.view.ViewInject;

//密码设置
public class RegisterSecondActivity extends DGBaseActivity<Account> {
    
    @ViewInject(id=R.id.tv_phone_number)	private TextView phoneTv;
    @ViewInject(click="deleteSetPwd", id=R.id.iv_register_setpwd)	private ImageView deleteSetPwdIv;
    @ViewInject(click="deleteConfirm", id=R.id.iv_register_confirmpwd)	private ImageView deleteConfirmIv;
    @ViewInject(id=R.id.et_input_password)	private EditText pwdEt;
    @ViewInject(id=R.id.et_input_password_again)	private EditText pwdAgainEt;
    @ViewInject(click="setPwd", id=R.id.tb_show_set_pwd)	private ToggleButton setPwdTt;
    @ViewInject(click="confirmPwd", id=R.id.tb_show_confirm_pwd)	private ToggleButton confirmPwdTt;
    @ViewInject(click="nextStep", id=R.id.bt_next_step)	private Button nextStepBtn;
    
    private String phone;
    /**
     * One instance is reused for every press of next step, and each press overwrites mobilePhone
     * and password before it is sent.
     */
    private Account account = new Account();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        /** 添加Activity到堆栈 */
        ActivityManagerUtil.getInstance().addActivity(this);
        setContentLayout(R.layout.dg_register_second_activity);
        setTitleView(R.string.register, null, null);
        // Only the back button shows in the title bar, and onBack below closes this screen.
        rightIv.setVisibility(View.GONE);
        backBtn.setVisibility(View.VISIBLE);
        
        //获取注册账号手机号码
        phone = getIntent().getStringExtra("mobilePhone");
        // phone is null when the extra is missing; it is shown as is and copied into the account
        // in nextStep.
        phoneTv.setText(phone);
        //设置编辑框文本改变监听器
        pwdEt.addTextChangedListener(new EditChangedListener());
        // Both watchers run the same comparison in afterTextChanged, so the match icon stays
        // correct whichever field the user edits last.
        pwdAgainEt.addTextChangedListener(new ConfirmChangedListener());
        //设置监听器-监听ToggleButton按钮状态
        setPwdTt.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				if (isChecked) {
					//选择状态 显示明文--设置为可见的密码
					pwdEt.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);  
				}else{
					//默认状态显示密码--设置文本为隐藏密码
					pwdEt.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
				}
				// After the input type changes, the cursor is placed back at the end of the text.
				pwdEt.setSelection(pwdEt.getText().toString().length());
			};
		});
        //设置监听器-监听ToggleButton按钮状态
        confirmPwdTt.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
        			@Override
        			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        				if (isChecked) {
        					//选择状态 显示明文--设置为可见的密码
        					pwdAgainEt.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);  
        				}else{
        					//默认状态显示密码--设置文本为隐藏密码
        					pwdAgainEt.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
        				}
        				pwdAgainEt.setSelection(pwdAgainEt.getText().toString().length());
        			};
        		});
    }
    
    /** 清空设置密码编辑框里的内容 */
    public void deleteSetPwd(View v) {
    	// Setting empty text fires EditChangedListener.onTextChanged, which shows this icon again,
    	// so hiding it must come after setText.
    	pwdEt.setText("");
    	deleteSetPwdIv.setVisibility(View.GONE);
    }

    /** 清空确认密码编辑框里的内容 */
    public void deleteConfirm(View v) {
    	// ConfirmChangedListener hides the icon during the change and does nothing afterwards
    	// because the confirm field is now empty; the icon is hidden here as well.
    	pwdAgainEt.setText("");
    	deleteConfirmIv.setVisibility(View.GONE);
    }
    
    /** 下一步(注册 第三步) */
    public void nextStep(View v) {
    	String pwd = pwdEt.getText().toString();
    	String pwdAgain = pwdAgainEt.getText().toString();
    	
    	// Checks run in this order, so when a field is empty the empty-field error is shown even
    	// if the passwords would also differ or be too short.
    	if (!TextUtils.isEmpty(pwd) && !TextUtils.isEmpty(pwdAgain)) {
    		if(pwd.equals(pwdAgain)){
    			// Accepts 6 to 20 characters. A 5-character password fails 5<5, and a 21-character
    			// one fails 21<21.
    			if( 5<pwd.length() && pwd.length()<21 ){
    			account.mobilePhone = phone;
    			// pwdAgain equals pwd at this point. The plain password goes to the next screen,
    			// which MD5-hashes it before sending.
    			account.password = pwdAgain;
    			Intent intent = new Intent(RegisterSecondActivity.this, RegisterThirdActivity.class);
    			// RegisterThirdActivity reads this object back under the same key "Account".
    			intent.putExtra("Account", account);
    			startActivity(intent);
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
    
    /** 添加编辑框内容改变监听器--确认密码 */
    class ConfirmChangedListener implements TextWatcher{

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count,
				int after) {
			// Each edit makes the icon clickable again, undoing the setClickable(false) applied on
			// a match.
			deleteConfirmIv.setClickable(true);
		}

		//输入内容改变时调用该方法
		@Override
		public void onTextChanged(CharSequence s, int start, int before, int count) {
			// The icon is hidden during every change. afterTextChanged shows it again only when
			// both fields are non-empty, so emptying either field leaves it hidden.
			deleteConfirmIv.setVisibility(View.GONE);
		}

		//该方法用来回调最终的输入内容
		@Override
		public void afterTextChanged(Editable s) {
			//确认设置密码和确认密码是否一致，匹配显示对应图标
			String pwd = pwdEt.getText().toString();
			String pwdAgain = pwdAgainEt.getText().toString();
			if (!TextUtils.isEmpty(pwd) && !TextUtils.isEmpty(pwdAgain)) {
				if (pwd.equals(pwdAgain)) {
					deleteConfirmIv.setBackgroundResource(R.drawable.ic_green);
					deleteConfirmIv.setVisibility(View.VISIBLE);
					// On a match the green mark is only an indicator, so clicks that would clear
					// the field are turned off.
					deleteConfirmIv.setClickable(false);
				}else{
					deleteConfirmIv.setBackgroundResource(R.drawable.ic_delete_red);
					deleteConfirmIv.setVisibility(View.VISIBLE);
				}
			}
		}
    }
    
    /**添加编辑框内容改变监听器--设置密码*/
    class EditChangedListener implements TextWatcher{

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count,
				int after) {
		}

		//输入内容改变时调用该方法
		@Override
		public void onTextChanged(CharSequence s, int start, int before, int count) {
			// Any change to the first field shows its clear icon, including a change that leaves
			// the field empty.
			deleteSetPwdIv.setVisibility(View.VISIBLE);
		}

		//该方法用来回调最终的输入内容
		@Override
		public void afterTextChanged(Editable s) {
			//确认设置密码和确认密码是否一致，匹配显示对应图标
			String pwd = pwdEt.getText().toString();
			String pwdAgain = pwdAgainEt.getText().toString();
			if (!TextUtils.isEmpty(pwd) && !TextUtils.isEmpty(pwdAgain)) {
				// Editing the first field also updates the confirm icon. The red case re-enables
				// clicks here because this watcher's beforeTextChanged does nothing.
				if (pwd.equals(pwdAgain)) {
					deleteConfirmIv.setBackgroundResource(R.drawable.ic_green);
					deleteConfirmIv.setVisibility(View.VISIBLE);
					deleteConfirmIv.setClickable(false);
				}else{
					deleteConfirmIv.setBackgroundResource(R.drawable.ic_delete_red);
					deleteConfirmIv.setVisibility(View.VISIBLE);
					deleteConfirmIv.setClickable(true);
				}
			}
		}
    	
    }

	@Override
	public void onBack(View v) {
		// Closes this step and returns to the previous screen.
		finish();
	}

}
