/*
 * Builds fixed in-memory order fixtures. getOrderList returns eighteen orders whose status codes
 * run from 0 to 17, one per lifecycle stage. getOrderDetail fills a caller's order with a
 * contract, an inquiry order and a delivery list. The inquiry order draws its quotation from
 * getBidQuotation, and both the quotation and getDelivery take their product lines from
 * getProductDetails, while the inquiry's own product list comes from InquiryOrderTestData. The
 * methods here keep no static state and build the objects they construct afresh on every call.
 */
package com.pridanor.mt.common.test;

import com.pridanor.mt.common.entity.Company;
import com.pridanor.mt.common.entity.Contract;
import com.pridanor.mt.common.entity.Delivery;
import com.pridanor.mt.common.entity.InquiryOrder;
import com.pridanor.mt.common.entity.Order;
import com.pridanor.mt.common.entity.Product;
import com.pridanor.mt.common.entity.Quotation;

public class OrderTestData {

	/**
	 * 订单
	 */
	public static Order[] getOrderList(){
		
		// One InquiryOrder instance is shared by all eighteen orders, so a change made through any
		// one order's inquiryOrder is seen by every order in the list.
		InquiryOrder inquiryOrder = new InquiryOrder();
		inquiryOrder.inquiryOrderName = "摆动件加工件加工";
		inquiryOrder.companyName =  "样例五金厂";
		inquiryOrder.endDate = "2015/10/10";
		
		// Each order's id and orderNo hold the same string, and its last four digits equal its
		// status code, e.g. o18 ends in 0017 and has status 17.
		Order  o1 = new Order();
		o1.id = "PO201506170000";
		o1.orderNo ="PO201506170000";
		o1.inquiryOrder = inquiryOrder;
		o1.status = 0;  //未确认
		
		Order  o2 = new Order();
		o2.id = "PO201506170001";
		o2.orderNo ="PO201506170001";
		o2.inquiryOrder = inquiryOrder;
		o2.status = 1;  //已确认未归档
		
		Order  o3 = new Order();
		o3.id = "PO201506170002";
		o3.orderNo ="PO201506170002";
		o3.inquiryOrder = inquiryOrder;
		o3.status = 2;  //签合同
		
		Order  o4 = new Order();
		o4.id = "PO201506170003";
		o4.orderNo ="PO201506170003";
		o4.inquiryOrder = inquiryOrder;
		o4.status = 3;  // 已归档未下厂商
		
		Order  o5 = new Order();
		o5.id = "PO201506170004";
		o5.orderNo ="PO201506170004";
		o5.inquiryOrder = inquiryOrder;
		o5.status = 4;  // 已下厂商未上传生产进度
		
		Order  o6 = new Order();
		o6.id = "PO201506170005";
		o6.orderNo ="PO201506170005";
		o6.inquiryOrder = inquiryOrder;
		// Only o6 and o7 set productionSchedule; every other order leaves that field unassigned.
		o6.status = 5;// 已上传生产进度  under-production
		o6.productionSchedule = "80%";
		
		Order  o7 = new Order();
		o7.id = "PO201506170006";
		o7.orderNo ="PO201506170006";
		o7.inquiryOrder = inquiryOrder;
		o7.productionSchedule = "30%";
		o7.status = 6;// 已上传生产进度  under-production
		
		Order  o8 = new Order();
		o8.id = "PO201506170007";
		o8.orderNo ="PO201506170007";
		o8.inquiryOrder = inquiryOrder;
		o8.status = 7;  // 入库已上传入库单据
		
		Order  o9 = new Order();
		o9.id = "PO201506170008";
		o9.orderNo ="PO201506170008";
		o9.inquiryOrder = inquiryOrder;
		o9.status = 8;    // 入库已清点
		
		Order  o10 = new Order();
		o10.id = "PO201506170009";
		o10.orderNo ="PO201506170009";
		o10.inquiryOrder = inquiryOrder;
		o10.status = 9;  // 出货已开票未发货{开票中==待验货}
		
		Order  o11 = new Order();
		o11.id = "PO201506170010";
		o11.orderNo ="PO201506170010";
		o11.inquiryOrder = inquiryOrder;
		o11.status = 10;  //出货已开票已发货  【未归档=待确认到货/到货逾期】

		Order  o12 = new Order();
		o12.id = "PO201506170011";
		o12.orderNo ="PO201506170011";
		o12.inquiryOrder = inquiryOrder;
		o12.status = 11;  // 出货已开票已发货  待确认到货 【归档==信息回填】
		
		Order  o13 = new Order();
		o13.id = "PO201506170012";
		o13.orderNo ="PO201506170012";
		o13.inquiryOrder = inquiryOrder;
		o13.status = 12;  // 出货已开票已发货  待确认到货 【归档 ==评定】
		
		Order  o14 = new Order();
		o14.id = "PO201506170013";
		o14.orderNo ="PO201506170013";
		o14.inquiryOrder = inquiryOrder;
		o14.status = 13;  // 出货已开票已发货  已确认到货==合同关闭
		
		Order  o15 = new Order();
		o15.id = "PO201506170014";
		o15.orderNo ="PO201506170014";
		o15.inquiryOrder = inquiryOrder;
		o15.status = 14;  // 付款中
		
		Order  o16 = new Order();
		o16.id = "PO201506170015";
		o16.orderNo ="PO201506170015";
		o16.inquiryOrder = inquiryOrder;
		o16.status = 15;  // 付款结束,未开具发票
		
		Order  o17 = new Order();
		o17.id = "PO201506170016";
		o17.orderNo ="PO201506170016";
		o17.inquiryOrder = inquiryOrder;
		o17.status = 16;  // 付款结束,开具发票中
		
		Order  o18 = new Order();
		o18.id = "PO201506170017";
		o18.orderNo ="PO201506170017";
		o18.inquiryOrder = inquiryOrder;
		o18.status = 17;  // 付款结束,已开发票
		
		// The array keeps status order, so orders[i].status equals i for i from 0 to 17.
		Order[] orders = new Order[] { o1, o2, o3, o4, o5, o6, o7, o8,
				o9, o10, o11, o12, o13, o14, o15, o16, o17, o18 };
		return orders;
	}

	/**
	 *  订单详情的test-data
	 */
	public static Order getOrderDetail(Order order){
	    
	    // The contract figures agree with each other: guaranteeMoney 10000 is 10% of
	    // contractPayment 100000; paymentAmount 90000 is that total minus the guarantee;
	    // payGuaranteeMoney 6000 plus guaranteeDebitMoney 4000 gives back the 10000 guarantee; and
	    // totalDebitMoney 14000 is penaltyDebitMoney 10000 plus guaranteeDebitMoney 4000.
	    Contract contract=new Contract();
	    
        //e.g.CO201509221218
        contract.contractNo = "CO201509221214";
        //合同上总金额
        contract.contractPayment = 100000.0;  
        //已支付金额
        contract.paymentAmount = 90000.0; 
        //质保金
        contract.guaranteeMoney = 10000.0;
        //质保金比例
        contract.guaranteeMoneyRatio="10%";
        //质保期
        contract.guaranteeTimeLimit="2015/12/30";
        //违约扣款 0:否 1：是
        contract.penalty=1;
        //上传单据中的应付金额
        contract.payAmount = 80000.0;
        //平台运营方违约扣款金额
        contract.penaltyDebitMoney = 10000.0;
        // 合同支付的质保金金额
        contract.payGuaranteeMoney = 6000.0;
        //平台运营方质保扣款金额 
        contract.guaranteeDebitMoney = 4000.0;
        //平台运营方违约+质保金扣款金额
        contract.totalDebitMoney = 14000.0;
        //平台运营方违约扣款备注
        contract.penaltyDebitRemark = "违约扣款备注";
        //平台运营方质保扣款备注
        contract.guaranteeDebitRemark = "质保扣款备注";
	    
		// A new InquiryOrder is built here instead of reusing the one in the passed order, so the
		// instance shared by getOrderList's orders is replaced rather than modified.
		InquiryOrder inquiryOrder = new InquiryOrder();
		inquiryOrder.inquiryOrderNo = "RFO20141214092200";
		
		inquiryOrder.inquiryOrderName = "摆动件加工件加工";
		inquiryOrder.bidInviteWay = 1;
		inquiryOrder.companyName =  "样例五金厂";
		inquiryOrder.endDate = "2015/10/10";
		inquiryOrder.deliveryDate = "2015/8/10";
		
		//预算价格
		inquiryOrder.budgetPrice = 900000.0;
		//质保金支付方式：线下支付或者线上支付
		inquiryOrder.paymentType = "在线支付";
		inquiryOrder.material = "铁";
		//产品总数量
		inquiryOrder.number = 10;
		//业务类别 机加工、 装配
		inquiryOrder.bizType = "机加工";
		//加工方法
		inquiryOrder.processMethod = "来样加工";
		//询价类型 包工包料 、 来料加工
		inquiryOrder.enquiryType = "包工包料";
		//报价要求:是否含税
		inquiryOrder.quoteRequest="含税";
		//运费要求,默认收货方
		inquiryOrder.freightRequire=1;
		//是否提供违约金
		inquiryOrder.penalty=1;
		//质保金比例
		inquiryOrder.guaranteeMoneyRatio="10%";
		//质保期：半年、一年、两年
		inquiryOrder.warrantyPeriod="半年";
		//备注
		inquiryOrder.supplement="备注备注。。。。。。";
		
		//详情中显示的字段值
		inquiryOrder.attentState = 2;
		
		//产品明细
		inquiryOrder.productDetails=InquiryOrderTestData.getProducts();
		
		//投标报价单
		inquiryOrder.bidQuotation=getBidQuotation();
		
		// The passed order is changed in place and returned, so it must not be null; its id,
		// orderNo and status stay as they were, while contract, inquiryOrder and delivery are
		// overwritten.
		order.contract=contract;
		order.inquiryOrder = inquiryOrder;
		//下厂商列表
		order.delivery = getDelivery();
		
		return order;
	}
	
	/**
	 * Returns a one-element array; the single delivery gets its own product array from a fresh
	 * getProductDetails call.
	 */
	public static Delivery[] getDelivery(){
	    Delivery delivery = new Delivery();
	    
	    delivery.deliveryNo = "dno1";
	    delivery.deliveryDate = "2015/08/01";
	    delivery.expectedArrivalDate = "2015/09/05";
	    delivery.productDetails=getProductDetails();
	    
	    Delivery[] deliveries = {delivery};
	    return deliveries;
	}
	
	/**
	 * Builds three products of quantity 10 each; each original quote is 10000 above its selected
	 * unit price, e.g. 110000 against 100000 for the first.
	 */
	public static Product[]  getProductDetails(){
		
		Product product = new Product();
		product.productName = "零件1";
		//中选单价
		product.productUnitPrice = 100000.0;
		//原始报价
		product.primevalUnitPrice=110000.0;
		//数量
		product.productNumber = 10;
		
		Product product2 = new Product();
		product2.productName = "零件2";
		product2.productUnitPrice = 200000.0;
		//原始报价
		product2.primevalUnitPrice=210000.0;
		product2.productNumber = 10;
		
		Product product3 = new Product();
		product3.productName = "零件3";
		product3.productUnitPrice = 300000.0;
		//原始报价
		product3.primevalUnitPrice=310000.0;
		product3.productNumber = 10;
		
		Product[] pros = { product, product2, product3 };
		return pros;
	}

	/**
	 * totalQuotePrice matches the products' sum of unit price times quantity: (100000 + 200000 +
	 * 300000) × 10 = 6000000. The product array is a separate instance from the delivery's,
	 * because getProductDetails is called again.
	 */
	public static Quotation getBidQuotation(){
		
		Company p = new Company();
		p.companyId = "COM001";
		p.companyName = "某某器材公司";
		
		Quotation qo1 = new Quotation();
		qo1.id = "qo001";
		qo1.supplier = p;
		qo1.totalQuotePrice = 6000000.0;
		qo1.productDetails=getProductDetails();
		qo1.quoteType = 1;
		return qo1;
	}
	

}
