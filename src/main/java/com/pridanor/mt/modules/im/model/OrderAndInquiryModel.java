/*
 * Holds one order or inquiry record between a buyer and a seller, with audit fields and String
 * paging fields for paged queries.
 */
package com.pridanor.mt.modules.im.model;

public class OrderAndInquiryModel {
	
    public String id;
	public String title;
	
	    public String buyerId;
	public String salerId;
	public String orderId;
	    public String validityDate;
	    /**
	     * The only int field here, the type SatusParseUtil's status methods take.
	     */
	    public int status;
	public String remark;
	
	public String buyerName;
	public String salerName;
	    public String createTime;
	    public String createUser;
	    public String lastModTime;
	    public String lastModUser;
	public String currentPage;
	public String showCount;
	public String totalPage;
	public String totalResult;
	public String currentResult;
	public String entityOrField;
	
}
