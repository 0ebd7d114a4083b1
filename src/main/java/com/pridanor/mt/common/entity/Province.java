/*
 * Names a province by id, code and name, extending NetEntity rather than BaseNetEntity.
 */
package com.pridanor.mt.common.entity;

import com.pridanor.ua.common.entity.NetEntity;

import java.io.Serializable;

/**
 * 省份
 */
public class Province extends NetEntity implements Serializable {
	private static final long serialVersionUID = 1L;

	public String provinceId;

	public String provinceCode;

	public String provinceName;

}
