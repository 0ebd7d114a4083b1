/*
 * City with its code, id, name and province code. It extends NetEntity directly, so it lacks
 * BaseNetEntity's token and paging fields.
 */
package com.pridanor.mt.common.entity;

import com.pridanor.ua.common.entity.NetEntity;

import java.io.Serializable;

/**
 * 城市
 * 
 */
public class City extends NetEntity implements Serializable {

	private static final long serialVersionUID = 1L;

	/** 城市编码 */
	public String cityCode;

	/** 城市ID */
	public String cityId;

	/** 城市名称 */
	public String cityName;

	/** 省份code */
	public String provinceCode;
}
