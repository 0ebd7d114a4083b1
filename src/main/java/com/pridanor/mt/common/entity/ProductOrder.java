/*
 * Tracks an assembly order's totals and progress; child assembly orders nest in productOrders,
 * which can form a tree.
 */
package com.pridanor.mt.common.entity;

/**
 * 组装单
 */
public class ProductOrder extends BaseNetEntity {

	private static final long serialVersionUID = 1L;

	/**
	 * 订单号
	 */
	public String orderNo;

	/**
	 * 组装单号
	 */
	public String productOrderNo;

	/**
	 * 总数量
	 */
	public Integer totalNum;

	/**
	 * 完成数量
	 */
	public Integer currentNum;
	/**
	 * 未完成数量
	 */
	public Integer noFinishNum;

	/**
	 * 状态 1.进行中、2、已完成
	 */
	public Integer state;

	/**
	 * 关联子组装单
	 */
	public ProductOrder[] productOrders;

	/**
	 * 作业者编号
	 */
	public String operCode;

	/**
	 * State codes for the state field: 1 while in progress, 2 once complete.
	 */
	public static class State {
		private State() {
		}

		/**
		 * 进行中
		 */
		public static final int STATE_WORK = 1;
		/**
		 * 已完成
		 */
		public static final int STATE_COMPLETE = 2;
	}

}
