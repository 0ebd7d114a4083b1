package com.pridanor.ua.common.intf.ui;

import com.pridanor.ua.common.entity.Entity;
import com.pridanor.ua.common.entity.ResultEntityV2;
import com.pridanor.ua.common.intf.ConsumingTaskV2;

/**
 * @param <E> 该接口扩展的网络实体
 */
public abstract class UIConsumingTaskV2<E extends Entity,Result extends ResultEntityV2<E>> extends ConsumingTaskV2<E,ResultEntityV2<E>> {
	
}
