package com.pridanor.mt.common.entity;

/**
 * Guarantee contract of an order, with its payment and penalty amounts.
 */
public class Contract extends BaseNetEntity {

	private static final long serialVersionUID = 1L;

	/** 是否产生罚息 */

	public static class Penalty {

		/**
		 * penalty holds 1 when a penalty applies and 2 when none does.
		 */
		private Penalty() {

		}
		/** 有罚息 */

		public static final int STATUS_HAS_PENALTY = 1;
		/** 无罚息 */

		public static final int STATUS_NO_PENALTY = 2;

	}
	/** 订单号 */
	public String orderNo;
	/** 合约编号 */
	public String contractNo;
	/** 合约地址 */
	public String contractUrl;
	/** 支付密码 */
	public String dgPayPassword;
	/** 验证码 */
	public String validateCode;
	/** 是否已接受合约 */
	public Boolean isAccept;
	/** 担保账户已支付的本金 */
	public Double payAmount;
	/** 担保账户的总罚息额 */
	public Double penaltyDebitMoney;
	/** 担保账户的总欠费 */
	public Double totalDebitMoney;
	/** 是否产生罚息 */
	public Integer penalty;
	/** 商品总金额 */
	public Double contractPayment;
	/** 合同支付审核额 */
	public Double payGuaranteeMoney;
	/** 罚息备注 */
	public String penaltyDebitRemark;
	/** 服务费 */
	public Double paymentAmount;
	/** 平台担保账户欠费 */
	public Double guaranteeDebitMoney;
	/** 平台担保账户欠费备注 */
	public String guaranteeDebitRemark;
	/** 欠款备注 */
	public String paymentDebitRemark;
	/** 定金比例 */
	public String guaranteeMoneyRatio;
	/** 担保期限 */
	public String guaranteeTimeLimit;
	/** 担保银行账户商品总金额 */
	public Double guaranteeMoney;

}
