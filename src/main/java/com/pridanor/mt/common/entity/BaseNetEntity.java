/*
 * Base for the network entities: adds a login token, an orderBy value, curFristId, curLastId and a
 * service type to NetEntity, and is Serializable.
 */
package com.pridanor.mt.common.entity;

import com.pridanor.ua.common.entity.NetEntity;

import java.io.Serializable;

public class BaseNetEntity extends NetEntity implements Serializable {

	private static final long serialVersionUID = 1L;
	/** 登录票据 */
	public String loginToken;
	/** 排序参数 */
	public String orderBy;
	/** 当前第一个ID */
	public String curFristId;
	/** 当前最后一个ID */
	public String curLastId;
	/** 服务类型 */
	public Integer serviceType;

}
