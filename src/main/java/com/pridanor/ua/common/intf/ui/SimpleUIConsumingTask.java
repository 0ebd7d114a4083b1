/*
 * UIConsumingTask with empty jobPre, updateProgress and doCancel, so subclasses get no pre-run,
 * progress or cancel behaviour.
 */
package com.pridanor.ua.common.intf.ui;

import com.pridanor.ua.common.entity.Entity;

/**
 * @描述：(jobPre、updateProgress、doCancel均为空实现的UIConsumingTask)
 * @param <E> 该接口扩展的网络实体
 */
public abstract class SimpleUIConsumingTask<E extends Entity> extends UIConsumingTask<E>{

	@Override
	protected void jobPre() {
		
	}

	@Override
	protected void updateProgress(E t) {
		
	}

	@Override
	protected void doCancel() {
		
	}
}
