/*
 * Delivery note for an order: order number, delivery number, shipping date, expected arrival date
 * and the products shipped.
 */
package com.pridanor.mt.common.entity;

/***
 * 发货单
 * 
 */
public class Delivery extends BaseNetEntity {
	private static final long serialVersionUID = 1L;
	/** 订单ID */
	public String orderNo;
	/** 发货单号 */
	public String deliveryNo;
	/** 发货日期 */
	public String deliveryDate;
	/** 预计到货日期 */
	public String expectedArrivalDate;
	/** 发货产品 */
	public Product[] productDetails;
}
