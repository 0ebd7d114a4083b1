/*
 * Enterprise type with id, name and code; CompanyBusLicense holds one of these.
 */
package com.pridanor.mt.common.entity;

public class EnterpriseType extends BaseNetEntity {

	private static final long serialVersionUID = 1L;
	/** 企业类型ID */
	public String enterpriseTypeId;
	/** 企业类型名称 */
	public String enterpriseTypeName;
	/** 企业类型编码 */
	public String enterpriseTypeCode;
}
