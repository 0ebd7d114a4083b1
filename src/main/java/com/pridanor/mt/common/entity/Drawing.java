/*
 * Drawing record: link, number, name, drawing link, remark and thumbnail address, on top of
 * BaseNetEntity.
 */
package com.pridanor.mt.common.entity;

public class Drawing extends BaseNetEntity {

	private static final long serialVersionUID = 1L;
	/** 链接地址 */
	public String linkUrl;
	/** 图纸编号 */
	public String drawingNo;
	/** 图纸名称 */
	public String drawingName;
	/** 图纸链接 */
	public String drawingUrl;
	/** 备注 */
	public String remark;
	/** 缩略图 */
	public String thumbnailUrl;
}
