/*
 * Carries an order between app and server: its number, contract, inquiry, delivery records, both
 * parties' accounts and an integer status, with nested classes that name the status codes. The
 * nested holders only name numbers, and nothing here checks that status or evaluateState holds one
 * of them.
 */
package com.pridanor.mt.common.entity;

/**
 * 订单
 */
public class Order extends BaseNetEntity {

	private static final long serialVersionUID = 1L;

	/**
	 * 订单编号
	 */
	public String orderNo;

	/**
	 * 验证码
	 */
	public String validateCode;

	/**
	 * 合同
	 */
	public Contract contract;

	/**
	 * 询价/报价信息
	 */
	public InquiryOrder inquiryOrder;

	/**
	 * 发货信息
	 */
	public Delivery[] delivery;

	/**
	 * 订单状态
	 */
	public Integer status;

	/**
	 * 订单状态
	 */
	public static class OrderStatus {
		/**
		 * Constants-only holder whose private constructor keeps it from being instantiated. Order
		 * codes run 0 to 3, production codes 4 to 8 and payment codes 9 to 16, so the three groups
		 * never overlap.
		 */
		private OrderStatus() {
		}

		/**
		 * 需货方确认
		 */
		public static final int STATUS_WAITING_BUYER_CONFIRM = 0;

		/**
		 * 供应商确认
		 */
		public static final int STATUS_WAITING_SUPPLIER_CONFIRM = 1;

		/**
		 * 供应商已经确认生产
		 */
		public static final int STATUS_SUPPLIER_CONFIRMED = 2;

		/**
		 * 待需货方付款
		 */
		public static final int STATUS_WAITING_BUYER_PAY = 3;
	}

	/**
	 * 款项状态
	 */
	public static class PayStatus {
		/**
		 * Payment-stage codes start at 9, right after the production codes end at 8.
		 */
		private PayStatus() {
		};

		/**
		 * 待需货方确认开票
		 */
		public static final int STATUS_WAITING_BUYER_CONFIRM_INVOICE = 9;
		/**
		 * 待需货方付款
		 */
		public static final int STATUS_WAITING_BUYER_PAYMENT = 10;

		/**
		 * 待供应商确认收款
		 */
		public static final int STATUS_WAITING_SUPPLIER_CONFIRM_PAYMENT = 11;
		/**
		 * 待平台支付
		 */
		public static final int STATUS_PLATFORM_PAYMENT = 12;

		/**
		 * 待需货方支付保证金
		 */
		public static final int STATUS_WAITING_BUYER_PAY_GUARANTEE_MONEY = 13;

		/**
		 * 待供应商保证金到账
		 */
		public static final int STATUS_WAITING_SUPPLIER_CONFIRM_GUARANTEE_MONEY = 14;

		/**
		 * 已支付保证金
		 */
		public static final int STATUS_PLATFORM_PAY_GUARANTEE_MONEY = 15;

		/**
		 * 交易完成
		 */
		public static final int STATUS_TRANSACT_COMPLETE = 16;
	}

	/**
	 * 生产状态
	 */
	public static class ProductStatus {

		/**
		 * Production codes fill the gap between the order codes, which stop at 3, and the payment
		 * codes, which start at 9.
		 */
		private ProductStatus() {
		}

		/**
		 * 付款到达、着手备料、组装
		 */
		public static final int STATUS_PAYMENT_ARRIVAL_SHIFT_TO_PRODUCT = 4;

		/**
		 * 正在生产
		 */
		public static final int STATUS_PRODUCTING = 5;

		/**
		 * 待供应商发货
		 */
		public static final int STATUS_WAITING_SUPPLIER_DELIVER = 6;

		/**
		 * 到货，待购货方收货
		 */
		public static final int STATUS_WAITING_BUYER_RECEIVE = 7;

		/**
		 * 待采购方验收
		 */
		public static final int STATUS_WAITING_BUYER_INSPECTION = 8;

	}

	/**
	 * 生产进度
	 */
	public String productionSchedule;

	/**
	 * 对方账户信息
	 */
	public Account otherAccount;
	/**
	 * 我方账户信息
	 */
	public Account myAccount;

	/**
	 * Boxed Boolean, so it stays null until the server or a caller sets it.
	 */
	public Boolean isAccept;

	/**
	 * 评价状态
	 */
	public Integer evaluateState;

	/**
	 * 评价状态
	 */
	public static class EvaluateState {

		/**
		 * Evaluation state uses 1 for reviewed and 2 for not reviewed; 0 has no constant here.
		 */
		private EvaluateState() {
		}

		/**
		 * 已经评价
		 */
		public static final int STATE_YES = 1;

		/**
		 * 没有评价
		 */
		public static final int STATE_NO = 2;
	}

	/**
	 * 搜索关键字
	 */
	public String searchKey;

}
