package com.pridanor.mt.common.entity;

/**
 * Account data sent to and received from the server; the nested constant classes give the allowed
 * int codes.
 */
public class Account extends BaseNetEntity {
	private static final long serialVersionUID = 1L;
	/** 用户类型 */
	public static class RoleType {
		/**
		 * Buyer is 0 and supplier 1; roleType is an Integer, so null means unset.
		 */
		private RoleType() {

		}
		/** 供应商 */
		public static final int TYPE_SUPPLIER = 1;
		/** 采购商 */
		public static final int TYPE_BUYER = 0;

	}
	/** 账号类型 */
	public static class AccountType {
		/**
		 * Mother account is 1 and sub account 2.
		 */
		private AccountType() {

		}
		/** 母账号 */
		public static final int TYPE_MOTHER = 1;
		/** 子账号 */
		public static final int TYPE_SUB = 2;

	}
	/** 验证码类型 */
	public static class CodeType {
		/**
		 * Verification code purpose sent with codeType: 1 for registration, 2 for password change.
		 */
		private CodeType() {

		}
		/** 注册 */
		public static final int TYPE_REGIST = 1;
		/** 修改密码 */
		public static final int TYPE_MODIFY_PWD = 2;

	}

	/** 手机号码 */
	public String mobilePhone;
	/** 密码 */
	public String password;
	/** 联系电话 */
	public String contactPhone;
	/** 名称 */
	public String fullName;
	/** 支付密码 */
	public String payPassword;
	/** 公司名称 */
	public String companyName;
	/** 公司Logo */
	public String companyLogo;
	/** 联系人 */
	public String linkMan;
	/** qq */
	public String qq;
	/** 微信 */
	public String weChat;
	/** 传真 */
	public String fax;
	/** 地址 */
	public String address;
	/** 验证码 */
	public String verificationCode;
	/** 新密码 */
	public String newPassword;
	/** 银行审核状态 */
	public int bankaudit;
	/** 用户类型 */
	public Integer roleType;
	/** 账号 */
	public String account;
	/** 账号类型 */
	public Integer accountType;
	 /** 邮箱*/
	public String email;
	/** 种类*/
	public Integer codeType;
}
