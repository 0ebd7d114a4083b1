package com.pridanor.ua.common.intf.ui;

import com.pridanor.ua.common.entity.Entity;
import com.pridanor.ua.common.intf.ConsumingTask;

/**
 * @param <E> 该接口扩展的网络实体
 */
public abstract class UIConsumingTask<E extends Entity> extends ConsumingTask<E> {
	
}
