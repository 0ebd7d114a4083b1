/*
 * Holds one supplier's quotation against an inquiry: product lines, total and average price,
 * reserve price and the supplier company, with a code for the quote type.
 */
package com.pridanor.mt.common.entity;

/**
 * 报价
 */
public class Quotation extends BaseNetEntity {

	private static final long serialVersionUID = 1L;

	/**
	 * 报价编号
	 */
	public String quotationId;

	/**
	 * 询价单号
	 */
	public String inquiryOrderNo;

	/**
	 * 订单号
	 */
	public String orderNo;

	/**
	 * 公司ID
	 */
	public String companyId;

	/**
	 * 商品明细
	 */
	public Product[] productDetails;

	/**
	 * 总报价
	 */
	public Double totalQuotePrice;

	/**
	 * 平均价格
	 */
	public Double averagePrice;

	/**
	 * 报价类型
	 */
	public Integer quoteType;
	/**
	 * 标底
	 */
	public Double budgetPrice;

	/**
	 * 供应商信息
	 */
	public Company supplier;

	/**
	 * Quote type codes: 0 for a precise quote, 1 for a quick one.
	 */
	public static class QuoteType {
		private QuoteType() {
		}

		/**
		 * 精准
		 */
		public static final int TYPE_PRECISE = 0;

		/**
		 * 快速
		 */
		public static final int TYPE_QUICK = 1;
	}
}
