package com.pridanor.mt.modules.message.constants;

import android.os.Environment;

import java.io.File;

/**
 * @ClassName: MessageConstants
 * @Description: IM模块常量类
 * 
 */
public class MessageConstants {
		
	
	/**
	 * @fieldName: TIME_PATTERN
	 * @fieldType: String
	 * @Description: 时间显示格式
	 */
	public static final String TIME_PATTERN = "yyyy/MM/dd HH:mm:ss";
	
	/**
	 * Kept as spelled; only the string value is compared, never the field name.
	 */
	public static final String MESSGE_OBJ = "messageObj";
	
	/**
	 * Leading slash is needed because the directory constants are appended straight onto a storage
	 * root path. RECORD_IM_DIRECTORY is built on this value.
	 */
	public static final String APP_IM_DIRECTORY = "/pridanor/im";
	
	/**
	 * @fieldName: RECORD_IM_DIRECTORY
	 * @fieldType: String
	 * @Description: IM录音文件本地存储目录
	 */
	public static final String RECORD_IM_DIRECTORY = APP_IM_DIRECTORY + "/IM_RecordList";
	
	/**
	 * @fieldName: CAMERA_DIRECTORY
	 * @fieldType: String
	 * @Description: 照相文件本地存储目录
	 */
	public static final String CAMERA_DIRECTORY = "/pridanor/Camera";
	/**
	 * Resolved once, when the class is first loaded. A later change to external storage is not
	 * picked up, and the directory is not created here.
	 */
	public static final File CAMERA_DIR = new File(Environment.getExternalStorageDirectory() + CAMERA_DIRECTORY);
	
	/**
	 * Like CAMERA_DIRECTORY, this must begin with a slash because it is concatenated onto the
	 * storage root.
	 */
	public static final String PHOTO_DIRECTORY = "/pridanor/Photo";
	/**
	 * Fixed at class load, like CAMERA_DIR. Callers must create the directory before writing into
	 * it.
	 */
	public static final File PHOTO_DIR = new File(Environment.getExternalStorageDirectory() + PHOTO_DIRECTORY);
	
	/**
	 * @fieldName: IMG_DIRECTORY
	 * @fieldType: String
	 * @Description: 图片文件本地存储目录
	 */
	public static final String IMG_DIRECTORY = "/pridanor/img";
	/**
	 * Values are plain ints and are compared by value. 8 to 10 are not defined, so a new code must
	 * not assume the numbers are contiguous.
	 */
	public static class ReturnCode {

		/**
		 * @fieldName: RETURN_CODE_FAIL
		 * @fieldType: int
		 * @Description: 失败
		 */
		public static final int RETURN_CODE_FAIL = 0;
		
		/**
		 * @fieldName: RETURN_CODE_SUCCESS
		 * @fieldType: int
		 * @Description: 成功
		 */
		public static final int RETURN_CODE_SUCCESS = 1;

		/**
		 * @fieldName: RETURN_CODE_NET_EXCEPTION
		 * @fieldType: int
		 * @Description: 网络不通（手机问题）
		 */
		public static final int RETURN_CODE_NET_EXCEPTION = 2;

		/**
		 * @fieldName: RETURN_CODE_CONN_BUSY
		 * @fieldType: int
		 * @Description: 客户端连接繁忙(连接不上客户端)
		 */
		public static final int RETURN_CODE_CONN_BUSY = 3;

		/**
		 * @fieldName: RETURN_CODE_CONN_EXCEPTION
		 * @fieldType: int
		 * @Description: 无法连接服务器（服务器问题）
		 */
		public static final int RETURN_CODE_CONN_EXCEPTION = 4;

		/**
		 * @fieldName: RETURN_CODE_NO_LOGIN
		 * @fieldType: int
		 * @Description: 未登录
		 */
		public static final int RETURN_CODE_NO_LOGIN = 5;

		/**
		 * @fieldName: RETURN_CODE_OFFLINE
		 * @fieldType: int
		 * @Description: 用户下线
		 */
		public static final int RETURN_CODE_OFFLINE = 6;

		/**
		 * @fieldName: RETURN_CODE_SQL_EXCEPTION
		 * @fieldType: int
		 * @Description: 数据库执行异常
		 */
		public static final int RETURN_CODE_SQL_EXCEPTION = 7;
		/**
		 * Numbering jumps from 7 to 11. Codes 11 to 17 are a separate run and must stay distinct
		 * from 0 to 7.
		 */
		public static final int RETURN_CODE_LOGIN_ACCOUNT_EXCEPTION = 11;
		/**
		 *帐号已上线
		 */
		public static final int RETURN_CODE_AGAIN_REGISTER_EXCEPTION = 12;
		
		/**
		 *已加入本群
		 */
		public static final int RETURN_CODE_JOIN_SAME_GROUP = 13;
		/**
		 * 没有搜索到好友
		 */
		public static final int RETURN_CODE_SEARCH_NONE_FRIENDS = 14;

        /**
         * 该好友已经添加
         */
        public static final int RETURN_CODE_FRIEND_IS_EXISTED = 15;

        /**
         * 等待验证
         */
        public static final int RETURN_CODE_WAIT_FRIEND_VERIFICATION = 16;
        
     // 用户已属于该群
        public static final int RETURN_CODE_QUN_EXIST = 17;

	}

	/**
	 * Codes are grouped into numeric blocks. Account codes fall below ACCOUNT_END (30), friend
	 * codes in 31–50, group codes in 51–80 and file codes in 81–90. Each *_END value closes its
	 * block. Declaration order does not follow the numbers, so check the whole class for a clash
	 * before adding a value.
	 */
	public static class RequestType {

		/**
		 * @fieldName: LOGIN_TYPE
		 * @fieldType: int
		 * @Description: 登陆
		 */
		public final static int LOGIN_TYPE = 1;

		/**
		 * @fieldName: REGIST_TYPE
		 * @fieldType: int
		 * @Description: 注册
		 */
		public final static int REGIST_TYPE = 2;

        /**
         * 重新登录
         */
        public final static int LOGIN_TYPE_RE = 0;

		/**
		 * @fieldName: MODIFY_STATUS_TYPE
		 * @fieldType: int
		 * @Description: 修改登陆状态
		 */
		public final static int MODIFY_STATUS_TYPE = 3;

		/**
		 * @fieldName: MODIFY_ACCOUNT_INFO_TYPE
		 * @fieldType: int
		 * @Description: 修改个人信息
		 */
		public final static int MODIFY_ACCOUNT_INFO_TYPE = 4;

		/**
		 * @fieldName: SEARCH_USERINFO
		 * @fieldType: int
		 * @Description: 查询用户信息
		 */
		public final static int SEARCH_USERINFO = 42; 
		/**
		 * @fieldName: GET_ACCOUNT_INFO_TYPE
		 * @fieldType: int
		 * @Description: 获取个人信息
		 */
		public final static int GET_ACCOUNT_INFO_TYPE = 5; 

		/**
		 * @fieldName: MODIFY_PASSWORD_TYPE
		 * @fieldType: int
		 * @Description: 修改登陆密码
		 */
		public final static int MODIFY_PASSWORD_TYPE = 6;
		
		/**
		 * @fieldName: FORGET_PASSWORD_TYPE
		 * @fieldType: int
		 * @Description: 忘记登陆密码
		 */
		public final static int FORGET_PASSWORD_TYPE = 7;
		
		/**
		 * @fieldName: LOGOUT_TYPE
		 * @fieldType: int
		 * @Description: 退出登陆
		 */
		public final static int LOGOUT_TYPE = 8;

		/**
		 * @fieldName: UPLOAD_DEVICE_INFO_TYPE
		 * @fieldType: int
		 * @Description: 上传设备信息
		 */
		public final static int UPLOAD_DEVICE_INFO_TYPE = 9;

		/**
		 * @fieldName: UPLOAD_ACCOUNT_HEAD
		 * @fieldType: int
		 * @Description: 上传账户头像
		 */
		public final static int UPLOAD_ACCOUNT_HEAD = 10; 
		
		/**
		 * 账户结束标志位
		 */
		public static final int ACCOUNT_END = 30; 
		
		
		/**
		 * 查询所有好友列表
		 */
		public static final int LOAD_FRIEND_LIST = 31;
		
		
		
		/**
		 * 查询好友详情
		 */
		public static final int LOAD_FRIEND_INFO = 32;
		
		
		
		/**
		 * 查询账号相关信息（搜索用户）
		 */
		public static final int SEARCH_FRIEND = 33;
		

		/**
		 * 添加好友
		 */
		public static final int ADD_FRIEND = 34;

        /**
         * 好友状态改变
         */
        public static final int MSG_BUDDY_STATUS = 35;

        /**
         * 好友添加同意
         */
        public static final int FRIEND_ADD_APPROVED = 36;

        /**
         * 好友添加拒绝
         */
        public static final int FRIEND_ADD_REJECT = 37;

        /**
         * 通知好友添加
         */
        public static final int NOTIFICATION_FRIEND_MSG = 38;

        /**
         * 发送好友消息
         */
        public static final int SENT_USER_MESSAGE = 39;
		
		
		
		
		/**
		 * 删除好友
		 */
		public static final int REMOVE_FRIEND = 40;
		

		/**
		 * 修改好友信息
		 */
		public static final int MODIFY_FRIEND = 41;
		
		
		/**
		 * 44 lies inside the friend block (31–50). 42, 43 and 44 are already taken there even
		 * though they are declared out of order.
		 */
		public static final int ADD_GROUP = 44;
		
		/**
		 * 好友结束标志位
		 */
		public static final int FRIEND_END = 50;
		
		/**
		 * 修改备注名
		 */
		public static final int MODIFY_MARKNAME = 43;
		
		/**
		 * 查询群列表
		 */
		public static final int LOAD_QUN_LIST = 51;
		
		
		/**
		 * 获取群信息
		 */
		public static final int GET_QUN_INFO = 52;
		
		
		/**
		 * 创建群组
		 */
		public static final int CREATE_QUN = 53;
		

		/**
		 * 搜索群列表
		 */
		public static final int SEARCH_QUN = 54;
		

		/**
		 * 查询群成员
		 */
		public static final int LOAD_QUN_MEMBER = 55;
		

		/**
		 * 加入群
		 */
		public static final int JOIN_QUN = 56;
		
		
		/**
		 * 邀请好友加入
		 */
		public static final int INVITE_FRIEND_JOIN_QUN = 57;
		
		
		/**
		 * 删除群
		 */
		public static final int DELETE_QUN = 58;
		
		
		/**
		 * 退出群
		 */
		public static final int EXIT_QUN = 59;
		
		
		/**
		 * 编辑群
		 */
		public static final int EDIT_QUN = 60;
		
		
		/**
		 * 删除群成员
		 */
		public static final int DELETE_QUN_MEMBER = 61;
		
		
		/**
		 * 接受群邀请
		 */
		public static final int ACCEPT_QUN_INVITATION = 62;
		
		
		/**
		 * 拒绝群邀请
		 */
		public static final int REFUSE_QUN_INVITATION = 63;
		
		
		/**
		 * 接受入群申请
		 */
		public static final int ACCEPT_QUN_JOIN = 64;
		
		
		/**
		 * 拒绝入群申请
		 */
		public static final int REFUSE_QUN_JOIN = 65;
		
		
		/**
		 * 发送群消息
		 */
		public static final int SENT_MESSAGE = 66;
		
		
		/**
		 * 修改户群备注名
		 */
		public static final int MODIFY_QUN_MARKNAME = 67;
		
		
		/**
		 * 修改群动态通知
		 */
		public static final int MODIFY_QUN_NOTIFY = 68;
		
		
		/**
		 * 发送群下线消息
		 */
		public static final int SEND_QUN_DOWNLINE = 69;
		
		
		/**
		 * 查询群共享文件列表
		 */
		public static final int GET_QUN_FILE_SHARE = 70;
		
		/**
		 * 群结束标志位
		 */
		public static final int QUN_END = 80;
		
		/**
		 * 发送文件
		 */
		public static final int SEND_FILE = 81;
		
		
		/**
		 * 接受文件
		 */
		public static final int FILE_ACCEPT_RECEIVE = 82;
		
		
		/**
		 * 拒绝接受
		 */
		public static final int FILE_REFUSE_RECEIVE = 83;
		
		
		/**
		 * 取消接受
		 */
		public static final int FILE_CANCLE_RECEIVE = 84;
		
		/**
		 * 文件结束标志位
		 */
		public static final int FILE_END = 90;
		
	}
	
	/**
	 * SUCCESS is 0, so numeric order is not transfer progress. Compare against the named
	 * constants, not with < or >.
	 */
	public static class FileTransferStatus{
		public static final int SUCCESS = 0;
		public static final int PREPARE = 1;
		public static final int IN_PROGRESS = 2;
		public static final int FAIL = 3;
	}
}
