package com.pridanor.mt.common.entity;

/**
 * Credit archive with bank and deposit amounts; amounts are Double, so null means not given.
 */
public class CompanyCreditArchive extends Verification {
	private static final long serialVersionUID = 1L;
	/** 营业执照注册号 */
	public String busRegNo;
	/** 账户开户银行 */
	public String headOffice;
	/** 银行卡支行 */
	public String subBranch;
	/** 支行号码 */
	public String subBranchNo;
	/** 开户银行账号 */
	public String bankAccount;
	/** 审核金额 */
	public Double checkAmount;
	/** 保证金额 */
	public Double sureMoney;
	/** 省份 */
	public Province province;
	/** 城市 */
	public City city;
	/** 手机 */
	public String mobilePhone;
	
}
