/*
 * Business licence of a company: legal person, registration number, fund and date, enterprise
 * type, province, city and photo links, on top of Verification.
 */
package com.pridanor.mt.common.entity;

public class CompanyBusLicense extends Verification {
	private static final long serialVersionUID = 1L;
	/** 法人 */
	public String corporate;
	/** 营业执照号码 */
	public String regNo;
	/** 注册资金 */
	public Double regFund;
	/** 注册日期 */
	public String regDate;
	/** 企业类型 */
	public EnterpriseType enterpriseType;
	/** 省份 */
	public Province province;
	/** 城市 */
	public City city;
	/** 营业执照照片 */
	public String[] busLicensePhotos;
}
