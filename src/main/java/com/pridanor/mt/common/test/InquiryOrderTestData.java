/*
 * Builds fixed sample data for companies, inquiry orders, products and quotations. Every method
 * creates new objects on each call and keeps no static state. Two builders produce the same ten
 * inquiry orders, differing only in their status values, and the supplier one returns a fixed
 * subset chosen by a condition code. getInquiryOrderById fills detail fields onto an order the
 * caller already holds, taking products from getProducts and a price summary from
 * getQuotationAnysis. Within one call, some arrays and objects are shared by several entries, so
 * editing one entry can change others.
 */
package com.pridanor.mt.common.test;

import com.pridanor.mt.common.entity.Company;
import com.pridanor.mt.common.entity.CompanyContact;
import com.pridanor.mt.common.entity.Drawing;
import com.pridanor.mt.common.entity.InquiryOrder;
import com.pridanor.mt.common.entity.Product;
import com.pridanor.mt.common.entity.Quotation;

/**
 * Holds only static builders and no fields, so nothing here needs an instance.
 */
public class InquiryOrderTestData {

	/**
	 * Returns six companies with _id 1 to 6, each holding exactly one contact.
	 */
	public static Company[] getCompanyInfo(){
		
		CompanyContact ct1 = new CompanyContact();
		ct1.contacter = "张三";
		ct1.contactPhone = "15800000001";
		
		CompanyContact ct2 = new CompanyContact();
		ct2.contacter = "李四";
		ct2.contactPhone = "15800000002";
		
		CompanyContact ct3 = new CompanyContact();
		ct3.contacter = "王五";
		ct3.contactPhone = "15800000003";
		
		CompanyContact ct4 = new CompanyContact();
		ct4.contacter = "开囧";
		ct4.contactPhone = "15800000004";
		
		CompanyContact ct5 = new CompanyContact();
		ct5.contacter = "赵六";
		ct5.contactPhone = "15800000005";
		
		CompanyContact ct6 = new CompanyContact();
		ct6.contacter = "钱七";
		ct6.contactPhone = "15800000006";
		
		// Each company gets its own one-element array, so replacing a contact in one company's
		// array leaves the other companies untouched.
		CompanyContact[] companyContact1 = {ct1};
		CompanyContact[] companyContact2 = {ct2};
		CompanyContact[] companyContact3 = {ct3};
		CompanyContact[] companyContact4 = {ct4};
		CompanyContact[] companyContact5 = {ct5};
		CompanyContact[] companyContact6 = {ct6};
		
		Company cp1 = new Company();
		cp1._id = 1;
		cp1.companyName = "天津市示例制造有限公司";
		cp1.address = "天津市示例县示例工业区示例路 1 号";
		cp1.mainBusiness = "生活用品";
		cp1.membershipGrade = 1;
		cp1.creditGrade = 1;
		cp1.companyContacts = companyContact1;
		cp1.introduction = "公司占地面积10余亩。本公司拥有雄厚的技术力量和强大的施工队伍以及专业的焊接人才。";
		
		Company cp2 = new Company();
		cp2._id = 2;
		cp2.companyName = "东莞示例五金有限公司";
		cp2.address = "东莞市示例县示例工业区示例路 1 号";
		cp2.mainBusiness = "电器、车削";
		cp2.membershipGrade = 2;
		cp2.creditGrade = 1;
		cp2.companyContacts = companyContact2;
		cp2.introduction = "公司占地面积20余亩。本公司拥有雄厚的技术力量和强大的施工队伍以及专业的焊接人才。";
		
		Company cp3 = new Company();
		cp3._id = 3;
		cp3.companyName = "示例信息科技有限公司";
		cp3.address = "深圳市示例区示例路示例园区8号楼";
		cp3.mainBusiness = "软件产品";
		cp3.membershipGrade = 1;
		cp3.creditGrade = 3;
		cp3.companyContacts = companyContact3;
		cp3.introduction = "公司占地面积15余亩。本公司拥有雄厚的技术力量人才。";
		
		Company cp4 = new Company();
		cp4._id = 4;
		cp4.companyName = "长沙示例软件有限公司";
		cp4.address = "长沙市示例区示例路示例园区8号楼";
		cp4.mainBusiness = "软件产品";
		cp4.membershipGrade = 2;
		cp4.creditGrade = 4;
		cp4.companyContacts = companyContact4;
		cp4.introduction = "公司占地面积15余亩。本公司拥有雄厚的技术力量人才。";
		
		Company cp5 = new Company();
		cp5._id = 5;
		cp5.companyName = "湖北示例信息科技有限公司";
		cp5.address = "武汉市示例区示例路示例园区8号楼";
		cp5.mainBusiness = "外包公司、软件产品";
		cp5.membershipGrade = 1;
		cp5.creditGrade = 1;
		cp5.companyContacts = companyContact5;
		cp5.introduction = "公司占地面积15余亩。本公司拥有雄厚的技术力量人才。";
		
		Company cp6 = new Company();
		cp6._id = 6;
		cp6.companyName = "上海示例信息科技有限公司";
		cp6.address = "上海市市示例区示例路示例园区8号楼";
		cp6.mainBusiness = "软件产品、外包项目";
		cp6.membershipGrade = 2;
		cp6.creditGrade = 3;
		cp6.companyContacts = companyContact6;
		cp6.introduction = "公司占地面积15余亩。本公司拥有雄厚的技术力量人才。";
		
		
		// Array order follows the ids, so index 0 holds _id 1 and index 5 holds _id 6.
		Company[] companies = {cp1, cp2, cp3, cp4, cp5, cp6};
		return companies;	
	}
	
	/**
	 * Returns ten orders whose id and inquiryOrderNo are the same string, with suffixes 00000 to
	 * 00009 in array order; the first four have statuses 1 to 4 and the last six all have status
	 * 1.
	 */
	public static InquiryOrder[] getBuyerInquiryOrders(){
		
		InquiryOrder io1 = new InquiryOrder();
		io1.id = "RFQ2015070700000";
		io1.inquiryOrderNo = "RFQ2015070700000";
		io1.inquiryOrderName = "摆动架加工1";
		io1.bidInviteWay = 0;
		io1.companyName = "某某某公司1";
		io1.endDate = "2015/09/10";
		io1.attentState=1;
		io1.status = 1;
		
		
		InquiryOrder io2 = new InquiryOrder();
		io2.id = "RFQ2015070700001";
		io2.inquiryOrderNo = "RFQ2015070700001";
		io2.inquiryOrderName = "脚手架加工1";
		io2.bidInviteWay = 0;
		io2.companyName = "某某某公司1";
		io2.endDate = "2015/09/10";
		io2.attentState=1;
		io2.status = 2;
		
		
		InquiryOrder io3 = new InquiryOrder();
		io3.id = "RFQ2015070700002";
		io3.inquiryOrderNo = "RFQ2015070700002";
		io3.inquiryOrderName = "脚手架加工1";
		io3.bidInviteWay = 0;
		io3.companyName = "某某某公司1";
		io3.endDate = "2015/09/10";
		io3.attentState=2;
		io3.status = 3;
		
		
		InquiryOrder io4 = new InquiryOrder();
		io4.id = "RFQ2015070700003";
		io4.inquiryOrderNo = "RFQ2015070700003";
		io4.inquiryOrderName = "脚手架加工1";
		io4.bidInviteWay = 0;
		io4.companyName = "某某某公司1";
		io4.endDate = "2015/09/10";
		io4.attentState=2;
		io4.status = 4;
		
		InquiryOrder io5 = new InquiryOrder();
		io5.id = "RFQ2015070700004";
		io5.inquiryOrderNo = "RFQ2015070700004";
		io5.inquiryOrderName = "摆动架加工2";
		io5.bidInviteWay = 1;
		io5.companyName = "某某某公司1";
		io5.endDate = "2015/09/10";
		io5.attentState=1;
		io5.status = 1;
		
		
		InquiryOrder io6 = new InquiryOrder();
		io6.id = "RFQ2015070700005";
		io6.inquiryOrderNo = "RFQ2015070700005";
		io6.inquiryOrderName = "摆动架加工1";
		io6.bidInviteWay = 1;
		io6.companyName = "某某某公司1";
		io6.endDate = "2015/09/10";
		io6.attentState=2;
		io6.status = 1;
		
		
		InquiryOrder io7 = new InquiryOrder();
		io7.id = "RFQ2015070700006";
		io7.inquiryOrderNo = "RFQ2015070700006";
		io7.inquiryOrderName = "摆动架加工2";
		io7.bidInviteWay = 1;
		io7.companyName = "某某某公司1";
		io7.endDate = "2015/09/10";
		io7.attentState=2;
		io7.status = 1;
		
		
		InquiryOrder io8 = new InquiryOrder();
		io8.id = "RFQ2015070700007";
		io8.inquiryOrderNo = "RFQ2015070700007";
		io8.inquiryOrderName = "摆动架加工2";
		io8.bidInviteWay = 1;
		io8.companyName = "某某某公司4";
		io8.endDate = "2015/09/10";
		io8.attentState=2;
		io8.status = 1;
		
		
		InquiryOrder io9 = new InquiryOrder();
		io9.id = "RFQ2015070700008";
		io9.inquiryOrderNo = "RFQ2015070700008";
		io9.inquiryOrderName = "摆动架加工2";
		io9.bidInviteWay = 1;
		io9.companyName = "某某某公司4";
		io9.endDate = "2015/09/10";
		io9.attentState=2;
		io9.status = 1;
		
		
		InquiryOrder io10 = new InquiryOrder();
		io10.id = "RFQ2015070700009";
		io10.inquiryOrderNo = "RFQ2015070700009";
		io10.inquiryOrderName = "摆动架加工2";
		io10.bidInviteWay = 1;
		io10.companyName = "某某某公司4";
		io10.endDate = "2015/09/10";
		io10.attentState=2;
		io10.status = 1;

		
	
		// Array order matches the id suffixes, so ios[3] is the order ending in 00003.
		InquiryOrder[] ios = {io1,io2,io3,io4,io5,io6,io7,io8,io9,io10};
		return ios;
	}
	/**
	 * Builds the same ten orders as getBuyerInquiryOrders, matching them in id, name,
	 * bidInviteWay, companyName and attentState but not in status, then returns a subset fixed by
	 * condition.
	 */
	public static InquiryOrder[] getSupplierInquiryOrders(int condition){
		
		
		InquiryOrder io1 = new InquiryOrder();
		io1.id = "RFQ2015070700000";
		io1.inquiryOrderNo = "RFQ2015070700000";
		io1.inquiryOrderName = "摆动架加工1";
		io1.bidInviteWay = 0;
		io1.companyName = "某某某公司1";
		io1.endDate = "2015/09/10";
		io1.attentState=1;
		// Supplier statuses run 0 to 6 across io1 to io7, while io8, io9 and io10 each have status
		// 2.
		io1.status = 0;
		
		
		InquiryOrder io2 = new InquiryOrder();
		io2.id = "RFQ2015070700001";
		io2.inquiryOrderNo = "RFQ2015070700001";
		io2.inquiryOrderName = "脚手架加工1";
		io2.bidInviteWay = 0;
		io2.companyName = "某某某公司1";
		io2.endDate = "2015/09/10";
		io2.attentState=1;
		io2.status = 1;
		
		
		InquiryOrder io3 = new InquiryOrder();
		io3.id = "RFQ2015070700002";
		io3.inquiryOrderNo = "RFQ2015070700002";
		io3.inquiryOrderName = "脚手架加工1";
		io3.bidInviteWay = 0;
		io3.companyName = "某某某公司1";
		io3.endDate = "2015/09/10";
		io3.attentState=2;
		io3.status = 2;
		
		
		InquiryOrder io4 = new InquiryOrder();
		io4.id = "RFQ2015070700003";
		io4.inquiryOrderNo = "RFQ2015070700003";
		io4.inquiryOrderName = "脚手架加工1";
		io4.bidInviteWay = 0;
		io4.companyName = "某某某公司1";
		io4.endDate = "2015/09/10";
		io4.attentState=2;
		io4.status = 3;
		
		
		InquiryOrder io5 = new InquiryOrder();
		io5.id = "RFQ2015070700004";
		io5.inquiryOrderNo = "RFQ2015070700004";
		io5.inquiryOrderName = "摆动架加工2";
		io5.bidInviteWay = 1;
		io5.companyName = "某某某公司1";
		io5.endDate = "2015/09/10";
		io5.attentState=1;
		io5.status = 4;
		
		
		InquiryOrder io6 = new InquiryOrder();
		io6.id = "RFQ2015070700005";
		io6.inquiryOrderNo = "RFQ2015070700005";
		io6.inquiryOrderName = "摆动架加工1";
		io6.bidInviteWay = 1;
		io6.companyName = "某某某公司1";
		io6.endDate = "2015/09/10";
		io6.attentState=2;
		io6.status = 5;
		
		
		InquiryOrder io7 = new InquiryOrder();
		io7.id = "RFQ2015070700006";
		io7.inquiryOrderNo = "RFQ2015070700006";
		io7.inquiryOrderName = "摆动架加工2";
		io7.bidInviteWay = 1;
		io7.companyName = "某某某公司1";
		io7.endDate = "2015/09/10";
		io7.attentState=2;
		io7.status = 6;
		
		
		InquiryOrder io8 = new InquiryOrder();
		io8.id = "RFQ2015070700007";
		io8.inquiryOrderNo = "RFQ2015070700007";
		io8.inquiryOrderName = "摆动架加工2";
		io8.bidInviteWay = 1;
		io8.companyName = "某某某公司4";
		io8.endDate = "2015/09/10";
		io8.attentState=2;
		io8.status = 2;
		
		
		InquiryOrder io9 = new InquiryOrder();
		io9.id = "RFQ2015070700008";
		io9.inquiryOrderNo = "RFQ2015070700008";
		io9.inquiryOrderName = "摆动架加工2";
		io9.bidInviteWay = 1;
		io9.companyName = "某某某公司4";
		io9.endDate = "2015/09/10";
		io9.attentState=2;
		io9.status = 2;
		
		
		InquiryOrder io10 = new InquiryOrder();
		io10.id = "RFQ2015070700009";
		io10.inquiryOrderNo = "RFQ2015070700009";
		io10.inquiryOrderName = "摆动架加工2";
		io10.bidInviteWay = 1;
		io10.companyName = "某某某公司4";
		io10.endDate = "2015/09/10";
		io10.attentState=2;
		io10.status = 2;
		
		// 未知的查询条件返回 null
		InquiryOrder[] ios = null;
		// Each case names its orders by hand rather than filtering on a field, so a new order
		// appears only in the cases it is added to.
		switch(condition){
		case 1:// 查询所有的

			InquiryOrder[] ios1 = {io1,io2,io3,io4,io5,io6,io7,io8,io9,io10};
	    	ios = ios1;
			break;
		// Condition 2 gives seven orders, leaving out io1, io2 and io5, whose statuses are 0, 1
		// and 4.
		case 2:
			
			InquiryOrder[] ios2 = {io3,io4,io6,io7,io8,io9,io10};
			ios = ios2;
			break;
			
		// Condition 3 gives three orders, io3, io9 and io10, all with status 2.
		case 3:
			InquiryOrder[] ios3 = {io3,io9,io10};	
			ios = ios3;
			break;
		// Any other condition, including 0 or a negative number, leaves ios null, so callers must
		// check the result before using it.
		default:
			break;
		}

		

			return ios;
	}
	
	
	/**
	 * Fills the detail fields of the given order in place and returns the same reference, so the
	 * caller's object is changed as well; a null argument throws NullPointerException at the first
	 * assignment.
	 */
	public static InquiryOrder getInquiryOrderById(InquiryOrder io){
		
		// deliveryDate copies endDate as it stands at call time, so endDate must be set first or
		// deliveryDate becomes null.
		io.deliveryDate = io.endDate;
		io.budgetPrice=900000.00;
		io.material = "铁";
		io.number = 10;
		io.bizType = "机加工";
		io.paymentType = "在线支付";
		
		// These three text fields are set to empty strings, overwriting any value the order
		// already had.
		io.processMethod = "";
		io.enquiryType = "";
		io.quoteRequest = "";
		io.freightRequire = 1;
		io.penalty = 1;
		io.guaranteeMoneyRatio = "50%";
		io.warrantyPeriod = "半年";
		
		
		io.supplement = "备注备注。。。。。。";
		// Both helpers build new objects on every call, so each order filled here gets its own
		// products and quotation summary.
		io.productDetails = getProducts();
		io.quotation = getQuotationAnysis();
		
		return io;
	}
	/**
	 * Returns a new summary with only the three price fields set; any other fields keep whatever
	 * the Quotation constructor gives them.
	 */
	public static Quotation getQuotationAnysis(){
		 Quotation qo = new Quotation();
		 qo.budgetPrice = 7000000.00;
		 qo.totalQuotePrice = 1000000.00;
		 qo.averagePrice = 8600000.00;
		 return qo;
	}
	/**
	 * Returns three products that differ only in productNumber, name and description.
	 */
	public static Product[] getProducts(){
		Drawing dr1 = new Drawing();
		dr1.drawingNo="drawing1";
		dr1.drawingName="图纸1";
		dr1.remark="图纸备注1";
		dr1.drawingUrl="http://www.nongji360.com/pics/corproduct0/2008/1011/20081011161842773125.jpg";
		
		Drawing dr2 = new Drawing();
		dr2.drawingNo="drawing2";
		dr2.drawingName="图纸2";
		dr2.remark="图纸备注2";
		dr2.drawingUrl="http://img0.imgtn.bdimg.com/it/u=2570393940,94232940&fm=21&gp=0.jpg";
		
		Drawing dr3 = new Drawing();
		dr3.drawingNo="drawing3";
		dr3.drawingName="图纸3";
		dr3.remark="图纸备注3";
		dr3.drawingUrl="http://pic39.nipic.com/20140327/18204781_171251136126_2.jpg";
		
		// All three products reference this one array, so changing an element through one
		// product's productDrawings shows up in the other two.
		Drawing[] draws = {dr1,dr2,dr3};
		

	//产品1
	Product product1 = new Product();

	product1.productNumber=100;
	product1.productName="产品1";
	product1.des="描述一";
	// Delivered and inspected counts are 80 and 70 for every product, whatever its productNumber.
	product1.deliveredNumber=80;
	product1.inspectedNumber=70;
	product1.productDrawings=draws;
	
	//产品2
	Product product2 = new Product();

	product2.productNumber=120;
	product2.productName="产品2";
	product2.des="描述二";
	product2.deliveredNumber=80;
	product2.inspectedNumber=70;
	product2.productDrawings=draws;
	
	
	//产品3
	Product product3 = new Product();

	product3.productNumber=130;
	product3.productName="产品3";
	product3.des="描述三";
	product3.deliveredNumber=80;
	product3.inspectedNumber=70;
	product3.productDrawings=draws;
	
	
	Product[] products = {product1 ,product2,product3};
	return products;
		
	}
	/**
	 * Returns two quotations, qo001 and qo002, that share one supplier and one product array and
	 * differ only in quoteType.
	 */
	public static Quotation[] getQuotations(Quotation quotation){
		
		Company company = new Company();
		// This company sets only companyId and companyName, unlike the companies from
		// getCompanyInfo, which set _id and leave companyId unset.
		company.companyId = "COM001";
		company.companyName = "某某器材公司";
		
		Product p1 = new Product();
		p1.productName = "零件1";
		p1.productUnitPrice = 100000.00;
		p1.productNumber = 10;
		
		Product p2 = new Product();
		p2.productName = "零件2";
		p2.productUnitPrice = 200000.00;
		p2.productNumber = 10;
		
		Product p3 = new Product();
		p3.productName = "零件3";
		p3.productUnitPrice = 300000.00;
		p3.productNumber = 10;
		
		// Unit price times quantity gives 100000 × 10, 200000 × 10 and 300000 × 10, which sum to
		// 6000000, the totalQuotePrice set on both quotations below.
		Product[] pros = {p1,p2,p3};
		
	
		Quotation qo1 = new Quotation();
		qo1.id = "qo001";
		// qo1 and qo2 point at the same company and the same pros array, so a change made through
		// one quotation is visible through the other.
		qo1.supplier = company;
		qo1.totalQuotePrice = 6000000.0;
		qo1.productDetails = pros;
		qo1.quoteType= 1;
		
		
		Quotation qo2 = new Quotation();
		qo2.id = "qo002";
		qo2.supplier = company;
		qo2.totalQuotePrice = 6000000.0;
		qo2.productDetails = pros;
		qo2.quoteType= 2;
		
		Quotation[] quotations = {qo1,qo2};
		
		return	quotations;
		
		
	}
	
}
