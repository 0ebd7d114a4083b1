/*
 * Holds the company detail returned by an interface as public fields, and implements Serializable
 * so an instance can be written and read back by Java serialization.
 */
package com.pridanor.mt.modules.im.model;

import java.io.Serializable;

/**
 * 客户公司详情接口返回 实体
 */
public class CompanyDetailModel implements Serializable{

	/**
	 * Fixed at 1L, so adding fields later still reads older streams as long as this value is left
	 * unchanged.
	 */
	private static final long serialVersionUID = 1L;
	public String TOUSER;
	public String choosesuplier;
	public String sendtime;
    public String servicetype;
	public String addr;
	public String belong;
	public String comstatus;
	public String isStatus;
	public String linkMan;
	public String mrealNameStuts;
	public String status;
	public String comName;
	public String img;
	public String companyLogo;
	public String httpUrl;
	public String searchKey;
	/**
	 * An Integer, so it may be null as well as 0.
	 */
	public Integer conditionFlag;  //是否来自筛选   0表示不是
	
}
