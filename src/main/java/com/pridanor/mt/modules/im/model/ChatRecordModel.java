/*
 * Plain holder for one chat message record with public fields: sender and receiver, content and
 * its type, media links and sizes, audio and map extras, audit fields, and fields for paged
 * queries.
 */
package com.pridanor.mt.modules.im.model;

public class ChatRecordModel{
	public String msgId;
	public String fromUser;
	public String toUser;
	public String msg;
	public String msgType;//图文信息类型 1 图片 2 文字 3 声音
	public long sendTime;
	
	public String chatType;//群聊标志 0 群聊 1私聊
	public String uuid;
	public String thumb;
	public String thumbSecret;
	    public String addr;
	public String url;
	public String secret;
	public String pridanorUrl;
	public String remark;
	    public long length;
	public String createUser;
	public String lastModUser;
	public String lastModTime;
	public String createTime;
	  
	public String width;
	public String height;
	
	/**
	 * The paging values are held as Strings, not numbers.
	 */
	public String currentPage;//分页查询当前页
	public String showCount; //分页查询每页显示数据
	public String totalPage;
	public String totalResult;

	public String currentResult;
	public String entityOrField;
	
	//音频
	public String fileLength; //音频长度
	public String fileName; //音频文件名称
	//地图
	public String lat;//地图纬度
	public String lng;//地图经度
}
