/*
 * Runs the upgrade check as a UI task: doJob calls UpgradeBiz.get, and jobDone passes the result
 * to the listener set through setCallback, if there is one. The constructor ignores its Context,
 * and doCancel is empty.
 */
package com.pridanor.mt.modules.mine.upgrade.update;

import android.content.Context;

import com.pridanor.ua.common.entity.ResultEntityV2;
import com.pridanor.ua.common.intf.ui.UIConsumingTaskV2;

public class UpgradeTask extends UIConsumingTaskV2<Upgrade, ResultEntityV2<Upgrade>> {

	private UpgradeBiz biz = new UpgradeBiz();
	private UpgradeListener<ResultEntityV2<Upgrade>> callback;

	public UpgradeTask(Context mContext) {
	}

	/**
	 * 设置回调
	 */
	public void setCallback(UpgradeListener<ResultEntityV2<Upgrade>> callback) {
		this.callback = callback;
	}

	@Override
	protected void jobPre() {
	}

	@Override
	protected ResultEntityV2<Upgrade> doJob(Upgrade entity) {
		return biz.get(entity);
	}

	@Override
	protected void jobDone(ResultEntityV2<Upgrade> result) {
		// 将请求结果通知回调接口
		if (callback != null) {
			callback.onUpgradeCallback(result);
		}
	}

	@Override
	protected void updateProgress(Upgrade entity) {
	}

	@Override
	protected void doCancel() {
	}
}
