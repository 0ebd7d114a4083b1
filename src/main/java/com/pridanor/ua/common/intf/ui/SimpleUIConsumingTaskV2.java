/*
 * V2 form of SimpleUIConsumingTask: jobPre, updateProgress and doCancel do nothing, and subclasses
 * supply the rest.
 */
package com.pridanor.ua.common.intf.ui;

import com.pridanor.ua.common.entity.Entity;
import com.pridanor.ua.common.entity.ResultEntityV2;

/**
 * @param <E> 该接口扩展的网络实体
 */
public abstract class SimpleUIConsumingTaskV2<E extends Entity,Result extends ResultEntityV2<E>> extends UIConsumingTaskV2<E,ResultEntityV2<E>>{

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
