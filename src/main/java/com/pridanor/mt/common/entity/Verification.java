/*
 * Holds a company's verification status as an integer code.
 */
package com.pridanor.mt.common.entity;

public class Verification extends BaseNetEntity {

	private static final long serialVersionUID = 1L;

	public Company company;
	public Integer status;

	/**
	 * These codes are boxed Integer, like status, so compare them with equals rather than ==.
	 */
	public static class VerificateStatus {
		private VerificateStatus() {
		}

		public static final Integer STATUS_NO = 1;// 未申请

		public static final Integer STATUS_ING = 2;// 申请审核中

		public static final Integer STATUS_YES = 3;// 已通过

		public static final Integer STATUS_BACK = 4; // 退回

	}

}
