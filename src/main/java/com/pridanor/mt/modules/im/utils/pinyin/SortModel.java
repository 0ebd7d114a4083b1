/*
 * Plain mutable holder for one list entry: a company logo, company name, contact person, sort
 * letters and a belong value, each read and written through an unchecked getter and setter, so
 * every field stays null until it is set.
 */
package com.pridanor.mt.modules.im.utils.pinyin;

public class SortModel {

	private String companyLogo;
	
	private String companyName;// 公司名
	
	private String linkMan;
	
	/**
	 * Only stored and returned here; nothing in this class derives it from the other fields.
	 */
	private String sortLetters;
	
	private String belong;

	
	
	public String getBelong() {
		return belong;
	}

	public void setBelong(String belong) {
		this.belong = belong;
	}

	public String getCompanyName() {
		return companyName;
	}

	public void setCompanyName(String companyName) {
		this.companyName = companyName;
	}

	public String getSortLetters() {
		return sortLetters;
	}

	public void setSortLetters(String sortLetters) {
		this.sortLetters = sortLetters;
	}

	public String getCompanyLogo() {
		return companyLogo;
	}

	public void setCompanyLogo(String companyLogo) {
		this.companyLogo = companyLogo;
	}

	public String getLinkMan() {
		return linkMan;
	}

	public void setLinkMan(String linkMan) {
		this.linkMan = linkMan;
	}

}
