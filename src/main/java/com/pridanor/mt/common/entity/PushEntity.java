/*
 * Carries a client's push registration: user, channel, device and app identifiers, plus a numeric
 * client type.
 */
package com.pridanor.mt.common.entity;

import java.io.Serializable;

/**
 * 推送注册信息
 */
public class PushEntity extends BaseNetEntity implements Serializable {

	private static final long serialVersionUID = 1L;

	/**
	 * 用户id
	 */
	public String userId;

	/**
	 * 渠道id
	 */
	public String channelId;
	/**
	 * 客户端标识（硬件）
	 */
	public String deviceId;

	/**
	 * 请求id
	 */
	public String requestId;

	/**
	 * 客户端标识（app）
	 */
	public String appid;

	/**
	 * 客户端类型：<br>
	 * <li>3：Android
	 * <li>4：iOS
	 */
	public Integer type;

	/**
	 * 客户端类型：<br>
	 * <li>TYPE_ANDROID：Android
	 * <li>TYPE_IOS：iOS
	 */
	public static class DeviceType {
		/**
		 * Values for the type field: 3 marks an Android client and 4 an iOS client; no other
		 * values are named.
		 */
		private DeviceType() {
		}

		/**
		 * Android
		 */
		public static final int TYPE_ANDROID = 3;

		/**
		 * iOS
		 */
		public static final int TYPE_IOS = 4;
	}
}
