/*
 * Bank account number together with its bank name.
 */
package com.pridanor.mt.common.entity;

public class BankAccount extends BaseNetEntity {
	
	private static final long serialVersionUID = 1L;
	/** 银行账号 */
	public String bankNo;
	/** 银行名称 */
	public String bankName;

}
