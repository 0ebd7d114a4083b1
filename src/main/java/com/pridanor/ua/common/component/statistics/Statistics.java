/*
 * One statistics record, stored locally and later uploaded: a type code from the constants below,
 * device identifier and time, plus event fields or a page name depending on type.
 */
package com.pridanor.ua.common.component.statistics;

import com.pridanor.ua.common.entity.NetEntity;

/**
 * 数据统计实体
 */
class Statistics extends NetEntity {

	/** 基本 */
	static final int TYPE_BASE_RESUME = 1;
	static final int TYPE_BASE_PAUSE = 2;

	/** 自定义事件 */
	static final int TYPE_EVENT_NUM = 11;
	static final int TYPE_EVENT_DURATION = 12;

	/** 页面事件 */
	static final int TYPE_PAGE_START = 21;
	static final int TYPE_PAGE_END = 22;

	/** 状态标识  */
	Integer type;
	String identifier;
	Long occurTime;

	/** 自定义事件*/
	String eventId;
	String label;
	String flag;
	String vals;
	Long eventDuration;
	
	/** 页面事件*/
	String pageName;
	
}
