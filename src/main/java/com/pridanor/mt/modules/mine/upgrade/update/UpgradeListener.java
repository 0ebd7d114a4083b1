/*
 * Callback that receives one entity when an upgrade request finishes.
 */
package com.pridanor.mt.modules.mine.upgrade.update;

import com.pridanor.ua.common.entity.Entity;

public interface UpgradeListener<T extends Entity> {
	/** 接口回调 */
	public void onUpgradeCallback(T entity);
}
