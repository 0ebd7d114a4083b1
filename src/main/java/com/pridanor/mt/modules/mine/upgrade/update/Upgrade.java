/*
 * Carries upgrade data to and from the server, plus the local APK path; UpdateType names the three
 * updateType values: no update, normal update and forced update.
 */
package com.pridanor.mt.modules.mine.upgrade.update;

import com.pridanor.mt.common.entity.BaseNetEntity;

import java.io.Serializable;

public class Upgrade  extends BaseNetEntity implements Serializable{
	private static final long serialVersionUID = 1L;
	public Integer updateType;  //0不更新，1普通更新，2强制更新
	public String remark;
	public String versionName;
	public String versionCode;//版本code
	public String versionDes;//版本描述
	public String updateUrl;//url
	public String path;//本地APK路径
	
	public static class UpdateType {
		public static final int NO_UPDATE = 0;
		public static final int NEED_UPDATE = 1;
		public static final int FORCE_UPDATE = 2;
	}
	
}
