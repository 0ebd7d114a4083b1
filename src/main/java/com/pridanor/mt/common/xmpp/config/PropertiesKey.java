/*
 * Holds property key names that are read through Configurations. The two URL constants are built
 * when this class is first initialized, by appending a request path to the configured app-server
 * value; if that key is missing, the URL starts with "null".
 */
package com.pridanor.mt.common.xmpp.config;

public class PropertiesKey {

	public static final String IM_APP_SERVER = "im.app.server.url";
	public static final String URL_IM_GETBACKPWD = "im.getbackpwd.url";
	public static final String IM_XMPP_IP = "im.xmpp.ip";
	public static final String IM_XMPP_PORT = "im.xmpp.port";
	public static final String IM_XMPP_USER_NAME = "im.xmpp.user";
	public static final String IM_XMPP_CHAT_NAME = "im.xmpp.chat";

	// 闲人接口
	public static final String GET_WAKEMATE = Configurations.get(IM_APP_SERVER) + "/admin/account/companyAccounts?company=";

	// 分享群文件
	public static final String GET_SHARE_FILE = Configurations.get(IM_APP_SERVER) + "/admin/file/groupFiles?";

	// 资源上传服务器地址
	public static final String IM_RESOURCE_SERVER = "im.resource.server.url";

}
