/*
 * Describes a bank branch by name and number, linked to its parent Bank, with a search keyword for
 * lookups.
 */
package com.pridanor.mt.common.entity;

/**
 * 银行子类
 */
public class SubBank extends BaseNetEntity {

	private static final long serialVersionUID = 1L;

	/**
	 * 银行名称
	 */
	public String bankName;

	/*
	 * 子银行名称
	 */
	public String subBankName;

	/**
	 * 子银行编号
	 */
	public String subBankNo;

	/**
	 * 银行类
	 */
	public Bank bank;

	/**
	 * 搜索关键字
	 */
	public String searchKey;

}
