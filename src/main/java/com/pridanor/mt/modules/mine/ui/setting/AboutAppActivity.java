/*
 * Shows the about screen. onCreate inflates the layout, sets the title and loads the app image,
 * and four rows send taps through onClick to the welcome pages, function introduction, version
 * update and help-and-feedback screens. The back button finishes the activity. The field
 * annotations bind views by id, and their click attribute names the method in this class that
 * handles the tap, so those names must stay in step with the methods.
 */
package com.pridanor.mt.modules.mine.ui.setting;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.pridanor.mt.R;
import com.pridanor.mt.common.entity.Account;
import com.pridanor.mt.common.intf.ui.DGBaseActivity;
import com.pridanor.ua.common.intf.ui.afinal.annotation.view.ViewInject;
import com.pridanor.ua.common.utils.log.LogUtil;

public class AboutAppActivity extends DGBaseActivity<Account> {

	@ViewInject(id = R.id.iv_my_app)
	protected ImageView appIv;
	@ViewInject(id = R.id.tv_about_title)
	protected TextView aboutTitleTv;
	@ViewInject(click = "onBack", id = R.id.btn_about_back)
	protected Button aboutBackBtn;
	@ViewInject(click = "onRight", id = R.id.iv_about_right)
	protected ImageView aboutRightIv;
	public static final String IS_FROM = "activity";
	public static final String HELP_FEEDBACK = "help_feedback";
	public static final String FUNCTION_INTRODUCE = "function_introduce";
	@ViewInject(click = "onClick", id = R.id.rl_system_hint)
	private RelativeLayout systemHintRl;
	@ViewInject(click = "onClick", id = R.id.rl_welcome_page)
	private RelativeLayout welcomeRl;
	@ViewInject(click = "onClick", id = R.id.rl_function_introduction)
	private RelativeLayout funIntroductRl;
	@ViewInject(click = "onClick", id = R.id.rl_help_and_feedback)
	private RelativeLayout helpRl;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.dg_mine_about_activity);
		aboutTitleTv.setText(R.string.about_application);
		// If the image fails to load, the failure is logged and the rest of the screen still
		// shows.
		try {

			appIv.setBackgroundResource(R.drawable.my_app_info);
		} catch (Exception e) {
			LogUtil.e("加载图片失败", e.getMessage());
		}
	}

	/**
	 * Each row opens its screen with a plain intent that carries no extras. A tap from any other
	 * view matches no case and does nothing.
	 */
	public void onClick(View view) {
		Intent intent = null;
		switch (view.getId()) {
		// 1、欢迎页
		case R.id.rl_welcome_page:
			intent = new Intent(this, WelcomePagesActivity.class);
			startActivity(intent);
			break;

		// 2、功能简介
		case R.id.rl_function_introduction:
			intent = new Intent(this, FunctionIntroduceActivity.class);
			startActivity(intent);
			break;
		// 3、版本升级
		case R.id.rl_system_hint:
			intent = new Intent(this, VersionUpdateActivity.class);
			startActivity(intent);
			break;
		// 4、帮助与反馈
		case R.id.rl_help_and_feedback:
			intent = new Intent(this, HelpFeedBackActivity.class);
			startActivity(intent);
			break;
		}
	}

	/**
	 * The back button's click attribute wires it here, and finishing returns to the screen that
	 * started this one.
	 */
	@Override
	public void onBack(View view) {
		finish();
	}

}
