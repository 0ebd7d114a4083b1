/*
 * Describes one product line as used in inquiry and quotation product details: buyer and supplier
 * identifiers, unit and original price, quantities delivered, received and inspected, drawings and
 * classification.
 */
package com.pridanor.mt.common.entity;

/**
 * A Product can point at a main Product through its product field, so instances may form a chain;
 * code that walks it must stop at a null link.
 */
public class Product extends BaseNetEntity {

	private static final long serialVersionUID = 1L;
	/**
	 * 订单号
	 */
	public String orderNo;
	/**
	 * 采购商商品编号
	 */
	public String buyerProductNo;
	/**
	 * 供货商商品编号
	 */
	public String supplyProductNo;
	/**
	 * 产品编号
	 */
	public String productNo;

	/**
	 * 询价单号
	 */
	public String inquiryOrderNo;

	/**
	 * 商品名称
	 */
	public String productName;
	/**
	 * 商品描述
	 */
	public String des;
	/**
	 * 商品数量
	 */
	public Integer productNumber;
	/**
	 * 商品单价
	 */
	public Double productUnitPrice;
	/**
	 * 类型
	 */
	public Integer productType;
	/**
	 * 主商品
	 */
	public Product product;
	/**
	 * 分类编号
	 */
	public String classifyId;
	/**
	 * 已发货数量
	 */
	public Integer deliveredNumber;
	/**
	 * 验收数量
	 */
	public Integer inspectedNumber;
	/**
	 * 商品图纸
	 */
	public Drawing[] productDrawings;
	/**
	 * 搜索关键字
	 */
	public String searchKey;
	/**
	 * 当前收货数量
	 */
	public Integer currentReceiptNumber;
	/**
	 * 当前发货数量
	 */
	public Integer currentDeliverNumber;
	/**
	 * 当前验收数量
	 */
	public Integer currentInspectedNumber;
	/**
	 * 分类
	 */
	public ProductClassify productClassify;

	/**
	 * 原价
	 */
	public Double primevalUnitPrice;

	/**
	 * 已收货数量
	 */
	public Integer receiptNumber;

	/**
	 * 分类名称
	 */
	public String classifyName;

	/**
	 * 匹配是否有供应商提供此产品
	 */
	public Integer selType;

	/**
	 * Only the custom type, 2, is named; other productType values have no constant here.
	 */
	public static class ProductType {
		private ProductType() {
		}

		/**
		 * 定制
		 */
		public static final int TYPE_CUSTOM = 2;
	}

	/**
	 * Codes for selType: 1 when a supplier offers the product, 2 when none does.
	 */
	public static class SelType {
		private SelType() {
		}

		/**
		 * 有供应商
		 */
		public static final int TYPE_RELATION_YES = 1;

		/**
		 * 无供应商
		 */
		public static final int TYPE_RELATION_NO = 2;
	}
}
