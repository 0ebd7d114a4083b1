/*
 * Holds one order's review, linking an order number, free-text content and a star rating.
 */
package com.pridanor.mt.common.entity;

/**
 * 评论
 */
public class Evaluation extends BaseNetEntity {

	private static final long serialVersionUID = 1L;

	/**
	 * 订单号
	 */
	public String orderNo;

	/**
	 * 内容
	 */
	public String content;

	/**
	 * 星级评价
	 */
	public Integer starLevel;

}
