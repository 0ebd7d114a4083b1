/*
 * Checks the server for a newer app version and walks the user through updating. checkUpdate sends
 * the current version and login token through UpgradeTask. onUpgradeListener, when given to
 * checkUpdate as its callback, passes a successful result to compareToUpgrade, which shows a toast
 * or a dialog according to updateType. The dialog opens the update URL in a browser, while
 * downUpgrade downloads it in the app through DownloadUtil and reports to callback, which drives
 * the progress notification and installs on success. The singleton keeps the Context from the last
 * checkUpdate call, and the other paths rely on it.
 */
package com.pridanor.mt.modules.mine.upgrade.manager;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.Toast;

import com.pridanor.mt.R;
import com.pridanor.mt.common.cache.PridanorCache;
import com.pridanor.mt.common.component.timepickerdialog.XSPAlertDialog;
import com.pridanor.mt.common.utils.ToastUtil;
import com.pridanor.mt.modules.mine.upgrade.biz.InstallUtil;
import com.pridanor.mt.modules.mine.upgrade.biz.NotifationUtil;
import com.pridanor.mt.modules.mine.upgrade.callback.IDownloadCallback;
import com.pridanor.mt.modules.mine.upgrade.update.Upgrade;
import com.pridanor.mt.modules.mine.upgrade.update.UpgradeListener;
import com.pridanor.mt.modules.mine.upgrade.update.UpgradeTask;
import com.pridanor.ua.common.entity.ResultEntityV2;
import com.pridanor.ua.common.utils.log.LogUtil;
import com.pridanor.ua.common.utils.parser.DateParser;
import com.pridanor.ua.common.utils.sys.AppInfoUtil;
import com.pridanor.ua.common.utils.sys.NetworkUtil;
import com.pridanor.ua.common.constants.AppConstants;

public class UpgradeUtil {
	private static UpgradeUtil instance;
	private static final String TAG = UpgradeUtil.class.getSimpleName();
	public static final String SP_NAME = "sp_update";
	public static final String SP_KEY_DLAPP_ID = "sp_key_dlapp_id";
	/**
	 * Set only in checkUpdate and used by downUpgrade and both listeners, so checkUpdate must have
	 * run first or they see null.
	 */
	private Context mContext;
	/**
	 * Number of buttons in the update dialog, chosen from updateType.
	 */
	private static final int BUTTON_ONE = 1;
	private static final int BUTTON_TWO = 2;

	public static UpgradeUtil getInstance() {
		if (instance == null) {
			instance = new UpgradeUtil();
		}
		return instance;
	}

	public void checkUpdate(Context mContext,
			UpgradeListener<ResultEntityV2<Upgrade>> callback) {
		this.mContext = mContext;
		// With no network, reports a result built from -9 at once and starts no task; callback may
		// be null.
		if (!NetworkUtil.isNetworkAvailable(mContext)) {
			ResultEntityV2<Upgrade> result = new ResultEntityV2<Upgrade>(
					-9);
			if (callback != null) {
				callback.onUpgradeCallback(result);
			}
		} else {
			String versionName = AppInfoUtil.getAppVersionName(mContext);
			String versionCode = AppInfoUtil.getAppVersionCode(mContext);
			LogUtil.d(TAG, "current versionCode = " + versionName);
			Upgrade upgrade = new Upgrade();
			// getLoginInfo must return non-null here, since loginToken is read from it directly.
			upgrade.loginToken = PridanorCache.getLoginInfo(mContext).loginToken;
			upgrade.versionName = versionName;
			upgrade.versionCode = versionCode;
			UpgradeTask task = new UpgradeTask(mContext);
			task.setCallback(callback);
			task.execute(upgrade);
		}
	}

	/**
	 * updateType 0 shows a "no update" toast, 1 a dialog with cancel and upgrade buttons, and 2 a
	 * dialog with only the upgrade button; any other value is only logged.
	 */
	public void compareToUpgrade(Context mContext, Upgrade upgrade) {
		if (upgrade == null || upgrade.updateType == null)
			return;
		// Switching on the boxed updateType unboxes it, which is why the null check above is
		// needed.
		switch (upgrade.updateType) {
		case 0:
			ToastUtil.showShortToast(mContext, R.string.upgrade_no_update);
			return;
		case 1:
			showUpgradeDialog(mContext, upgrade, BUTTON_TWO);
			return;
		case 2:
			showUpgradeDialog(mContext, upgrade, BUTTON_ONE);
			return;
		default:
			LogUtil.e(TAG, "升级配置参数异常");
		}
	}

	public void downUpgrade(Upgrade upgrade) {
		if (upgrade == null)
			return;
		// mContext is the one saved by the last checkUpdate call.
		if (!NetworkUtil.isNetworkAvailable(mContext)) {
			showMessageDialog(mContext, mContext.getString(R.string.net_error));
		} else {
			// For example, versionName "2.1" gives "pridanor_2.1_" + DateParser.getDate() +
			// ".apk".
			String fileName = "pridanor_"+upgrade.versionName+"_"+DateParser.getDate()+".apk";
			DownloadUtil.getInstance().download(mContext, upgrade.updateUrl,
					fileName, callback);
		}
	}

	/**
	 * Given to checkUpdate as its callback to chain the check to the dialog; null results and
	 * results other than success are ignored.
	 */
	public UpgradeListener<ResultEntityV2<Upgrade>> onUpgradeListener = new UpgradeListener<ResultEntityV2<Upgrade>>() {
		@Override
		public void onUpgradeCallback(ResultEntityV2<Upgrade> entity) {
			if (entity != null) {
				LogUtil.d(TAG, "onUpgradeListener return rcode = "
						+ entity.rcode);
				if (entity.rcode == AppConstants.RCODE_SUCCESS) {
					Upgrade upgrade = entity.data;
					UpgradeUtil.this.compareToUpgrade(mContext, upgrade);
				}
			}
		}
	};

	/**
	 * Download listener that downUpgrade hands to DownloadUtil.
	 */
	public IDownloadCallback callback = new IDownloadCallback() {
		@Override
		public void updateProgress(FileInfo entity) {
			LogUtil.d(TAG, "IDownloadCallback progress = " + entity.downloadedPercent);
			
			// Uses max 100, so a value of 42 shows a bar at 42 of 100 with the text "42%"; the
			// application context is used for the notification.
			NotifationUtil.getInstance().showUpgradeProgressNotifation(mContext.getApplicationContext(), 100, entity.downloadedPercent, entity.downloadedPercent+"%");
		}

		@Override
		public void callback(FileInfo entity) {
			int rcode = entity.rcode;
			Toast toast;
			// The progress notification is removed before any outcome, which also resets the
			// builder for the next download.
			NotifationUtil.getInstance().clearNotifation(NotifationUtil.NOTIFATION_PROGRESS_ID);
			switch (rcode) {
			// Only a successful download starts installation, using the path that DownloadUtil
			// built.
			case AppConstants.RCODE_SUCCESS:
				toast = Toast.makeText(mContext, R.string.upgrade_download_suc,
						Toast.LENGTH_LONG);
				InstallUtil.getInstance().installApk(mContext, entity.filePath);
				break;
			case AppConstants.RCODE_NET_ERROR:
				toast = Toast.makeText(mContext, R.string.net_error,
						Toast.LENGTH_LONG);
				break;
			case AppConstants.RCODE_SDCARD_ERROR:
				toast = Toast.makeText(mContext, R.string.upgrade_sd_error,
						Toast.LENGTH_LONG);
				break;
			default:
				toast = Toast.makeText(mContext, R.string.upgrade_error,
						Toast.LENGTH_LONG);
				break;
			}
			// Every branch assigns toast, so it is always shown centered, whatever the outcome.
			toast.setGravity(Gravity.CENTER, 0, 0);
			toast.show();
		}
	};

	/**
	 * type picks one or two buttons; the upgrade listener dismisses the dialog and then opens
	 * updateUrl with ACTION_VIEW, or shows upgrade_error when the URL is empty.
	 */
	private void showUpgradeDialog(final Context mContext, final Upgrade upgrade, int type) {
		final XSPAlertDialog dialog = new XSPAlertDialog(mContext);
		String txtTitle = mContext.getString(R.string.upgrade_title);
		String txtMessage = mContext.getString(R.string.upgrade_content);
		String txtButton;
		android.view.View.OnClickListener upgradeListener = new android.view.View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismissAlertDialog();
				
				// TextUtils.isEmpty is also true for null, so a missing URL never reaches
				// Uri.parse.
				if(TextUtils.isEmpty(upgrade.updateUrl)){
					ToastUtil.showShortToast(mContext, R.string.upgrade_error);
					return;
				}
				
				// 打开浏览器下载新版本
				Uri uri = Uri.parse(upgrade.updateUrl);
				Intent it = new Intent(Intent.ACTION_VIEW, uri);
				mContext.startActivity(it);
			}
		};

		if (type == BUTTON_ONE) {
			txtButton = mContext.getString(R.string.upgrade_now);
			dialog.showAlertDialog1(txtTitle, txtMessage, txtButton,
					upgradeListener, false);
		} else {
			txtButton = mContext.getString(R.string.cancel);
			String txtButton2 = mContext.getString(R.string.upgrade_now);
			dialog.showAlertDialog2(txtTitle, txtMessage, txtButton, null,
					txtButton2, upgradeListener, false);
		}
	}

	/**
	 * 仅有一个确认按钮
	 * 
	 * @param mContext
	 * @param message
	 */
	public void showMessageDialog(Context mContext, String message) {
		XSPAlertDialog dialog = new XSPAlertDialog(mContext);
		String txtTitle = mContext.getString(R.string.tips);
		String txtButton1 = mContext.getString(R.string.confirm);
		dialog.showAlertDialog2(txtTitle, message, txtButton1, null, null,
				null, true);
	}
}
