/*
 * Holds one description entry for an inquiry detail: an id, its text and a clickable flag, which
 * the two-argument constructor sets to false.
 */
package com.pridanor.mt.modules.inquiryorder.ui;

/**
 * 描述询价明细描述信息
 * 
 */
public class DetailDesc {

	public int descId;
	
	public String descContent;

	public boolean isClickable;
	
	public DetailDesc(int descId, String descContent, boolean isClickable) {
		this.descId = descId;
		this.descContent = descContent;
		this.isClickable = isClickable;
	}

	public DetailDesc(int descId, String descContent) {
		this.descId = descId;
		this.descContent = descContent;
		this.isClickable = false;
	}

}
