/*
 * Shows the app name and version and, when the update row is tapped, asks UpgradeUtil to check for
 * a newer version. checkUpgrade shows a loading view and passes onUpgradeListener. Its callback
 * hides the loading view, then either hands the returned Upgrade to UpgradeUtil.compareToUpgrade
 * or shows a toast for no update, network error or other failure.
 */
package com.pridanor.mt.modules.mine.ui.setting;

import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.pridanor.mt.R;
import com.pridanor.mt.common.intf.ui.DGBaseActivity;
import com.pridanor.mt.modules.mine.upgrade.manager.UpgradeUtil;
import com.pridanor.mt.modules.mine.upgrade.update.Upgrade;
import com.pridanor.mt.modules.mine.upgrade.update.UpgradeListener;
import com.pridanor.ua.common.entity.ResultEntityV2;
import com.pridanor.ua.common.intf.ui.afinal.annotation.view.ViewInject;
import com.pridanor.ua.common.utils.log.LogUtil;
import com.pridanor.ua.common.utils.sys.AppInfoUtil;
import com.pridanor.ua.common.constants.AppConstants;

/**
 * 版本更新界面的设计，实现更新功能
 **/
public class VersionUpdateActivity extends DGBaseActivity<Upgrade>
{
	@ViewInject(click = "checkUpgrade", id = R.id.ll_center_about_update)
	private LinearLayout checkVersionLl;
	@ViewInject(id = R.id.tv_version_update)
	private TextView versionTv;

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentLayout(R.layout.dg_mine_system_fund_activity);
		setTitleView(R.string.version_update, null, null);
		// The label and version name come from the installed package and are joined with one
		// space.
		versionTv.setText(AppInfoUtil.getAppLabel(this) + " "
				+ AppInfoUtil.getAppVersionName(this));
	}

	/**
	 * 版本更新监听器，处理检查更新的结果
	 */
	public UpgradeListener<ResultEntityV2<Upgrade>> onUpgradeListener = new UpgradeListener<ResultEntityV2<Upgrade>>()
	{
		@Override
		public void onUpgradeCallback(ResultEntityV2<Upgrade> entity)
		{
			// Only a non-null result is handled, and the loading view is hidden inside this
			// branch.
			if (entity != null)
			{
				// 关闭进度框
				hideCustomLoading();
				LogUtil.d("AboutActivity", "onUpgradeListener return = "
						+ entity.rcode);
				if (entity.rcode == AppConstants.RCODE_SUCCESS)
				{
					Upgrade upgrade = entity.data;
					// A successful result with no Upgrade or no versionName counts as no update
					// available.
					if (upgrade != null && upgrade.versionName != null)
					{
						UpgradeUtil.getInstance().compareToUpgrade(
								VersionUpdateActivity.this, upgrade);
					}
					else
					{
						VersionUpdateActivity.this
								.showToast(R.string.upgrade_no_update);

					}
				}
				else if (entity.rcode == -9)
				{
					// 网络异常
					VersionUpdateActivity.this.showToast(R.string.net_error);
				}
				else
				{
					// Any rcode other than success and -9 shows the generic upgrade error.
					VersionUpdateActivity.this.showToast(R.string.upgrade_error);

				}
			}

		}
	};

	/**
	 * 检查更新函数
	 * 
	 * @param view
	 *            View
	 */
	public void checkUpgrade(View view)
	{
		// The loading view stays up until onUpgradeListener receives a non-null result.
		showCustomLoading();
		UpgradeUtil.getInstance().checkUpdate(VersionUpdateActivity.this,
				onUpgradeListener);

	}
}
