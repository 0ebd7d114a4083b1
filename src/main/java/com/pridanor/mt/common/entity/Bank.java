/*
 * Bank entry with a display name and a search key.
 */
package com.pridanor.mt.common.entity;

public class Bank extends BaseNetEntity {

	private static final long serialVersionUID = 1L;
	/** 银行名称 */
	public String bankName;
	/** 检索关键字 */
	public String searchKey;

}
