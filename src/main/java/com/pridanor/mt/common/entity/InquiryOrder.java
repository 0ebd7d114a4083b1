package com.pridanor.mt.common.entity;

/**
 * 询价/报价信息
 */
public class InquiryOrder extends BaseNetEntity {

	/**
	 * Fixed serial version so serialized instances stay readable after fields change.
	 */
	private static final long serialVersionUID = 1L;

	/**
	 * 询价单号
	 */
	public String inquiryOrderNo;

	/**
	 * 公司ID
	 */
	public String companyId;

	/**
	 * 公司名称
	 */
	public String companyName;

	/**
	 * 询价单名称
	 */
	public String inquiryOrderName;

	/**
	 * 询价截止时间
	 */
	public String endDate;

	/**
	 * 交货日期
	 */
	public String deliveryDate;

	/**
	 * 询价信息的状态<br>
	 * 查看SupplierInquiryOrderStatus状态<br>
	 * 查看BuyerInquiryOrderStatus状态
	 */
	public Integer status;

	/**
	 * 处理工艺
	 */
	public String processMethod;

	/**
	 * 处理工艺<br>
	 * 1——按图纸 2——按照现成商品拍照 3——按照现成商品 设计 4—手工询价
	 */
	public static class ProcessMethod {
		/**
		 * processMethod is a String, so these int codes match only through their string form, e.g.
		 * "4" for METHOD_MANUAL.
		 */
		private ProcessMethod() {
		}

		/**
		 * 按图纸
		 */
		public static final int METHOD_MODEL = 1;

		/**
		 * 按照现成商品拍照
		 */
		public static final int METHOD_PHOTO = 2;
		/**
		 * 按照现成商品 设计
		 */
		public static final int METHOD_DESIGN = 3;
		/**
		 * 手工询价
		 */
		public static final int METHOD_MANUAL = 4;

	}

	/**
	 * 原材料
	 */
	public String material;

	/**
	 * 运费要求<br>
	 * 1——运费包含在内 2——不包含运费
	 */
	public Integer freightRequire;

	/**
	 * 运费要求<br>
	 * 1：运费包含在内 2：不包含运费
	 */
	public static class FreightRequire {

		/**
		 * Codes for the Integer freightRequire. Comparing a null field to them with == throws on
		 * unboxing.
		 */
		private FreightRequire() {
		}

		/**
		 * 运费包含在内
		 */
		public static final int REQUIRE_IN_FREIGHT = 1;

		/**
		 * 不包含运费
		 */
		public static final int REQUIRE_NO_FREIGHT = 2;
	}

	/**
	 * 类型 <br>
	 * 1——工程商 2——询价
	 */
	public String enquiryType;

	/**
	 * enquiryType is a String while these codes are ints, so a match compares against their string
	 * form, e.g. "1" for TYPE_CONTRACTOR.
	 */
	public static class EnquiryType {

		private EnquiryType() {
		}

		/**
		 * 工程商
		 */
		public static final int TYPE_CONTRACTOR = 1;

		/**
		 * 询价
		 */
		public static final int TYPE_PHOTO = 2;
	}

	/**
	 * 保修期
	 */
	public String warrantyPeriod;

	/**
	 * 保证金或预付款比例
	 */
	public String guaranteeMoneyRatio;

	/**
	 * 质保金支付方式：线下支付或者线上支付
	 */
	public String paymentType;

	/**
	 * 补充说明
	 */
	public String supplement;

	/**
	 * 询价物品数量
	 */
	public Integer number;

	/**
	 * 产品明细信息
	 */
	public Product[] productDetails;

	/**
	 * 预算价格
	 */
	public Double budgetPrice;

	/**
	 * 询价信息的状态<br>
	 */
	public static class SupplierInquiryOrderStatus {

		/**
		 * Supplier-side codes for status, starting at 0. They share numbers with
		 * BuyerInquiryOrderStatus but not meanings: 4 is quoted here and closed/withdrawn there.
		 * Pick the set before reading status.
		 */
		private SupplierInquiryOrderStatus() {
		}

		/**
		 * 招标中
		 */
		public static final int STATUS_TENDER = 0;
		/**
		 * 招标方退回
		 */
		public static final int STATUS_TENDER_REFUSE = 1;
		/**
		 * 待报价
		 */
		public static final int STATUS_TO_QUOTE = 2;
		/**
		 * 流标
		 */
		public static final int STATUS_CLOSE = 3;
		/**
		 * 已报价
		 */
		public static final int STATUS_QUOTED = 4;
		/**
		 * 中标
		 */
		public static final int STATUS_BIDED = 5;
		/**
		 * 未中标
		 */
		public static final int STATUS_NO_BID = 6;
		/**
		 * 完成
		 */
		public static final int STATUS_FINISH = 7;
	}

	/**
	 * 询价信息的状态<br>
	 */
	public static class BuyerInquiryOrderStatus {
		/**
		 * Buyer-side codes for status, starting at 1; 0 is not a buyer code.
		 */
		private BuyerInquiryOrderStatus() {
		}

		/**
		 * 询价中
		 */
		public static final int STATUS_INQUIRING = 1;
		/**
		 * 已报价
		 */
		public static final int STATUS_CALIBRATED = 2;
		/**
		 * 已定标/已完成
		 */
		public static final int STATUS_HAS_CALIBRATION = 3;
		/**
		 * 流标/撤单
		 */
		public static final int STATUS_CLOSE = 4;
	}

	/**
	 * 报价要求<br>
	 * 1、含税+包运费<br>
	 * 2、未税+不包运费<br>
	 */
	public String quoteRequest;

	/**
	 * 报价要求<br>
	 */
	public static class QuoteRequest {

		/**
		 * quoteRequest is a String, so these codes match through their string form.
		 */
		private QuoteRequest() {
		}

		/**
		 * 含税+包运费
		 */
		public static final int QUOTE_CLUSIVE = 1;

		/**
		 * 未税+不包运费
		 */
		public static final int QUOTE_NO_CLUSIVE = 2;
	}

	/**
	 * 预警信息
	 */
	public Integer penalty;

	/**
	 * Codes for penalty. 0 is a real value (no warning), so an unset field shows as null instead.
	 */
	public static class Penalty {

		private Penalty() {
		}

		/**
		 * 没有预警
		 */
		public static final int STATUS_NO_PENALTY = 0;

		/**
		 * 已发出预警
		 */
		public static final int STATUS_HAS_PENALTY = 1;
	}

	/**
	 * 业务类型
	 */
	public String bizType;

	/**
	 * 邀标方式<br>
	 * 0——普通 1——定向
	 */
	public Integer bidInviteWay;

	public static class BidInviteWay {

		private BidInviteWay() {
		}

		/**
		 * 普通
		 */
		public static final int WAY_GENERAL = 0;

		/**
		 * 定向
		 */
		public static final int WAY_DIRECTIONAL = 1;
	}

	/**
	 * 定向供应商关系状态<br>
	 * 1——非关注 2——关注
	 */
	public Integer attentState;

	/**
	 * Codes for attentState start at 1; 0 matches neither.
	 */
	public static class AttentState {

		private AttentState() {
		}

		/**
		 * 非关注
		 */
		public static final int ATTENT_NO = 1;

		/**
		 * 关注
		 */
		public static final int ATTENT_YES = 2;
	}

	/**
	 * 标识当前供应商是否参加了此招标
	 */
	public Boolean isPartake;

	/**
	 * 公司图
	 */
	public String[] companyPhotos;

	/**
	 * 公司报价
	 */
	public Quotation quotation;

	/**
	 * 中标的供应商报价详情
	 */
	public Quotation bidQuotation;

	/**
	 * 报价数量
	 */
	public Integer quotationNum;

	/**
	 * 搜索关键字
	 */
	public String searchKey;
}
