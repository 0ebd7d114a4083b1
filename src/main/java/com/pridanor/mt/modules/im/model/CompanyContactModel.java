/*
 * Holds one company contact for a chat list: company details, message and unread counts, the last
 * message time and the last EMMessage from the Easemob SDK.
 */
package com.pridanor.mt.modules.im.model;

import com.easemob.chat.EMMessage;

public class CompanyContactModel {
	public String belong;
	public String comName;
	public String linkMan;
	public String img;
	public String companyLogo;
	public String httpUrl;
	
    public int MsgCount;
	public int UnreadMsgCount;
	
	public Long lastTime;
	public EMMessage lastMessage;
	
}
