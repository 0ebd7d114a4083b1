/*
 * Inflates one root frame and keeps it, so a recreated view reuses it. onActivityCreated builds
 * the content and loads data only while no content view exists yet. setContentView puts the
 * subclass's view into content_container and binds its injected fields. A loading dialog is made
 * once and reused. toChat chains server calls: read the user state, ask through a dialog if the
 * user is disabled, change the state, log in to the chat server, then open the target activity.
 */
package com.pridanor.ua.common.intf.ui;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.easemob.EMCallBack;
import com.easemob.chat.EMChatManager;
import com.pridanor.mt.common.app.AppApplication;
import com.pridanor.mt.common.cache.PridanorCache;
import com.pridanor.mt.common.entity.Account;
import com.pridanor.mt.common.utils.ToastUtil;
import com.pridanor.mt.modules.im.imbiz.ChangUserStateEngin;
import com.pridanor.mt.modules.im.imbiz.GetUserStateEngin;
import com.pridanor.mt.modules.im.view.dialog.BaseDialog;
import com.pridanor.mt.modules.im.view.dialog.LoginDialog;
import com.pridanor.ua.common.entity.Entity;
import com.pridanor.ua.common.entity.ResultEntityV2;
import com.pridanor.ua.common.intf.ui.afinal.utils.AnnotationUtils;
import com.pridanor.ua.common.utils.sys.AppInfoUtil;
import com.pridanor.ua.common.utils.sys.ResourceUtil;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Base fragment: the subclass builds its view in initContentView through setContentView, whose
 * ViewInject fields are then bound, and loads its data in loadData.
 */
public abstract class BaseFragment<E extends Entity> extends Fragment {

	protected E entity;
	/**
	 * Cancelled in onDestroy when set.
	 */
	protected UIConsumingTaskV2<E, ResultEntityV2<E>> uiTaskV2;
	protected SQLiteDatabase db;
	private View contentView;
	private View rootView;
	private ProgressDialog mProgressDialog;

	protected abstract void initContentView();

	protected abstract void loadData();

	/** The frame (layout ua_fragment_base: progress_container over content_container) that holds the content. */
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// The first call inflates the frame. Later calls detach the kept frame from its old
		// parent, since a view can have only one parent.
		if (rootView == null) {
			rootView = inflater.inflate(ResourceUtil.getLayoutId(getActivity(), "ua_fragment_base"), container, false);
		} else if (rootView.getParent() != null) {
			((ViewGroup) rootView.getParent()).removeView(rootView);
		}
		return rootView;
	}

	/** The content is built once getView() holds the frame. */
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// contentView is set by setContentView, which initContentView is expected to call. While
		// it stays null, both steps run again on every onActivityCreated.
		if (contentView == null) {
			initContentView();
			loadData();
		}
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		if (uiTaskV2 != null) {
			uiTaskV2.cancel();
		}
		hideLoading();
	}

	public void setContentView(int layoutResID) {
		// Inflated with no parent, then added under content_container by the other overload.
		setContentView(LayoutInflater.from(getActivity()).inflate(layoutResID, null));
	}

	public void setContentView(View view) {
		contentView = view;
		((ViewGroup) rootView.findViewById(ResourceUtil.getId(getActivity(), "content_container"))).addView(view);
		initInjectedView(this, view);
	}

	public View getContentView() {
		return contentView;
	}

	protected void initInjectedView(Object target, View view) {
		AnnotationUtils.initInjectedView(target, view, BaseFragment.class);
	}

	protected void showLoading() {
		// First call creates an indeterminate dialog that cannot be cancelled; later calls show
		// the same one again.
		if (mProgressDialog == null) {
			mProgressDialog = ProgressDialog.show(getActivity(), null, getString(ResourceUtil
					.getStringId(getActivity(), "ua_common_loading")), true, false);
		} else {
			mProgressDialog.show();
		}
	}

	protected void hideLoading() {
		if (mProgressDialog != null) {
			mProgressDialog.dismiss();
		}
	}

	protected void showToast(int res) {
		ToastUtil.showShortToast(getActivity(), res);
	}

	protected void showToast(String text) {
		ToastUtil.showShortToast(getActivity(), text);
	}

	/**
	 * As DGBaseActivity.toChat: a disabled user is asked first; otherwise the user is marked
	 * online, logged in to the chat server, and cls is opened.
	 */
	public void toChat(final String belong, final Context context, final Class<?> cls) {
		final ChangUserStateEngin changUserStateEngin = new ChangUserStateEngin() {
			@Override
			protected void onHandleComplete(String result) {
				// Goes on to the chat login unless verfyState reports RESULT_FAILED.
				if (!verfyState(result).equals(RESULT_FAILED)) {
					loginIm(context, cls);
				}
			}
		};
		new GetUserStateEngin() {
			@Override
			protected void onHandleComplete(String result) {
				if (verfyState(result).equals(RESULT_FAILED)) {
					return;
				}
				boolean banned = false;
				try {
					banned = new JSONObject(result).getBoolean("result");
				} catch (JSONException e) {
					// a reply that cannot be read counts as not banned
				}
				// A disabled user must finish the LoginDialog before the state change is sent.
				if (banned) {
					new LoginDialog(context, new BaseDialog.OnFinishedListener() {
						@Override
						public void onFinish(String content) {
							changUserStateEngin.execute(belong, AppInfoUtil.getIMEI(context), "0");
						}
					}).show();
				} else {
					changUserStateEngin.execute(belong, AppInfoUtil.getIMEI(context), "0");
				}
			}
		}.execute(belong, AppInfoUtil.getIMEI(context));
	}

	private void loginIm(final Context context, final Class<?> cls) {
		final Account loginInfo = PridanorCache.getLoginInfo(context);
		// Without a cached login, the chat login is not tried and only a toast shows.
		if (loginInfo == null) {
			ToastUtil.showShortToast(context, "聊天服务器登录失败");
			return;
		}
		EMChatManager.getInstance().login(loginInfo.id.trim(), AppApplication.getInstance().getHXPassword(),
				new EMCallBack() {
					@Override
					public void onSuccess() {
						AppApplication.getInstance().setUserName(loginInfo.id);
						EMChatManager.getInstance().loadAllConversations();
						// The target opens only after login succeeds and the conversations are
						// loaded.
						context.startActivity(new Intent(context, cls));
					}

					@Override
					public void onProgress(int progress, String status) {
					}

					@Override
					public void onError(int code, final String message) {
						// The toast is posted to the main looper, so it shows whatever thread the
						// callback comes on.
						new Handler(Looper.getMainLooper()).post(new Runnable() {
							public void run() {
								ToastUtil.showShortToast(context, message);
							}
						});
					}
				});
	}
}
