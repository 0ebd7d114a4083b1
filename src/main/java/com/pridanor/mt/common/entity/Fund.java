package com.pridanor.mt.common.entity;

/**
 * 资金
 */
public class Fund extends BaseNetEntity {

	/**
	 * Fixed serial version so serialized instances stay readable after fields change.
	 */
	private static final long serialVersionUID = 1L;

	/**
	 * 交易时间
	 */
	public String transTime;
	/**
	 * 验证码
	 */
	public String validateCode;

	/**
	 * 交易类型 <br>
	 * 1：充值 2：提现 3：返点
	 */
	public Integer transType;

	/**
	 * 地址
	 */
	public String url;

	/**
	 * 状态
	 */
	public int bankaudit;

	/**
	 * 交易金额
	 */
	public Double transFund;

	/**
	 * 余额
	 */
	public Double balance;

	/**
	 * 预估收益
	 */
	public Double estimateProfit;

	/**
	 * 总成交次数
	 */
	public Integer totalTurnover;

	/**
	 * 总收益
	 */
	public Double totalRevenue;

	/**
	 * 备注信息
	 */
	public String remark;

	/**
	 * 支付方式
	 */
	public Integer payType;
	/**
	 * 交易方式 <br>
	 * CACLCT：代收 CNFPYC：确认预充值 TRAWDC：提现 TRANIN：内部转账
	 */
	public String tranType;
	/**
	 * 提现金额
	 */
	public Double withdrawMoney;
	/**
	 * 银行账户
	 */
	public BankAccount bankAccount;

	/**
	 * 订单号
	 */
	public String orderNo;

	public String dgPayAccount;

	public String dgPayPassword;

	/**
	 * 交易类型
	 */

	public static class TransType {
		/**
		 * Constants holder, never instantiated. TYPE_ALL (0) is not one of the 1–3 values listed
		 * on transType.
		 */
		private TransType() {
		}

		/**
		 * 全部
		 */
		public static final int TYPE_ALL = 0;
		/**
		 * 充值
		 */
		public static final int TYPE_RECHARGE = 1;
		/**
		 * 提现
		 */
		public static final int TYPE_WITHDRAWAL = 2;
		/**
		 * 返点
		 */
		public static final int TYPE_BACK = 3;

	}

	/**
	 * 交易方式
	 */

	public static class TranType {
		/**
		 * String codes for tranType. They are separate from the integer TransType codes for
		 * transType, whose names differ by one letter.
		 */
		private TranType() {
		}

		/**
		 * 代收
		 */
		public static final String CACLCT = "CACLCT";
		/**
		 * 确认预充值
		 */
		public static final String CNFPYC = "CNFPYC";
		/**
		 * 提现
		 */
		public static final String TRAWDC = "TRAWDC";
		/**
		 * 内部转账
		 */
		public static final String TRANIN = "TRANIN";
	}

	/**
	 * 支付方式
	 */
	public static class PayType {

		/**
		 * Codes for payType start at 1, so 0 matches no payment method.
		 */
		private PayType() {
		}

		/**
		 * 账户支付
		 */
		public static final int TYPE_ACCOUNT_BALANCE = 1;
		/**
		 * 支付宝
		 */
		public static final int TYPE_ALIPAY = 2;
		/**
		 * 银联
		 */
		public static final int TYPE_UNIONPAY = 3;
		/**
		 * 线下充值
		 */
		public static final int TYPE_WIRE_CHARGE = 4;
	}

}
