/*
 * Account details as one object: contact phone, user name, the nested company and bank account,
 * platform ids and an integral count.
 */
package com.pridanor.mt.common.entity;

public class AccountInfo extends BaseNetEntity {
	
	private static final long serialVersionUID = 1L;
	/** 联系电话 */
	public String contactPhone;
	/** 用户名 */
	public String username;
	/** 企业信息 */
	public Company company;
	/** 银行账户 */
	public BankAccount bankAccount;
	/** 平台币账号 */
	public String dgAccount;
	/** 云平台Id */
	public String platformId;
	 /** 积分 */
	public Integer integral;

}
