/*
 * Holds the server endpoint URLs the app calls, as static final strings concatenated from one IP,
 * one port and two project path segments. Two bases are formed: HOST, which ends in a slash, for
 * the plain HTTP API paths, and IMHOST, which has none, for the chat paths that each start with
 * "/mvc/web/imChatMessageApp/". Every URL is a constant expression, so javac folds it into a
 * single literal and copies it into each class that reads it. Classes using these fields must
 * therefore be recompiled after a change here. The class only carries data, with no mutable state
 * and no required call order.
 */
package com.pridanor.mt.common.constants;

/**
 * Callers read the public fields directly, for example DGConstants.URL_LOGIN, while IP, PORT,
 * PROJECT, IMPROJECT, HOST and IMHOST stay private, so only finished URLs are visible outside.
 * Each public field is a base plus a suffix. New endpoints should follow the same pattern: HOST
 * plus a path with no leading slash, or IMHOST plus a path that starts with one.
 */
public class DGConstants {

	private static final String IP = "203.0.113.10";
	/**
	 * Kept as a String so it joins the URL text without conversion. It is always written out, so
	 * URLs carry ":80" even though that is the HTTP default. The value goes into the URL
	 * unchecked, so it must be a valid port number.
	 */
	private static final String PORT = "80";
	private static final String PROJECT = "pridanor";
	private static final String IMPROJECT = "etrade";
	/** http服务地址 **/
	private static final String HOST = "http://" + IP + ":" + PORT
			+ "/" + PROJECT + "/";

	/** IM协议URL **/
	private static final String IMHOST = "http://" + IP + ":" + PORT
			+ "/" + IMPROJECT;

	/** 询单/订单 **/
	public static final String GETINQUIRY = IMHOST
			+ "/mvc/web/imChatMessageApp/getEnquiriesInfo.json";
	/** 询单/订单获取聊天记录 **/
	public static final String GETCHATRECORD = IMHOST
			+ "/mvc/web/imChatMessageApp/getChatMessage.json";
	/** 查看询单 **/
	public static final String CheckInquiry = IMHOST
			+ "/mvc/web/imChatMessageApp/getEnquirySupplierLink.json";
	/** 查看订单 **/
	public static final String CheckOrder = IMHOST
			+ "/mvc/web/imChatMessageApp/getEnquiryPurchaskrLink.json";

	/** 获取所有联系人信息 **/
	public static final String ALLCONTACTS = IMHOST
			+ "/mvc/web/imChatMessageApp/getContacts.json";

	/** 获取好友列表 **/
	public static final String FRIENDLIST = IMHOST
			+ "/mvc/web/imChatMessageApp/getFriendsList.json";

	/** 公司搜索 **/
	public static final String SEARCHURL = IMHOST
			+ "/mvc/web/imChatMessageApp/getContactsSearch.json";

	/** 公司详情 **/
	public static final String GET_COMPANY_DETAIL = HOST
			+ "supplier/info?belong=";
	/**
	 * Built on IMHOST and ending in .json. GET_COMPANY_DETAIL just above is different: it is built
	 * on HOST and ends in "?belong=", so the caller appends the value to query by. The doc comment
	 * above belongs to GET_COMPANY_DETAIL, and this field has none of its own.
	 */
	public static final String COPMANYDETAILURL = IMHOST
			+ "/mvc/web/imChatMessageApp/registerInfo.json";

	/** 添加联系人 **/

	public static final String ADDFRIEND = IMHOST
			+ "/mvc/web/imChatMessageApp/addFriend.json";

	/** 询单/订单个数 **/
	public static final String GETORDERCOUNT = IMHOST
			+ "/mvc/web/imChatMessageApp/getOrderCount.json";
	/** 获取询单/订单列表 **/
	public static final String GETORDER = IMHOST
			+ "/mvc/web/imChatMessageApp/getOrdersInfo.json";

	/** 获取用户在线状态 **/
	public static final String GETUSERLOGINSTATE = IMHOST
			+ "/mvc/web/imChatMessageApp/getUserStatus.json";

	/** 切换登录状态 **/
	public static final String CHANGLOGINSTATE = IMHOST
			+ "/mvc/web/imChatMessageApp/setUserStatus.json";

	
	
	
	/** 公司认证库 **/
	public static final String URL_GET_COMPANY_NUM = HOST+"other/getCompanyNum";

	/** 获取企业类型列表 **/
	public static final String URL_GET_ENTERPRISETYPE_LIST = HOST+"me/getEnterpriseType";

	/** 登录 **/
	public static final String URL_LOGIN = HOST+"account/login";
	/** 获取验证码 **/
	public static final String URL_GET_VERIFICATION_CODE = HOST+"account/getVerificationCode";
	/** 忘记密码 **/
	public static final String URL_FORGET_PWD = HOST+"account/forgetPwd";
	/** 退出登录 **/
	public static final String URL_LOGOUT = HOST+"account/logout";
	/** 注册 **/
	public static final String URL_REGIST = HOST+"account/regist";
	/** 校验验证码 **/
	public static final String URL_VALIDATE_CODE = HOST+"account/validateCode";
	/** 获取用户信息 **/
	public static final String URL_GET_MY_INFO = HOST+"account/getMyInfo";
	/** 修改密码 **/
	public static final String URL_MODIFY_PWD = HOST+"account/modifyPwd";
	/** 修改支付密码 **/
	public static final String URL_MODIFY_PAY_PWD = HOST+"account/modifyPayPwd";

	/** 获取省 **/
	public static final String URL_MINE_AUTHENTIC_GET_PROVINCES = HOST+"common/getPrivences";
	/** 获取市 **/
	public static final String URL_MINE_AUTHENTIC_GET_CITYS = HOST+"common/getCitys";
	/** 上传文件 **/
	public static final String URL_MINE_FILE_UPLOAD = HOST+"common/fileUpload";

	/** 获取银行列表 **/
	public static final String URL_MINE_GET_BANK_NAME = HOST+"me/getBankList";
	/** 获取支行列表 **/
	public static final String URL_MINE_GET_BANK_INFO = HOST+"me/getSubBankList";
	/** 获取实名认证列表 **/
	public static final String URL_MINE_GET_REAL_NAME_VERIFICATION = HOST+"me/getRealnameVerification";
	/** 实名认证提交 **/
	public static final String URL_MINE_VERIFY_REAL_NAME = HOST+"me/verifyRealname";
	/** 获取行业认证列表 **/
	public static final String URL_MINE_GET_FIELD_VERIFICATION = HOST+"me/getFieldVerification";
	/** 行业认证提交 **/
	public static final String URL_MINE_VERIFY_FIELD = HOST+"me/verifyField";
	/** 获取资质认证列表 **/
	public static final String URL_MINE_GET_QUALIFICATION_VERIFICATION = HOST+"me/getQualificationVerification";
	/** 资质认证提交 **/
	public static final String URL_MINE_VERIFY_QUALIFICATION = HOST+"me/verifyQualification";
	/** 添加我的客户 **/
	public static final String URL_MINE_ADD_MY_CUSTOMERS = HOST+"me/addCustomer";
	/** 修改我的客户 **/
	public static final String URL_MINE_MODIFY_MY_CUSTOMERS = HOST+"me/modifyCustomer";
	/** 删除我的客户 **/
	public static final String URL_MINE_DELETE_MY_CUSTOMERS = HOST+"me/deleteCustomer";
	/** 获取我的客户列表 **/
	public static final String URL_MINE_GET_MY_CUSTOMERS = HOST+"me/getMyCustomers";
	/** 获取平台客户详情 **/
	public static final String URL_MINE_PLATFORMCOM_DETAILS = HOST+"me/getSysCustomer";
	/** 我的资金账户详情 **/
	public static final String URL_MINE_GET_MY_ACCOUNT_INFO = HOST+"me/getMyAccountInfo";
	/** 获取交易明细列表 **/
	public static final String URL_MINE_GET_TRADE_DETAIL = HOST+"me/getTradeDetail";
	/** 获取关注列表 **/
	public static final String URL_MINE_GET_ATTENT_COMPANY = HOST+"me/getAttentCompany";
	/** 获取关注公司列表 **/
	public static final String URL_MINE_GET_ATTENTION_COMPANY = HOST+"me/getAttentCompany";
	/** 提现 **/
	public static final String URL_MINE_APPLY_WITHDRAW = HOST+"me/applyWithdraw";
	/** 我的资金 **/
	public static final String URL_MINE_GET_MYFUND = HOST+"me/getMyFund";
	
	/** 银行卡验证短信 **/
	public static final String URL_BANKSMS = HOST+"me/sendBankSMS";
	/** 银行卡信息提交 **/
	public static final String URL_COMMIT_BANKINFO = HOST+"me/bankInfoIsValidated";
	/** 提交打款金额核对 **/
	public static final String URL_VERTIFY_BANKINFO = HOST+"me/vertifyBankInfo";
	

	/** 获取首页广告信息 **/
	public static final String URL_GET_ADVERTISE_PHOTO = HOST+"main/getAdvertisePhotos";

	/** 获取发现列表 **/
	public static final String URL_GET_RECOMMAND_COMPANY = HOST+"discover/getRecommendCompanys";

	/** 消息列表页面 **/
	public static final String URL_MESSAGE_GET_LIST = HOST+"message/getMessageList";
	
	/** 订单页面获取聊天记录 **/
	public static final String URL_MESSAGE_GET_ORDER_CHAT = HOST+"message/getChatMessage";
	/** 订单页面保存聊天记录 **/
	public static final String URL_MESSAGE_SAVE_ORDER_CHAT = HOST+"message/saveChatMessage";
	/** 上传推送设备信息 **/
	public static final String URL_MESSAGE_UPLOAD_PUSHDEVICE = HOST+"message/uploadPushDevice";
	/** 系统消息列表页面 **/
	public static final String URL_MESSAGE_GET_SYSMSG_LIST = HOST+"message/getSysMessageList";
	/** 获取最新系统消息 **/
	public static final String URL_MESSAGE_GET_NEWEST = HOST+"message/getNewestSysMessage";
	/** 系统消息阅读 **/
	public static final String URL_MESSAGE_READED = HOST+"message/readedMessage";
	
	/** 获取关联客户页面列表 **/
	public static final String URL_GET_RELATION_COMPANY = HOST+"me/getRelationCompany";
	
	/** 询价单详情 **/
	public static final String URL_IO_GET_DETAIL = HOST+"inquiryOrder/getDetail";
	/** 报价列表 **/
	public static final String URL_IO_GET_QUOTE_LIST= HOST+"inquiryOrder/getQuoteList";
	/** 协商报价 **/
	public static final String URL_IO_CALIBRATE_QUOTE= HOST+"inquiryOrder/calibrateQuote";
	/** 重新发布 **/
	public static final String URL_IO_RERELEASE= HOST+"inquiryOrder/reRelease";
	/** 查询下的产品列表 **/
	public static final String URL_IO_GET_PRODUCT_LIST= HOST+"inquiryOrder/getProductList";
	/** 报价 **/
	public static final String URL_IO_QUOTE= HOST+"inquiryOrder/quote";
	/** 关闭 **/
	public static final String URL_IO_CLOSE= HOST+"inquiryOrder/close";
	/** 获取列表 **/
	public static final String URL_IO_GET_LIST= HOST+"inquiryOrder/getList";
	/** 参与报价 **/
	public static final String URL_IO_PARTAKE_QUOTE= HOST+"inquiryOrder/partakeQuote";
	/** 取消报价 **/
	public static final String URL_IO_CANCEL_QUOTE= HOST+"inquiryOrder/cancelQuote";
	/** 取消关注**/
	public static final String URL_IO_CANCEL_ATTENT= HOST+"inquiryOrder/cancleAttent";
	/** 关注 **/
	public static final String URL_IO_ATTENT= HOST+"inquiryOrder/attent";
	/** 分析 **/
	public static final String URL_IO_ANALYSIS= HOST+"inquiryOrder/analysis";
	
	
	
	
	
	/** 获取历史产品列表 **/
	public static final String URL_ORDER_GET_HISTORY_PRODUCTS = HOST+"order/getHistoryProducts";
	/** 获取产品分类列表 **/
	public static final String URL_ORDER_GET_PRODUCT_CLASSIFIES = HOST+"order/getProductClassifies";

	/** 生成单据号 **/
	public static final String URL_ORDER_GET_GENERATE_PRODUCT_NO = HOST+"order/getGenerateProductNo";
	/** 生成订单 **/
	public static final String URL_ORDER_INSERT_PRODUCT = HOST+"order/insertProduct";
	/** 关联订单 **/
	public static final String URL_ORDER_RELATE_BUYER_PRODUCT = HOST+"order/relateBuyerProduct";
	/** 支付保证金 **/
	public static final String URL_ORDER_PAY_GUARANTEE_MONEY = HOST+"order/payGuaranteeMoney";
	/** 结算余款 **/
	public static final String URL_ORDER_BALANCE_PAYMENT = HOST+"order/balancePayment";
	/** 对接单据 **/
	public static final String URL_ORDER_CONFIRM_ORDER = HOST+"order/confirmOrder";
	/** 查看合同 **/
	public static final String URL_ORDER_CONFIRM_CONTRACT = HOST+"order/confirmContract";
	/** 发货 **/
	public static final String URL_ORDER_DELIVERY = HOST+"order/supplierDelivery";
	/** 交易进行中状态判定 **/
	public static final String URL_ORDER_SIMPLE_CONFIRM_STATUS = HOST+"order/simpleConfirmStatus";

	/** 订单参与金额单据确认 **/
	public static final String URL_ORDER_CONFIRM_PAY_ORDER = HOST+"order/confirmPayOrder";
	/** 提交参与金额 **/
	public static final String URL_ORDER_PAY_ORDER = HOST+"order/payOrder";
	/** 保证金单据确认 **/
	public static final String URL_ORDER_CONFIRM_PAY_GUARANTEE_MONEY = HOST+"order/confirmPayGuaranteeMoney";

	
	
	/** 检验产品单 **/
	public static final String URL_ORDER_INSPECT = HOST+"order/buyerInspect";
	/** 确认收货 **/
	public static final String URL_ORDER_RECEIPT = HOST+"order/buyerReceipt";
	/** 确定订单成功 **/
	public static final String URL_ORDER_DETERMINE_ORDER = HOST+"order/determineOrder";
	/** 评价订单 **/
	public static final String URL_ORDER_EVALUATE_ORDER = HOST+"order/evaluateOrder";
	/** 订单详情 **/
	public static final String URL_ORDER_GET_DETAIL = HOST+"order/getDetail";
	/** 订单列表 **/
	public static final String URL_ORDER_GET_LIST = HOST+"order/getList";

	
	/** 上下架推荐申请列表 **/
 public static final String URL_PRODUCE_GET_PRODUCTORDER_LIST = HOST+"produce/getProductOrderList";
	/** 上下架推荐申请详情 **/
	public static final String URL_PRODUCE_GET_PRODUCTORDER = HOST+"produce/getProductOrder";
	/** 申请上下架推荐 **/
	public static final String URL_PRODUCE_ADD_PRODUCTORDER = HOST+"produce/addProductOrder";
	
	
	//升级
	public static final String URL_UPGRADE = HOST+"upload/upgrade.json";

	/**
	 * Private and empty so the class cannot be instantiated. Every member is a static constant
	 * read through the class name, and the class holds no instance state.
	 */
	private DGConstants() {
	}

}
