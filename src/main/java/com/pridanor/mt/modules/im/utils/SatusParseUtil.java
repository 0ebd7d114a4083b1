/*
 * Maps numeric status codes of inquiries and orders to display labels, with separate buyer and
 * seller wording for orders. Each method is a switch that returns its label; any code not listed
 * returns null, so a caller showing the result must allow for null. Only inquiryChoose reads the
 * Context, for its first two labels, which come from string resources.
 */
package com.pridanor.mt.modules.im.utils;

import android.content.Context;

import com.pridanor.mt.R;

public class SatusParseUtil {
	 /**
	  * Codes 1 and 2 come from R.string, 3 to 8 are fixed literals; e.g. 6 gives "询价中" and 9 gives
	  * null.
	  */
	 public static String inquiryChoose(Context context,int staus){
	    	/*
	    	1：保存
	    	2：认证中
	    	3：待确认报价单（已认证）
	    	4：已确认（已完成）报废支持删除
	    	5：供方拒绝报价
	    	6：供方报价（询价中）关闭状态时支持删除
	    	7：已关闭
	    	8：已完成
	    	删，改，查询（作废），修改（支持确认按钮）
	    	 */
		 String Str = null;
	        switch (staus) { 
			case 1: Str = context.getResources().getString(R.string.save);
				break;
			case 2:Str = context.getResources().getString(R.string.authing);
			break;
			case 3:Str = "确认中";
	        break;
			case 4:Str = "已确认";
			break;
			case 5:Str = "拒绝";
			break;
			case 6:Str = "询价中";
			break;
			case 7:Str = "关闭";
			break;
			case 8:Str = "已完成";
			break;
			default:
				break;
	        }
	        return Str;
	    }
	 
	 public static String buyerOrderStaus(Context context,int staus){
	    	//当前订单状态：
	    	// 1：买方未确认，待确认订单
	    	// 3：卖方确认，待买方确认订单 支持：确认、拒绝、取消
	    	// 5：买方付金额到平台
	    	// 6：卖方未提交发货，生产中未发货;买方：查看
	    	// 7：卖方已提交发货，但买方未确认收货支持：修改商品、删除、提交确认收货
	    	// 11:交易完成
	    	// 21：待供方确认合同
	    	// 22：待需方付款
	    	// 23：待平台确认收款
	    	// 24：待需方确认发票
	    	// 25：待需方支付货款
	    	// 26：待供方确认货款
	    	// 27：平台支付货款
	    	// 28：待支付质保金
	    	// 29：待对方确认质保金
	    	// 30：平台支付质保金
	    	// 31：扣款返还中
	    	
	    	/*待付款：   厂商下拉（平台义务金额支付，排除了买方确认中 3）   和  下级下拉
	    	待确认：  厂商下拉（卖方确认，单 3） 
	    	待收货：  卖方提交单，未确认   7（单个，多个） 
	    	已收货：  卖方提交单，已确认   11（单个，多个）*/
	    	String Str = null;
	        // Handles 1, 3, 5, 6, 7, 11 and 21 to 34; any other code, such as 2 or 4, gives null.
	        // Codes 33 and 34 both give "已发货".
	        switch (staus) { 
			case 1: Str = "待确认订单";
				break;
			case 3:Str = "待对方确认订单";
	        break;
			case 5:Str = "款项到账 转入生产";
			break;
			case 6:Str = "对方生产中";
			break;
			case 7:Str = "已完工";
			break;
			case 11:Str = "验货完成";
			break;
			case 21:Str = "待供方确认合同";
			break;
			case 22:Str = "待需方付款";
			break;
			case 23:Str = "待平台确认收款";
			break;
			case 24:Str = "待需方确认发票";
			break;
			case 25:Str = "待需方支付货款";
			break;
			case 26:Str = "待供方确认货款";
			break;
			case 27:Str = "平台支付货款";
			break;
			case 28:Str = "待支付质保金";
			break;
			case 29:Str = "待对方确认质保金";
			break;
			case 30:Str = "平台支付质保金";
			break;
			case 31:Str = "扣款返还中";
			break;
			case 32:Str = "交易完成";
			break;
			case 33:Str = "已发货";
			break;
			case 34:Str = "已发货";
			break;
			default :
				break;
	        }
	        return Str;
	    }
	 
	   /**
	    * Takes the same codes as buyerOrderStaus with seller wording; 1, 3, 6, 11, 29 and 34
	    * differ, e.g. 3 gives "待确认订单" here but "待对方确认订单" for the buyer, and 34 gives "已收货".
	    */
	   public static String SalerOrderStaus(Context context,int Staus){
	    	String Str = null;   	
	        switch (Staus) { 
			case 1: Str = "待需方提交";
				break;
			case 3:Str = "待确认订单";
	        break;
			case 5:Str = "款项到账 转入生产";
			break;
			case 6:Str = "生产中";
			break;
			case 7:Str = "已完工";
			break;
			case 11:Str = "已完成";
			break;
			case 21:Str = "待供方确认合同";
			break;
			case 22:Str = "待需方付款";
			break;
			case 23:Str = "待平台确认收款";
			break;
			case 24:Str = "待需方确认发票";
			break;
			case 25:Str = "待需方支付货款";
			break;
			case 26:Str = "待供方确认货款";
			break;
			case 27:Str = "平台支付货款";
			break;
			case 28:Str = "待支付质保金";
			break;
			case 29:Str = "待确认质保金";
			break;
			case 30:Str = "平台支付质保金";
			break;
			case 31:Str = "扣款返还中";
			break;
			case 32:Str = "交易完成";
			break;
			case 33:Str = "已发货";
			break;
			case 34:Str = "已收货";
			break;
			default :
				break;
	        }
	        return Str;
	    }
}
