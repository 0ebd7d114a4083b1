/*
 * Holds the table and column names and the CREATE TABLE statements for the chat record, account
 * and user tables. Each nested class cannot be instantiated and gets _ID from BaseColumns.
 * DGMessage.parseCursor reads rows back through these same column constants, so renaming a
 * constant changes both the schema and the reads.
 */
package com.pridanor.mt.common.db;

import android.provider.BaseColumns;

/**
 * 数据库常量
 * 
 */
public class DBConstants {
	/**
	 * 私有构造方法，表示不需要实例化多个常量类
	 */
	private DBConstants() {
	}

	/**
	 * 聊天记录表
	 */
	public static final class TableChatRecord implements BaseColumns {
		// 表名
		public static final String TABLE_NAME = "t_message_record";
		// 列名
		public static final String COLUMN_MESSAGE_ID = "messageId"; // TEXT
		// 所属登录用户账号
		public static final String COLUMN_OWNER_ACCOUNT = "ownerAccount"; // 所属登录用户账号
		/**
		 * The receiver's account, logo and name are copied into each row as TEXT, so a message row
		 * can be shown without any join.
		 */
		public static final String COLUMN_RECEIVE_ACCOUNT = "receiveAccount"; // TEXT
		public static final String COLUMN_RECEIVE_COMPANY_LOGO = "receiveCompanyLogo"; // TEXT
		public static final String COLUMN_RECEIVE_COMPANY_NAME = "receiveCompanyName"; // TEXT
		// 发件人账号
		public static final String COLUMN_SENDER_ACCOUNT = "senderAccount";
		/**
		 * The stored column names are sendCompanyLogo and sendCompanyName, not sender…, so queries
		 * should use these constants rather than typed-out names.
		 */
		public static final String COLUMN_SENDER_COMPANY_LOGO = "sendCompanyLogo";
		public static final String COLUMN_SENDER_COMPANY_NAME = "sendCompanyName";
		/**
		 * orderNo is stored as TEXT, while orderStatus is stored as INTEGER; parseCursor reads
		 * both back into the message's Order.
		 */
		public static final String COLUMN_ORDER_NO = "orderNo";
		public static final String COLUMN_ORDER_STATUS = "orderStatus";
		public static final String COLUMN_MESSAGE_TYPE = "messageType"; // INT
		public static final String COLUMN_TITLE = "title"; // TEXT
		public static final String COLUMN_CONTENT = "content"; // TEXT
		public static final String COLUMN_MESSAGE_TIME = "messageTime"; // TEXT
		/**
		 * The isChat column is written as INTEGER, but DGMessage.parseCursor never reads it back.
		 */
		public static final String COLUMN_MESSAGE_IS_CHAT = "isChat"; // INT
		// 是否已读 0：未阅读 1：已阅读
		public static final String COLUMN_IS_READ = "isRead"; // INT
		// 附件下载状态
		public static final String COLUMN_STATUS = "status"; // INT
		/**
		 * noReadNum and maxMessageTime are not columns of the created table. A cursor has them
		 * only when a query produces columns with these names, which DGMessage.parseCursor needs
		 * whenever isParseReadNum is true.
		 */
		public static final String COLUMN_NO_READ_NUM = "noReadNum"; // int
		public static final String COLUMN_MAX_MESSAGE_TIME = "maxMessageTime"; // txt
		/**
		 * 获取该表的创建SQL
		 * 
		 * @return 创建SQL
		 */
		public static String getCreateSQL() {
			// 会话表
			String table = " (" + _ID + " INTEGER PRIMARY KEY AUTOINCREMENT , " + COLUMN_MESSAGE_ID + " TEXT , " + COLUMN_OWNER_ACCOUNT + " TEXT , " + COLUMN_RECEIVE_ACCOUNT + " TEXT , "
					+ COLUMN_RECEIVE_COMPANY_LOGO + " TEXT , " + COLUMN_RECEIVE_COMPANY_NAME + " TEXT , " + COLUMN_SENDER_ACCOUNT + " TEXT , "
					+ COLUMN_SENDER_COMPANY_LOGO + " TEXT , " + COLUMN_SENDER_COMPANY_NAME + " TEXT , " + COLUMN_ORDER_NO + " TEXT , " + COLUMN_ORDER_STATUS
					+ " INTEGER , " + COLUMN_MESSAGE_TYPE + " INTEGER , " + COLUMN_TITLE + " TEXT , " + COLUMN_CONTENT + " TEXT , " + COLUMN_MESSAGE_TIME + " TEXT , "
					+ COLUMN_MESSAGE_IS_CHAT + " INTEGER , " + COLUMN_IS_READ + " INTEGER , " + COLUMN_STATUS + " INTEGER DEFAULT 0 )";
			// The result reads "CREATE TABLE IF NOT EXISTS t_message_record (_id INTEGER PRIMARY
			// KEY AUTOINCREMENT , messageId TEXT , …, status INTEGER DEFAULT 0 )". IF NOT EXISTS
			// turns the statement into a no-op when the table already exists, so running onCreate
			// again keeps existing rows. An insert that leaves status out stores 0.
			return "CREATE TABLE IF NOT EXISTS " + (TABLE_NAME + table);
		}

		/**
		 * 私有构造方法，表示不需要实例化多个常量类
		 */
		private TableChatRecord() {
		}
	}

	/**
	 * Account table with an autoincrement _id plus account, companyLogo and companyName, all TEXT.
	 */
	public static final class TableAccount implements BaseColumns {
		// 表名
		public static final String TABLE_NAME = "t_account";
		// 列名
		public static final String COLUMN_ACCOUNT = "account"; // 用户账号名称
		public static final String COLUMN_COMPANY_LOGO = "companyLogo"; // 用户公司Logo
		public static final String COLUMN_COMPANY_NAME = "companyName"; // 用户公司名称
		/**
		 * 获取该表的创建SQL
		 * 
		 */
		public static String getCreateSQL() {
			// 用户表
			String table = " (" + _ID + " INTEGER PRIMARY KEY AUTOINCREMENT , " + COLUMN_ACCOUNT + " TEXT , " + COLUMN_COMPANY_LOGO + " TEXT , " + COLUMN_COMPANY_NAME + " TEXT )";
			// The result reads "CREATE TABLE IF NOT EXISTS t_account (_id INTEGER PRIMARY KEY
			// AUTOINCREMENT , account TEXT , companyLogo TEXT , companyName TEXT )".
			return "CREATE TABLE IF NOT EXISTS " + (TABLE_NAME + table);
		}

		/**
		 * 私有构造方法，表示不需要实例化多个常量类
		 */
		private TableAccount() {
		}
	}

	/**
	 * User table with uid and passwd as TEXT and lastLoginTime as INTEGER.
	 */
	public static final class TableUser implements BaseColumns {
		// 表名
		public static final String TABLE_NAME = "t_user";
		// 列名
		public static final String COLUMN_UID = "uid"; // 用户账号名称
		public static final String COLUMN_PASSWD = "passwd"; // 用户密码
		public static final String COLUMN_LAST_LOGIN_TIME = "lastLoginTime";

		/**
		 * 获取该表的创建SQL
		 * 
		 * @return 创建SQL
		 */
		public static String getCreateSQL() {
			// 用户表
			String table = " (" + _ID + " INTEGER PRIMARY KEY AUTOINCREMENT , " + COLUMN_UID + " TEXT , " + COLUMN_PASSWD + " TEXT , " + COLUMN_LAST_LOGIN_TIME + " INTEGER )";
			// Uses the same IF NOT EXISTS form as the other tables, so the statement can be run
			// again without error.
			return "CREATE TABLE IF NOT EXISTS " + (TABLE_NAME + table);
		}

		/**
		 * 私有构造方法，表示不需要实例化多个常量类
		 */
		private TableUser() {
		}
	}
}
