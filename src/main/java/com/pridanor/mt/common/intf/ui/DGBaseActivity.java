/*
 * Base activity that puts every screen inside a shared layout with a title bar and a content area,
 * and adds a touch-blocking loading overlay, toasts for result codes, and hiding of the keyboard
 * when the user touches outside a focused input. It also gates entry to chat screens. toChat has
 * checkIMloginState build two request engines, then runs the state query. If the JSON "result" is
 * true, a LoginDialog is shown. Otherwise, or once the dialog finishes, the change-state request
 * runs with "0", and when it succeeds loginIm signs in to the chat server and starts the target
 * activity. Both engine fields are replaced on every toChat call.
 */
package com.pridanor.mt.common.intf.ui;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.easemob.EMCallBack;
import com.easemob.chat.EMChatManager;
import com.pridanor.mt.R;
import com.pridanor.mt.common.app.AppApplication;
import com.pridanor.mt.common.cache.PridanorCache;
import com.pridanor.mt.common.entity.Account;
import com.pridanor.mt.common.utils.FormatUtil;
import com.pridanor.mt.common.utils.ToastUtil;
import com.pridanor.mt.modules.account.ui.LoginActivity;
import com.pridanor.mt.modules.im.db.UserDao;
import com.pridanor.mt.modules.im.imbiz.ChangUserStateEngin;
import com.pridanor.mt.modules.im.imbiz.GetUserStateEngin;
import com.pridanor.mt.modules.im.init.DGHXSDKHelper;
import com.pridanor.mt.modules.im.init.HXSDKHelper;
import com.pridanor.mt.modules.im.model.CompanyDetailModel;
import com.pridanor.mt.modules.im.model.User;
import com.pridanor.mt.modules.im.view.dialog.BaseDialog;
import com.pridanor.mt.modules.im.view.dialog.LoginDialog;
import com.pridanor.mt.modules.message.ui.MessageCenterAct;
import com.pridanor.ua.common.entity.Entity;
import com.pridanor.ua.common.intf.ui.BaseActivityV2;
import com.pridanor.ua.common.intf.ui.afinal.FinalActivity;
import com.pridanor.ua.common.intf.ui.afinal.annotation.view.ViewInject;
import com.pridanor.ua.common.intf.ui.afinal.utils.AnnotationUtils;
import com.pridanor.ua.common.utils.log.LogUtil;
import com.pridanor.ua.common.utils.sys.AppInfoUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;
import com.pridanor.ua.common.constants.AppConstants;

@SuppressLint("Registered")
public class DGBaseActivity<E extends Entity> extends BaseActivityV2<E> {
	private static final String TAG = DGBaseActivity.class.getSimpleName();
	@ViewInject(id = R.id.rl_common_title)
	protected RelativeLayout titleRl;
	@ViewInject(id = R.id.common_tv_title)
	protected TextView titleTv;
	@ViewInject(click = "onBack", id = R.id.common_btn_back)
	protected Button backBtn;
	@ViewInject(click = "onLeft", id = R.id.common_btn_left)
	protected Button leftBtn;
	@ViewInject(click = "onRight", id = R.id.common_iv_right)
	protected ImageView rightIv;
	@ViewInject(id = R.id.common_ll_content)
	protected LinearLayout contentLl;
	/**
	 * Assigned only in setContentLayout, so hideKeyboard and showKeyboard need setContentLayout to
	 * have run first.
	 */
	private InputMethodManager imm;
	protected int PAGE_SIZE = 20;
	private View mProgressContainer;
	private AnimationDrawable anim;
	/**
	 * Built by checkIMloginState. It queries whether the chat user is banned and, unless the
	 * result is a failure, hands off to changUserStateEngin.
	 */
	private GetUserStateEngin engin;
	private ChangUserStateEngin changUserStateEngin;

	@SuppressLint("NewApi")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.dg_common_main);
		mProgressContainer = findViewById(R.id.progress_container);
		ImageView animationIv = (ImageView) findViewById(R.id.img_animation_progress_bar);
		// The progress image's background must be an AnimationDrawable, or this cast throws.
		anim = (AnimationDrawable) animationIv.getBackground();
		titleRl.setBackgroundColor(getResources().getColor(R.color.c_f8f8f8));
		// Returning true consumes every touch on the overlay, so views underneath can't be tapped
		// while loading is shown.
		mProgressContainer.setOnTouchListener(new View.OnTouchListener() {
			@SuppressLint("ClickableViewAccessibility")
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				return true;
			}

		});
	}

	/**
	 * Inflates a subclass layout into the shared content area. Inflating with a null root leaves
	 * no layout params, but addView gives the view the LinearLayout's defaults, so getLayoutParams
	 * is non-null and can be widened to match_parent.
	 */
	public void setContentLayout(int layoutResID) {
		LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
		View contentView = inflater.inflate(layoutResID, null);
		contentLl.addView(contentView);
		ViewGroup.LayoutParams layoutParams = contentView.getLayoutParams();
		layoutParams.height = ViewGroup.LayoutParams.MATCH_PARENT;
		layoutParams.width = ViewGroup.LayoutParams.MATCH_PARENT;
		contentView.setLayoutParams(layoutParams);
		// Injection runs again after the content is added, so annotated fields that point to views
		// in the new layout are resolved.
		AnnotationUtils.initInjectedView(this, FinalActivity.class);
	}

	public void setTitleView(int stringResID, Drawable leftIc, Drawable rightIc) {
		titleTv.setText(stringResID);
		leftBtn.setCompoundDrawablesWithIntrinsicBounds(leftIc, null, null, null);
		rightIv.setImageDrawable(rightIc);
	}

	public void onBack(View v) {
		finish();
	}

	/**
	 * Requires cached login info; its id becomes the chat identity used for the ban check.
	 */
	public void onRight(View v) {
		Account loginInfo = PridanorCache.getLoginInfo(DGBaseActivity.this);
		toChat(loginInfo.id, DGBaseActivity.this, MessageCenterAct.class, null);
	}

	// 判断登陆禁用
	public void toChat(String belong,Context context, Class cls, CompanyDetailModel model) {
		// Must come before execute, because it creates the engin and changUserStateEngin this call
		// and its callbacks use.
		checkIMloginState(belong,context, cls, model);
		engin.execute(belong, AppInfoUtil.getIMEI(context));
	}

	protected void hideKeyboard(View v) {
		// Only hides when the input method reports it is active.
		if (imm.isActive()) {
			imm.hideSoftInputFromWindow(v.getApplicationWindowToken(), 0);
		}
	}

	protected void showKeyboard(EditText et) {
		et.requestFocus();// 获取焦点
		et.setSelectAllOnFocus(true);
		et.selectAll();
		// toggleSoftInput switches the keyboard's visibility, so it hides a keyboard that is
		// already showing.
		imm.toggleSoftInput(InputMethodManager.HIDE_NOT_ALWAYS, 0);
	}

	/**
	 * Known result codes map to string resources, and any other code shows the server's msg. An
	 * invalid session also opens LoginActivity on top of this screen.
	 */
	protected void showErrorMsg(int rcode, String msg) {
		switch (rcode) {
		case AppConstants.RCODE_NET_ERROR:
			showToast(R.string.net_error);
			break;
		case AppConstants.RCODE_SERVER_ERROR:
			showToast(R.string.error_server_error);
			break;
		case AppConstants.RCODE_SESSION_INVALID:
			showToast(R.string.error_session_invalid);
			Intent intent = new Intent(this, LoginActivity.class);
			startActivity(intent);
			break;
		case AppConstants.RCODE_DATA_NOT_EXISTS:
			showToast(R.string.error_data_not_exists);
			break;
		case AppConstants.RCODE_NEWEST_VERSION:
			showToast(R.string.error_newest_version);
			break;
		case AppConstants.RCODE_REPEAT_OPERATION:
			showToast(R.string.error_repeat_operate);
			break;
		default:
			showToast(msg);
		}
	}

	/**
	 * Not posted to the UI thread the way showCustomLoading is, so it must be called from the UI
	 * thread.
	 */
	protected void hideCustomLoading() {
		if (mProgressContainer != null) {
			mProgressContainer.setVisibility(View.GONE);
			anim.stop();
		}
	}

	/**
	 * Posted through runOnUiThread so background callbacks can call it.
	 */
	protected void showCustomLoading() {
		if (mProgressContainer != null) {
			runOnUiThread(new Runnable() {
				@Override
				public void run() {
					mProgressContainer.setVisibility(View.VISIBLE);
					anim.start();
				}
			});
		}
	}

	private void checkIMloginState(final String belong, final Context context, final Class cls, final CompanyDetailModel model) {
		engin = new GetUserStateEngin() {

			@Override
			protected void onHandleComplete(String result) {
				// Nothing further happens when verfyState returns RESULT_FAILED, so no login and
				// no navigation.
				String verfy = verfyState(result);
				if(!verfy.equals(RESULT_FAILED)){	
					// A true "result" means the user is banned and is shown the login dialog.
					// False goes straight to the state change with "0".
					boolean banned =parseResult(result);
					if(banned){
						//true 禁用
						showDialog(context,belong);
					}else {
						//false 启用
						changUserStateEngin.execute(belong, AppInfoUtil
								.getIMEI(context),"0");
					}					
				}
			}
		};
		// On a response that isn't RESULT_FAILED, this signs in to the chat server and opens the
		// requested screen.
		changUserStateEngin = new ChangUserStateEngin() {

			@Override
			protected void onHandleComplete(String result) {
				String verfy = verfyState(result);
				if(!verfy.equals(RESULT_FAILED)){	
					loginIM(context,cls,model);
				}
			}
		};
	}

	/**
	 * Whatever the dialog returns in content is ignored. Finishing it sends the same "0" state
	 * change as the not-banned path, which leads on to loginIM.
	 */
	private void showDialog(final Context context, final String belong) {
		LoginDialog dialog = new LoginDialog(this, new BaseDialog.OnFinishedListener() {

					@Override
					public void onFinish(String content) {
						changUserStateEngin.execute(belong, AppInfoUtil
								.getIMEI(context),"0");
					}
				});
		dialog.show();
	}
	
	/**
	 * Gives false for malformed JSON or a missing key, and logs the error. For example,
	 * {"result":true} gives true, while "abc" is logged and gives false.
	 */
	private boolean parseResult(String result) {
		boolean success = false;
		try {
			JSONObject jsonObject = new JSONObject(result);
			success = jsonObject.getBoolean("result");
		} catch (JSONException e) {
			LogUtil.i(TAG, e.getMessage());
		}
		return success;
	}

	private void loginIM(Context context, Class cls, CompanyDetailModel model) {
		// Reads the cached account again instead of receiving it. A null account ends in loginIm's
		// failure toast.
		Account loginInfo = PridanorCache.getLoginInfo(context);
		loginIm(loginInfo,context,cls,model);
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		// Only ACTION_DOWN is examined. The event is passed on to super in every case, so hiding
		// the keyboard never swallows a touch.
		if (ev.getAction() == MotionEvent.ACTION_DOWN) {
			View v = getCurrentFocus();
			if (FormatUtil.isShouldHideInput(v, ev)) {
				InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
				if (imm != null) {
					imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
				}
			}
			return super.dispatchTouchEvent(ev);
		}
		return super.dispatchTouchEvent(ev);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

	}

	/**
	 * True only when the chat helper reports a login. In that case it also loads all local
	 * conversations as a side effect.
	 */
	public boolean isLogin(final Context context){
		
		boolean loginSuccess = false;
		if(!DGHXSDKHelper.getInstance().isLogined()){
			 
			
		} else {
			loginSuccess = true;
			
			//登录环信成功
			EMChatManager.getInstance().loadAllConversations();
			
		}
		
		return loginSuccess;
	}
	/**
	 * 登录聊天服务器，成功后打开指定页面
	 */
	public void loginIm(final Account loginInfo,final Context context,final Class cls,final CompanyDetailModel model){
		
		// Without an account there is no id to log in with, so the failure is reported as a toast
		// and nothing else happens.
		if(loginInfo == null){
			ToastUtil.showShortToast(context, "聊天服务器登录失败");
			return;		
		}
		// The chat id is the account id with surrounding whitespace trimmed, and the password
		// comes from the application object.
		EMChatManager.getInstance().login(loginInfo.id.trim(),
				AppApplication.getInstance().getHXPassword(), new EMCallBack() {

					@Override
					public void onSuccess() {
						//环信登陆成功
						AppApplication.getInstance().setUserName(loginInfo.id);
						// 加载所有本地会话
						try {
							EMChatManager.getInstance().loadAllConversations();
							
							// The contact list is set to a new empty map, and the values of that
							// same empty map are what UserDao saves.
							Map<String,User> userlist = new HashMap<String,User>();
							((DGHXSDKHelper) HXSDKHelper.getInstance())
									.setContactList(userlist);
							// 保存好友列表
							UserDao dao = new UserDao(context);
							List<User> users = new ArrayList<User>(userlist.values());
							dao.saveContactList(users);
						} catch (Exception e) {
							// Any exception while loading or saving logs the chat user out and
							// shows the failure toast on the UI thread. The return skips
							// navigation.
							runOnUiThread(new Runnable() {
								@Override
								public void run() {
									DGHXSDKHelper.getInstance().logout(true,null);
									ToastUtil.showShortToast(context, "聊天服务器登录失败");
								}
							});
							return;
						}
						
						Intent intent = new Intent(context,cls);
						// The company model is attached under "companyModel" only when one was
						// given.
						if(model!=null){
							Bundle bundle = new Bundle();
							bundle.putSerializable("companyModel", model);
							intent.putExtras(bundle);
						}
						context.startActivity(intent);

					}

					@Override
					public void onProgress(int progress, String status) {

					}

					@Override
					public void onError(final int code, final String message) {

						// The chat server's error message is shown unchanged as a toast on the UI
						// thread.
						runOnUiThread(new Runnable() {
							public void run() {
								ToastUtil.showShortToast( context, message);
								
							}
						});
					}
				});
	}
}
