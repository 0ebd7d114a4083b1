/*
 * Sends order-workflow requests (order lists and details, quotations, product classification and
 * history, contracts, delivery, payment, guarantee money, balance payment and evaluations) to a
 * fixed HTTP server and returns the parsed replies. Every public request method follows the same
 * sequence: copy the cached login token into the caller's entity, serialize the entity to JSON,
 * POST it with the inherited headers, log the elapsed time, then parse the reply into a typed
 * ResultEntityV2. Any exception inside that sequence becomes an error result built by the
 * inherited getNetErrorResult helper rather than being thrown. The methods share only the Context
 * and the inherited httpClient field, which each call replaces.
 */
package com.pridanor.mt.modules.order.biz;

import android.content.Context;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.TypeReference;
import com.pridanor.mt.common.cache.PridanorCache;
import com.pridanor.mt.common.entity.Contract;
import com.pridanor.mt.common.entity.Delivery;
import com.pridanor.mt.common.entity.Evaluation;
import com.pridanor.mt.common.entity.Fund;
import com.pridanor.mt.common.entity.Order;
import com.pridanor.mt.common.entity.Product;
import com.pridanor.mt.common.entity.ProductClassify;
import com.pridanor.mt.common.entity.Quotation;
import com.pridanor.mt.common.intf.biz.DGBaseNetBiz;
import com.pridanor.ua.common.entity.ResultEntityV2;
import com.pridanor.ua.common.utils.log.LogUtil;
import com.pridanor.ua.network.HttpClientComponent;

/**
 * The base class is parameterized with Order, but most request methods here take and return other
 * entity types, each with its own ResultEntityV2 element type.
 */
public class OrderBiz extends DGBaseNetBiz<Order, ResultEntityV2<Order>> {

	private static final String TAG = OrderBiz.class.getSimpleName();
	/**
	 * Held only to look up the cached login info at the start of every request method.
	 */
	private Context mContext;

	public OrderBiz(Context context) {
		mContext = context;
	}

	@Override
	public ResultEntityV2<Order> add(Order entity) {
		return null;
	}

	@Override
	public ResultEntityV2<Order> delete(Order entity) {
		return null;
	}

	@Override
	public ResultEntityV2<Order> modify(Order entity) {
		return null;
	}

	@Override
	public ResultEntityV2<Order> get(Order entity) {
		return null;
	}

	@Override
	public ResultEntityV2<Order> getList(Order entity) {
		return null;
	}

	/**
	 * 获取订单列表
	 */
	public ResultEntityV2<Order> getOrderList(Order entity) {
		// This statement runs before the try block, so an exception while reading the cached login
		// info reaches the caller directly instead of becoming a network-error result. It also
		// changes the caller's entity object in place.
		entity.loginToken = PridanorCache.getLoginInfo(mContext).loginToken;

		// Only this endpoint path, the entity type and the error-helper overload differ between
		// the request methods; the rest of each method body follows the same pattern.
		String url = "http://203.0.113.10:80/app/order/getList";

		ResultEntityV2<Order> resultEntity;
		// Both start at 0 so the catch block can always compute a figure. If the failure happens
		// before start is set, for example while serializing, the logged figure is the current
		// clock value rather than an elapsed time.
		long start = 0;
		long end = 0;
		try{
			// Assigns a new client to the inherited httpClient field on every call, so concurrent
			// calls on one OrderBiz instance share and overwrite that field.
			httpClient = new HttpClientComponent();
			// Serialization comes after the token assignment so that the loginToken is included in
			// the JSON body.
			String param = JSON.toJSONString(entity);
			start = System.currentTimeMillis();
			// The headers field is inherited from the base class, and this call waits until post
			// returns the reply text. Timing brackets only this call, so if start is 1000 and end
			// is 1250, the log shows 250ms.
			String result = httpClient.post(url, param, headers);
			end = System.currentTimeMillis();
			LogUtil.i(TAG,url + "响应时间为："+(end-start)+"ms");
			// The anonymous TypeReference subclass keeps the generic element type, so fastjson
			// builds ResultEntityV2<Order> contents rather than untyped maps.
			resultEntity = JSON.parseObject(result, new TypeReference<ResultEntityV2<Order>>(){});
		}catch(Exception e){
			// The catch takes every Exception, including JSON parse failures on a malformed reply,
			// so those also end up as a network-error result.
			LogUtil.e(TAG,e,e.getMessage());
			end = System.currentTimeMillis();
			// The same elapsed-time message is logged on failure, measured from the request start
			// to the moment the failure was caught.
			LogUtil.i(TAG,url + "响应时间为："+(end-start)+"ms");
			// The single-argument overload is used here, so the request entity is not passed into
			// the error result. getDetail, confirmOrder, simpleConfirmStatus, confirmPayOrder and
			// confirmPayGuaranteeMoney do the same.
			resultEntity = getNetErrorResult(e);
		}
		return resultEntity;  
	}

	/**
	 * 获取订单详情
	 */
	public ResultEntityV2<Order> getDetail(Order entity) {
		// Fetches one order's detail. The token, timing and error handling are the same as in
		// getOrderList.
		entity.loginToken = PridanorCache.getLoginInfo(mContext).loginToken;

		String url = "http://203.0.113.10:80/app/order/getDetail";

		ResultEntityV2<Order> resultEntity;
		long start = 0;
		long end = 0;
		try{
			httpClient = new HttpClientComponent();
			String param = JSON.toJSONString(entity);
			start = System.currentTimeMillis();
			String result = httpClient.post(url, param, headers);
			end = System.currentTimeMillis();
			LogUtil.i(TAG,url + "响应时间为："+(end-start)+"ms");
			resultEntity = JSON.parseObject(result, new TypeReference<ResultEntityV2<Order>>(){});
		}catch(Exception e){
			LogUtil.e(TAG,e,e.getMessage());
			end = System.currentTimeMillis();
			LogUtil.i(TAG,url + "响应时间为："+(end-start)+"ms");
			// Like getOrderList, this uses the overload without the entity.
			resultEntity = getNetErrorResult(e);
		}
		return resultEntity;
	}

	/**
	 * 确定订单
	 */
	public ResultEntityV2<Quotation> determineOrder(Quotation entity) {
		// Takes a Quotation rather than an Order, and the reply is parsed as
		// ResultEntityV2<Quotation>.
		entity.loginToken = PridanorCache.getLoginInfo(mContext).loginToken;

		String url = "http://203.0.113.10:80/app/order/determineOrder";

		ResultEntityV2<Quotation> resultEntity;
		long start = 0;
		long end = 0;
		try{
			httpClient = new HttpClientComponent();
			String param = JSON.toJSONString(entity);
			start = System.currentTimeMillis();
			String result = httpClient.post(url, param, headers);
			end = System.currentTimeMillis();
			LogUtil.i(TAG,url + "响应时间为："+(end-start)+"ms");
			resultEntity = JSON.parseObject(result, new TypeReference<ResultEntityV2<Quotation>>(){});
		}catch(Exception e){
			LogUtil.e(TAG,e,e.getMessage());
			end = System.currentTimeMillis();
			LogUtil.i(TAG,url + "响应时间为："+(end-start)+"ms");
			// Unlike the Order-based methods, this uses the two-argument overload and passes the
			// request entity to getNetErrorResult.
			resultEntity = getNetErrorResult(e,entity);
		}
		return resultEntity;
	}

	/**
	 * 查询产品分类
	 */
	public ResultEntityV2<ProductClassify> getProductClassifies(ProductClassify entity) {
		// Product classifications are requested with a ProductClassify entity as the filter body.
		entity.loginToken = PridanorCache.getLoginInfo(mContext).loginToken;

		String url = "http://203.0.113.10:80/app/order/getProductClassifies";

		ResultEntityV2<ProductClassify> resultEntity;
		long start = 0;
		long end = 0;
		try{
			httpClient = new HttpClientComponent();
			String param = JSON.toJSONString(entity);
			start = System.currentTimeMillis();
			String result = httpClient.post(url, param, headers);
			end = System.currentTimeMillis();
			LogUtil.i(TAG,url + "响应时间为："+(end-start)+"ms");
			resultEntity = JSON.parseObject(result, new TypeReference<ResultEntityV2<ProductClassify>>(){});
		}catch(Exception e){
			LogUtil.e(TAG,e,e.getMessage());
			end = System.currentTimeMillis();
			LogUtil.i(TAG,url + "响应时间为："+(end-start)+"ms");
			// The two-argument error overload receives the ProductClassify request.
			resultEntity = getNetErrorResult(e,entity);
		}
		return resultEntity;
	}

	/**
	 * 获取产品流水号
	 */
	public ResultEntityV2<Product> getGenerateProductNo(Product entity) {
		// The generated product number comes back inside ResultEntityV2<Product>. How it is placed
		// in that result depends on the server reply.
		entity.loginToken = PridanorCache.getLoginInfo(mContext).loginToken;

		String url = "http://203.0.113.10:80/app/order/getGenerateProductNo";

		ResultEntityV2<Product> resultEntity;
		long start = 0;
		long end = 0;
		try{
			httpClient = new HttpClientComponent();
			String param = JSON.toJSONString(entity);
			start = System.currentTimeMillis();
			String result = httpClient.post(url, param, headers);
			end = System.currentTimeMillis();
			LogUtil.i(TAG,url + "响应时间为："+(end-start)+"ms");
			resultEntity = JSON.parseObject(result, new TypeReference<ResultEntityV2<Product>>(){});
		}catch(Exception e){
			LogUtil.e(TAG,e,e.getMessage());
			end = System.currentTimeMillis();
			LogUtil.i(TAG,url + "响应时间为："+(end-start)+"ms");
			resultEntity = getNetErrorResult(e,entity);
		}
		return resultEntity;
	}

	/**
	 * 获取历史产品列表
	 */
	public ResultEntityV2<Product> getHistoryProducts(Product entity) {
		// Shares the Product request and reply types with getGenerateProductNo, relateBuyerProduct
		// and insertProduct. Only the endpoint path differs.
		entity.loginToken = PridanorCache.getLoginInfo(mContext).loginToken;

		String url = "http://203.0.113.10:80/app/order/getHistoryProducts";

		ResultEntityV2<Product> resultEntity;
		long start = 0;
		long end = 0;
		try{
			httpClient = new HttpClientComponent();
			String param = JSON.toJSONString(entity);
			start = System.currentTimeMillis();
			String result = httpClient.post(url, param, headers);
			end = System.currentTimeMillis();
			LogUtil.i(TAG,url + "响应时间为："+(end-start)+"ms");
			resultEntity = JSON.parseObject(result, new TypeReference<ResultEntityV2<Product>>(){});
		}catch(Exception e){
			LogUtil.e(TAG,e,e.getMessage());
			end = System.currentTimeMillis();
			LogUtil.i(TAG,url + "响应时间为："+(end-start)+"ms");
			resultEntity = getNetErrorResult(e,entity);
		}
		return resultEntity;
	}

	/**
	 * 关联买家产品
	 */
	public ResultEntityV2<Product> relateBuyerProduct(Product entity) {
		// Posts the Product entity to the relateBuyerProduct endpoint, using the same token and
		// error handling as the other Product methods.
		entity.loginToken = PridanorCache.getLoginInfo(mContext).loginToken;

		String url = "http://203.0.113.10:80/app/order/relateBuyerProduct";

		ResultEntityV2<Product> resultEntity;
		long start = 0;
		long end = 0;
		try{
			httpClient = new HttpClientComponent();
			String param = JSON.toJSONString(entity);
			start = System.currentTimeMillis();
			String result = httpClient.post(url, param, headers);
			end = System.currentTimeMillis();
			LogUtil.i(TAG,url + "响应时间为："+(end-start)+"ms");
			resultEntity = JSON.parseObject(result, new TypeReference<ResultEntityV2<Product>>(){});
		}catch(Exception e){
			LogUtil.e(TAG,e,e.getMessage());
			end = System.currentTimeMillis();
			LogUtil.i(TAG,url + "响应时间为："+(end-start)+"ms");
			resultEntity = getNetErrorResult(e,entity);
		}
		return resultEntity;
	}

	/**
	 * 插入产品
	 */
	public ResultEntityV2<Product> insertProduct(Product entity) {
		// Inserts a product. A failure returns a Product-typed error result built from the request
		// entity.
		entity.loginToken = PridanorCache.getLoginInfo(mContext).loginToken;

		String url = "http://203.0.113.10:80/app/order/insertProduct";

		ResultEntityV2<Product> resultEntity;
		long start = 0;
		long end = 0;
		try{
			httpClient = new HttpClientComponent();
			String param = JSON.toJSONString(entity);
			start = System.currentTimeMillis();
			String result = httpClient.post(url, param, headers);
			end = System.currentTimeMillis();
			LogUtil.i(TAG,url + "响应时间为："+(end-start)+"ms");
			resultEntity = JSON.parseObject(result, new TypeReference<ResultEntityV2<Product>>(){});
		}catch(Exception e){
			LogUtil.e(TAG,e,e.getMessage());
			end = System.currentTimeMillis();
			LogUtil.i(TAG,url + "响应时间为："+(end-start)+"ms");
			resultEntity = getNetErrorResult(e,entity);
		}
		return resultEntity;  
	}

	/**
	 * 确认订单
	 */
	public ResultEntityV2<Order> confirmOrder(Order entity) {

		// Same flow as getOrderList, laid out across more lines.
		entity.loginToken = PridanorCache.getLoginInfo(mContext)
				.loginToken;

		String url = "http://203.0.113.10:80/app/order/confirmOrder";

		ResultEntityV2<Order> resultEntity;

		long start = 0;
		long end = 0;

		try {
			httpClient = new HttpClientComponent();
			String param = JSON.toJSONString(entity);
			start = System.currentTimeMillis();
			String result = httpClient.post(url, param, headers);
			end = System.currentTimeMillis();
			LogUtil.i(TAG, url + "响应时间为：" + (end - start) + "ms");
			resultEntity = JSON.parseObject(result,
					new TypeReference<ResultEntityV2<Order>>() {
			});
		} catch (Exception e) {

			LogUtil.e(TAG, e, e.getMessage());

			end = System.currentTimeMillis();
			LogUtil.i(TAG, url + "响应时间为：" + (end - start) + "ms");
			// Uses the single-argument error overload, like the other Order-returning methods.
			resultEntity = getNetErrorResult(e);
		}

		return resultEntity;
	}

	/**
	 * 确认合同
	 */
	public ResultEntityV2<Contract> confirmContract(Contract entity) {
		// Contract is the request and reply type here, as it is in payOrder and payGuaranteeMoney.
		entity.loginToken = PridanorCache.getLoginInfo(mContext).loginToken;

		String url = "http://203.0.113.10:80/app/order/confirmContract";

		ResultEntityV2<Contract> resultEntity;
		long start = 0;
		long end = 0;
		try{
			httpClient = new HttpClientComponent();
			String param = JSON.toJSONString(entity);
			start = System.currentTimeMillis();
			String result = httpClient.post(url, param, headers);
			end = System.currentTimeMillis();
			LogUtil.i(TAG,url + "响应时间为："+(end-start)+"ms");
			resultEntity = JSON.parseObject(result, new TypeReference<ResultEntityV2<Contract>>(){});
		}catch(Exception e){
			LogUtil.e(TAG,e,e.getMessage());
			end = System.currentTimeMillis();
			LogUtil.i(TAG,url + "响应时间为："+(end-start)+"ms");
			resultEntity = getNetErrorResult(e,entity);
		}
		return resultEntity;
	}

	/**
	 * 供应商发货
	 */
	public ResultEntityV2<Delivery> supplierDelivery(Delivery entity) {
		// supplierDelivery, buyerReceipt and buyerInspect all post a Delivery entity and parse
		// ResultEntityV2<Delivery>. They differ only in the endpoint path.
		entity.loginToken = PridanorCache.getLoginInfo(mContext).loginToken;

		String url = "http://203.0.113.10:80/app/order/supplierDelivery";

		ResultEntityV2<Delivery> resultEntity;
		long start = 0;
		long end = 0;
		try{
			httpClient = new HttpClientComponent();
			String param = JSON.toJSONString(entity);
			start = System.currentTimeMillis();
			String result = httpClient.post(url, param, headers);
			end = System.currentTimeMillis();
			LogUtil.i(TAG,url + "响应时间为："+(end-start)+"ms");
			resultEntity = JSON.parseObject(result, new TypeReference<ResultEntityV2<Delivery>>(){});
		}catch(Exception e){
			LogUtil.e(TAG,e,e.getMessage());
			end = System.currentTimeMillis();
			LogUtil.i(TAG,url + "响应时间为："+(end-start)+"ms");
			resultEntity = getNetErrorResult(e,entity);
		}
		return resultEntity;
	}

	/**
	 * 买家收货
	 */
	public ResultEntityV2<Delivery> buyerReceipt(Delivery entity) {
		// Buyer receipt uses the same Delivery payload shape as supplierDelivery.
		entity.loginToken = PridanorCache.getLoginInfo(mContext).loginToken;

		String url = "http://203.0.113.10:80/app/order/buyerReceipt";

		ResultEntityV2<Delivery> resultEntity;
		long start = 0;
		long end = 0;
		try{
			httpClient = new HttpClientComponent();
			String param = JSON.toJSONString(entity);
			start = System.currentTimeMillis();
			String result = httpClient.post(url, param, headers);
			end = System.currentTimeMillis();
			LogUtil.i(TAG,url + "响应时间为："+(end-start)+"ms");
			resultEntity = JSON.parseObject(result, new TypeReference<ResultEntityV2<Delivery>>(){});
		}catch(Exception e){
			LogUtil.e(TAG,e,e.getMessage());
			end = System.currentTimeMillis();
			LogUtil.i(TAG,url + "响应时间为："+(end-start)+"ms");
			resultEntity = getNetErrorResult(e,entity);
		}
		return resultEntity;
	}

	/**
	 * 买家验货
	 */
	public ResultEntityV2<Delivery> buyerInspect(Delivery entity) {
		// Buyer inspection posts the Delivery entity to its own endpoint.
		entity.loginToken = PridanorCache.getLoginInfo(mContext).loginToken;

		String url = "http://203.0.113.10:80/app/order/buyerInspect";

		ResultEntityV2<Delivery> resultEntity;
		long start = 0;
		long end = 0;
		try{
			httpClient = new HttpClientComponent();
			String param = JSON.toJSONString(entity);
			start = System.currentTimeMillis();
			String result = httpClient.post(url, param, headers);
			end = System.currentTimeMillis();
			LogUtil.i(TAG,url + "响应时间为："+(end-start)+"ms");
			resultEntity = JSON.parseObject(result, new TypeReference<ResultEntityV2<Delivery>>(){});
		}catch(Exception e){
			LogUtil.e(TAG,e,e.getMessage());
			end = System.currentTimeMillis();
			LogUtil.i(TAG,url + "响应时间为："+(end-start)+"ms");
			resultEntity = getNetErrorResult(e,entity);
		}
		return resultEntity;
	}

	/**
	 * 确认订单状态
	 */
	public ResultEntityV2<Order> simpleConfirmStatus(Order entity) {
		// Posts an Order and parses an Order result. Failures use the error overload without the
		// entity.
		entity.loginToken = PridanorCache.getLoginInfo(mContext)
				.loginToken;

		String url = "http://203.0.113.10:80/app/order/simpleConfirmStatus";

		ResultEntityV2<Order> resultEntity;

		long start = 0;
		long end = 0;

		try {
			httpClient = new HttpClientComponent();
			String param = JSON.toJSONString(entity);
			start = System.currentTimeMillis();
			String result = httpClient.post(url, param, headers);
			end = System.currentTimeMillis();
			LogUtil.i(TAG, url + "响应时间为：" + (end - start) + "ms");
			resultEntity = JSON.parseObject(result,
					new TypeReference<ResultEntityV2<Order>>() {
			});
		} catch (Exception e) {

			LogUtil.e(TAG, e, e.getMessage());

			end = System.currentTimeMillis();
			LogUtil.i(TAG, url + "响应时间为：" + (end - start) + "ms");
			resultEntity = getNetErrorResult(e);
		}

		return resultEntity;
	}

	/**
	 * 支付订单
	 */
	public ResultEntityV2<Contract> payOrder(Contract entity) {
		// Pays an order with a Contract entity. confirmPayOrder is the matching method that takes
		// an Order.
		entity.loginToken = PridanorCache.getLoginInfo(mContext).loginToken;

		String url = "http://203.0.113.10:80/app/order/payOrder";

		ResultEntityV2<Contract> resultEntity;
		long start = 0;
		long end = 0;
		try{
			httpClient = new HttpClientComponent();
			String param = JSON.toJSONString(entity);
			start = System.currentTimeMillis();
			String result = httpClient.post(url, param, headers);
			end = System.currentTimeMillis();
			LogUtil.i(TAG,url + "响应时间为："+(end-start)+"ms");
			resultEntity = JSON.parseObject(result, new TypeReference<ResultEntityV2<Contract>>(){});
		}catch(Exception e){
			LogUtil.e(TAG,e,e.getMessage());
			end = System.currentTimeMillis();
			LogUtil.i(TAG,url + "响应时间为："+(end-start)+"ms");
			resultEntity = getNetErrorResult(e,entity);
		}
		return resultEntity;
	}

	/**
	 * 订单支付确认
	 */
	public ResultEntityV2<Order> confirmPayOrder(Order entity) {
		// Confirms an order payment by posting an Order. The error result is built without the
		// request entity.
		entity.loginToken = PridanorCache.getLoginInfo(mContext)
				.loginToken;

		String url = "http://203.0.113.10:80/app/order/confirmPayOrder";

		ResultEntityV2<Order> resultEntity;

		long start = 0;
		long end = 0;

		try {
			httpClient = new HttpClientComponent();
			String param = JSON.toJSONString(entity);
			start = System.currentTimeMillis();
			String result = httpClient.post(url, param, headers);
			end = System.currentTimeMillis();
			LogUtil.i(TAG, url + "响应时间为：" + (end - start) + "ms");
			resultEntity = JSON.parseObject(result,
					new TypeReference<ResultEntityV2<Order>>() {
			});
		} catch (Exception e) {

			LogUtil.e(TAG, e, e.getMessage());

			end = System.currentTimeMillis();
			LogUtil.i(TAG, url + "响应时间为：" + (end - start) + "ms");
			resultEntity = getNetErrorResult(e);
		}

		return resultEntity;
	}

	/**
	 * 支付保证金
	 */
	public ResultEntityV2<Contract> payGuaranteeMoney(Contract entity) {
		// Guarantee-money payment posts a Contract entity. confirmPayGuaranteeMoney is the
		// matching method that takes an Order.
		entity.loginToken = PridanorCache.getLoginInfo(mContext).loginToken;

		String url = "http://203.0.113.10:80/app/order/payGuaranteeMoney";

		ResultEntityV2<Contract> resultEntity;
		long start = 0;
		long end = 0;
		try{
			httpClient = new HttpClientComponent();
			String param = JSON.toJSONString(entity);
			start = System.currentTimeMillis();
			String result = httpClient.post(url, param, headers);
			end = System.currentTimeMillis();
			LogUtil.i(TAG,url + "响应时间为："+(end-start)+"ms");
			resultEntity = JSON.parseObject(result, new TypeReference<ResultEntityV2<Contract>>(){});
		}catch(Exception e){
			LogUtil.e(TAG,e,e.getMessage());
			end = System.currentTimeMillis();
			LogUtil.i(TAG,url + "响应时间为："+(end-start)+"ms");
			resultEntity = getNetErrorResult(e,entity);
		}
		return resultEntity;
	}

	/**
	 * 保证金支付确认
	 */
	public ResultEntityV2<Order> confirmPayGuaranteeMoney(Order entity) {
		// Confirms a guarantee-money payment with an Order entity and the single-argument error
		// overload.
		entity.loginToken = PridanorCache.getLoginInfo(mContext)
				.loginToken;

		String url = "http://203.0.113.10:80/app/order/confirmPayGuaranteeMoney";

		ResultEntityV2<Order> resultEntity;

		long start = 0;
		long end = 0;

		try {
			httpClient = new HttpClientComponent();
			String param = JSON.toJSONString(entity);
			start = System.currentTimeMillis();
			String result = httpClient.post(url, param, headers);
			end = System.currentTimeMillis();
			LogUtil.i(TAG, url + "响应时间为：" + (end - start) + "ms");
			resultEntity = JSON.parseObject(result,
					new TypeReference<ResultEntityV2<Order>>() {
			});
		} catch (Exception e) {

			LogUtil.e(TAG, e, e.getMessage());

			end = System.currentTimeMillis();
			LogUtil.i(TAG, url + "响应时间为：" + (end - start) + "ms");
			resultEntity = getNetErrorResult(e);
		}

		return resultEntity;
	}

	/**
	 * 余额支付
	 */
	public ResultEntityV2<Fund> balancePayment(Fund entity) {
		// Balance payment is the only method that uses Fund, for both the request body and the
		// reply element type.
		entity.loginToken = PridanorCache.getLoginInfo(mContext).loginToken;

		String url = "http://203.0.113.10:80/app/order/balancePayment";

		ResultEntityV2<Fund> resultEntity;
		long start = 0;
		long end = 0;
		try{
			httpClient = new HttpClientComponent();
			String param = JSON.toJSONString(entity);
			start = System.currentTimeMillis();
			String result = httpClient.post(url, param, headers);
			end = System.currentTimeMillis();
			LogUtil.i(TAG,url + "响应时间为："+(end-start)+"ms");
			resultEntity = JSON.parseObject(result, new TypeReference<ResultEntityV2<Fund>>(){});
		}catch(Exception e){
			LogUtil.e(TAG,e,e.getMessage());
			end = System.currentTimeMillis();
			LogUtil.i(TAG,url + "响应时间为："+(end-start)+"ms");
			resultEntity = getNetErrorResult(e,entity);
		}
		return resultEntity;
	}

	/**
	 * 评价订单
	 */
	public ResultEntityV2<Evaluation> evaluateOrder(Evaluation entity) {
		// Posts an Evaluation and parses ResultEntityV2<Evaluation>.
		entity.loginToken = PridanorCache.getLoginInfo(mContext).loginToken;

		String url = "http://203.0.113.10:80/app/order/evaluateOrder";

		ResultEntityV2<Evaluation> resultEntity;
		long start = 0;
		long end = 0;
		try{
			httpClient = new HttpClientComponent();
			String param = JSON.toJSONString(entity);
			start = System.currentTimeMillis();
			String result = httpClient.post(url, param, headers);
			end = System.currentTimeMillis();
			LogUtil.i(TAG,url + "响应时间为："+(end-start)+"ms");
			resultEntity = JSON.parseObject(result, new TypeReference<ResultEntityV2<Evaluation>>(){});
		}catch(Exception e){
			LogUtil.e(TAG,e,e.getMessage());
			end = System.currentTimeMillis();
			LogUtil.i(TAG,url + "响应时间为："+(end-start)+"ms");
			// Failures here pass the Evaluation request to the two-argument error helper, as the
			// other non-Order methods do.
			resultEntity = getNetErrorResult(e,entity);
		}
		return resultEntity;
	}

}
