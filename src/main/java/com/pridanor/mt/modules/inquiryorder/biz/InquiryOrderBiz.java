/*
 * Sends inquiry-order, quotation and product requests to a fixed HTTP server as JSON and turns the
 * replies into ResultEntityV2 wrappers. Each endpoint method follows one sequence: copy the cached
 * login token into the request bean, serialize the bean with fastjson, post it with a new
 * HttpClientComponent and the inherited headers, log the elapsed time, and parse the reply through
 * a TypeReference. An exception thrown inside that sequence is logged and handed to the inherited
 * getNetErrorResult, so the caller gets a result object rather than the exception. Each call
 * changes the bean it is given and overwrites the shared httpClient field.
 */
package com.pridanor.mt.modules.inquiryorder.biz;

import android.content.Context;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.TypeReference;
import com.pridanor.mt.common.cache.PridanorCache;
import com.pridanor.mt.common.entity.InquiryOrder;
import com.pridanor.mt.common.entity.Product;
import com.pridanor.mt.common.entity.Quotation;
import com.pridanor.mt.common.intf.biz.DGBaseNetBiz;
import com.pridanor.ua.common.entity.ResultEntityV2;
import com.pridanor.ua.common.utils.log.LogUtil;
import com.pridanor.ua.network.HttpClientComponent;

public class InquiryOrderBiz extends
		DGBaseNetBiz<InquiryOrder, ResultEntityV2<InquiryOrder>> {
	private static final String TAG = InquiryOrderBiz.class.getSimpleName();

	/**
	 * Used only to look up the cached login info at the start of each request method.
	 */
	private Context mContext;

	/**
	 * Only stores the context; no client is built here, because each request method creates its
	 * own HttpClientComponent.
	 */
	public InquiryOrderBiz(Context context) {
		this.mContext = context;
	}

	/**
	 * The five generic overrides from DGBaseNetBiz each return null without any request; the named
	 * methods further down are the ones that reach the server.
	 */
	@Override
	public ResultEntityV2<InquiryOrder> get(InquiryOrder queryBean) {
		return null;
	}

	@Override
	public ResultEntityV2<InquiryOrder> getList(InquiryOrder queryBean) {
		return null;
	}

	@Override
	public ResultEntityV2<InquiryOrder> add(InquiryOrder addBean) {
		return null;
	}

	@Override
	public ResultEntityV2<InquiryOrder> delete(InquiryOrder addBean) {
		return null;
	}

	@Override
	public ResultEntityV2<InquiryOrder> modify(InquiryOrder queryBean) {
		return null;
	}

	/**
	 * Fetches one inquiry order. The returned wrapper is whatever fastjson builds from the reply,
	 * or the error result if posting or parsing throws.
	 */
	public ResultEntityV2<InquiryOrder> getDetail(InquiryOrder inquiryOrder) {
		// Only this method and getInquiryOrderList check for missing login info; when none is
		// cached, the bean keeps whatever loginToken it already had and that value is sent.
		if (null != PridanorCache.getLoginInfo(mContext)) {
			inquiryOrder.loginToken = PridanorCache.getLoginInfo(mContext).loginToken;
		}
		String json = null;
		long startTime = 0, endTime = 0;
		try {
			// The client is assigned to the inherited field rather than a local variable, so the
			// instance keeps only the client from its most recent call.
			httpClient = new HttpClientComponent();
			// Serialization must come after the token assignment above, otherwise the posted JSON
			// would carry the old token.
			String josnStr = JSON.toJSONString(inquiryOrder);
			// The timer brackets only the post call. Serialization happens before it and parsing
			// after it, so a post that starts at 1000 and returns at 1250 is logged as 250ms.
			startTime = System.currentTimeMillis();
			json = httpClient.post("http://203.0.113.10:80/app/inquiryOrder/getDetail", josnStr,
					headers);
			endTime = System.currentTimeMillis();
			LogUtil.i(TAG, "http://203.0.113.10:80/app/inquiryOrder/getDetail" + "响应时间为："
					+ (endTime - startTime) + "ms");
			// The anonymous TypeReference subclass keeps the generic argument at runtime, so
			// fastjson can build the inner data as InquiryOrder rather than as generic JSON maps.
			ResultEntityV2<InquiryOrder> resultEntity = JSON.parseObject(json,
					new TypeReference<ResultEntityV2<InquiryOrder>>() {
					});
			return resultEntity;
		} catch (Exception e) {
			LogUtil.e(TAG, e, e.getMessage());
			endTime = System.currentTimeMillis();
			LogUtil.i(TAG, "http://203.0.113.10:80/app/inquiryOrder/getDetail" + "响应时间为："
					+ (endTime - startTime) + "ms");
			return getNetErrorResult(e);
		}
	}

	/**
	 * Same sequence and null guard as getDetail, posting to the getList path; the reply is parsed
	 * into the same InquiryOrder wrapper type.
	 */
	public ResultEntityV2<InquiryOrder> getInquiryOrderList(
			InquiryOrder inquiryOrder) {
		if (null != PridanorCache.getLoginInfo(mContext)) {
			inquiryOrder.loginToken = PridanorCache.getLoginInfo(mContext).loginToken;
		}
		String json = null;
		long startTime = 0, endTime = 0;
		try {
			httpClient = new HttpClientComponent();
			String josnStr = JSON.toJSONString(inquiryOrder);
			startTime = System.currentTimeMillis();
			json = httpClient.post("http://203.0.113.10:80/app/inquiryOrder/getList", josnStr,
					headers);
			endTime = System.currentTimeMillis();
			LogUtil.i(TAG, "http://203.0.113.10:80/app/inquiryOrder/getList" + "响应时间为："
					+ (endTime - startTime) + "ms");
			ResultEntityV2<InquiryOrder> resultEntity = JSON.parseObject(json,
					new TypeReference<ResultEntityV2<InquiryOrder>>() {
					});
			return resultEntity;
		} catch (Exception e) {
			LogUtil.e(TAG, e, e.getMessage());
			endTime = System.currentTimeMillis();
			LogUtil.i(TAG, "http://203.0.113.10:80/app/inquiryOrder/getList" + "响应时间为："
					+ (endTime - startTime) + "ms");
			return getNetErrorResult(e);
		}
	}

	/**
	 * Requires login info to be cached: the token lookup is outside the try, so anything it throws
	 * reaches the caller instead of becoming an error result. This rule holds for every method
	 * below.
	 */
	public ResultEntityV2<Quotation> getAnalysis(Quotation quotation) {
		quotation.loginToken = PridanorCache.getLoginInfo(mContext).loginToken;
		String json = null;
		long startTime = 0, endTime = 0;
		try {
			httpClient = new HttpClientComponent();
			String josnStr = JSON.toJSONString(quotation);
			startTime = System.currentTimeMillis();
			json = httpClient.post("http://203.0.113.10:80/app/inquiryOrder/analysis", josnStr,
					headers);
			endTime = System.currentTimeMillis();
			LogUtil.i(TAG, "http://203.0.113.10:80/app/inquiryOrder/analysis" + "响应时间为："
					+ (endTime - startTime) + "ms");
			ResultEntityV2<Quotation> resultEntity = JSON.parseObject(json,
					new TypeReference<ResultEntityV2<Quotation>>() {
					});
			return resultEntity;
		} catch (Exception e) {
			LogUtil.e(TAG, e, e.getMessage());
			endTime = System.currentTimeMillis();
			LogUtil.i(TAG, "http://203.0.113.10:80/app/inquiryOrder/analysis" + "响应时间为："
					+ (endTime - startTime) + "ms");
			// The Quotation-based methods use the two-argument getNetErrorResult, passing along
			// the request bean with its token already set.
			return getNetErrorResult(e, quotation);
		}
	}

	/**
	 * Sends a Product bean and parses the reply as Product. Unlike its neighbours, the failure
	 * path logs only the exception and not the elapsed time.
	 */
	public ResultEntityV2<Product> getProductListByIoNumber(Product product) {
		product.loginToken = PridanorCache.getLoginInfo(mContext).loginToken;
		String json = null;
		long startTime = 0, endTime = 0;
		try {
			httpClient = new HttpClientComponent();
			String josnStr = JSON.toJSONString(product);
			startTime = System.currentTimeMillis();
			json = httpClient.post("http://203.0.113.10:80/app/inquiryOrder/getProductList", josnStr,
					headers);
			endTime = System.currentTimeMillis();
			LogUtil.i(TAG, "http://203.0.113.10:80/app/inquiryOrder/getProductList" + "响应时间为："
					+ (endTime - startTime) + "ms");
			ResultEntityV2<Product> resultEntity = JSON.parseObject(json,
					new TypeReference<ResultEntityV2<Product>>() {
					});
			return resultEntity;
		} catch (Exception e) {
			LogUtil.e(TAG, e, e.getMessage());
			// The product bean goes to the error helper, just as the quotation bean does in the
			// Quotation methods.
			return getNetErrorResult(e, product);
		}
	}

	/**
	 * Posts the quotation to the getQuoteList path and parses the reply as a Quotation wrapper. It
	 * uses the same timing and error handling as getAnalysis.
	 */
	public ResultEntityV2<Quotation> getQuotationDetailList(Quotation quotation) {
		quotation.loginToken = PridanorCache.getLoginInfo(mContext).loginToken;
		String json = null;
		long startTime = 0, endTime = 0;
		try {
			httpClient = new HttpClientComponent();
			String josnStr = JSON.toJSONString(quotation);
			startTime = System.currentTimeMillis();
			json = httpClient.post("http://203.0.113.10:80/app/inquiryOrder/getQuoteList",
					josnStr, headers);
			endTime = System.currentTimeMillis();
			LogUtil.i(TAG, "http://203.0.113.10:80/app/inquiryOrder/getQuoteList" + "响应时间为："
					+ (endTime - startTime) + "ms");
			ResultEntityV2<Quotation> resultEntity = JSON.parseObject(json,
					new TypeReference<ResultEntityV2<Quotation>>() {
					});
			return resultEntity;
		} catch (Exception e) {
			LogUtil.e(TAG, e, e.getMessage());
			endTime = System.currentTimeMillis();
			LogUtil.i(TAG, "http://203.0.113.10:80/app/inquiryOrder/getQuoteList" + "响应时间为："
					+ (endTime - startTime) + "ms");
			return getNetErrorResult(e, quotation);
		}
	}
	
	/**
	 * Posts the quotation to the calibrateQuote path. The reply is parsed into the Quotation
	 * wrapper type and returned as is, so callers must check it themselves.
	 */
	public ResultEntityV2<Quotation> calibrateQuote(Quotation quotation) {
		quotation.loginToken = PridanorCache.getLoginInfo(mContext).loginToken;
		String json = null;
		long startTime = 0, endTime = 0;
		try {
			httpClient = new HttpClientComponent();
			String josnStr = JSON.toJSONString(quotation);
			startTime = System.currentTimeMillis();
			json = httpClient.post("http://203.0.113.10:80/app/inquiryOrder/calibrateQuote",
					josnStr, headers);
			endTime = System.currentTimeMillis();
			LogUtil.i(TAG, "http://203.0.113.10:80/app/inquiryOrder/calibrateQuote" + "响应时间为："
					+ (endTime - startTime) + "ms");
			ResultEntityV2<Quotation> resultEntity = JSON.parseObject(json,
					new TypeReference<ResultEntityV2<Quotation>>() {
					});
			return resultEntity;
		} catch (Exception e) {
			LogUtil.e(TAG, e, e.getMessage());
			endTime = System.currentTimeMillis();
			LogUtil.i(TAG, "http://203.0.113.10:80/app/inquiryOrder/calibrateQuote" + "响应时间为："
					+ (endTime - startTime) + "ms");
			return getNetErrorResult(e, quotation);
		}
	}

	/**
	 * Posts to the path spelled attent; that literal must match what the server exposes. The call
	 * and its counterpart below return InquiryOrder wrappers and fall back to the one-argument
	 * error helper.
	 */
	public ResultEntityV2<InquiryOrder> attendInquiryOrder(
			InquiryOrder inquiryOrder) {
		inquiryOrder.loginToken = PridanorCache.getLoginInfo(mContext).loginToken;
		String json = null;
		long startTime = 0, endTime = 0;
		try {
			httpClient = new HttpClientComponent();
			String josnStr = JSON.toJSONString(inquiryOrder);
			startTime = System.currentTimeMillis();
			json = httpClient.post("http://203.0.113.10:80/app/inquiryOrder/attent", josnStr, headers);
			endTime = System.currentTimeMillis();
			LogUtil.i(TAG, "http://203.0.113.10:80/app/inquiryOrder/attent" + "响应时间为："
					+ (endTime - startTime) + "ms");
			ResultEntityV2<InquiryOrder> resultEntity = JSON.parseObject(json,
					new TypeReference<ResultEntityV2<InquiryOrder>>() {
					});
			return resultEntity;
		} catch (Exception e) {
			LogUtil.e(TAG, e, e.getMessage());
			endTime = System.currentTimeMillis();
			LogUtil.i(TAG, "http://203.0.113.10:80/app/inquiryOrder/attent" + "响应时间为："
					+ (endTime - startTime) + "ms");
			return getNetErrorResult(e);
		}
	}

	/**
	 * Posts to the path spelled cancleAttent; like attendInquiryOrder, it depends on a cached
	 * login token being present.
	 */
	public ResultEntityV2<InquiryOrder> cancelAttendInquiryOrder(
			InquiryOrder inquiryOrder) {
		inquiryOrder.loginToken = PridanorCache.getLoginInfo(mContext).loginToken;
		String json = null;
		long startTime = 0, endTime = 0;
		try {
			httpClient = new HttpClientComponent();
			String josnStr = JSON.toJSONString(inquiryOrder);
			startTime = System.currentTimeMillis();
			json = httpClient.post("http://203.0.113.10:80/app/inquiryOrder/cancleAttent", josnStr,
					headers);
			endTime = System.currentTimeMillis();
			LogUtil.i(TAG, "http://203.0.113.10:80/app/inquiryOrder/cancleAttent" + "响应时间为："
					+ (endTime - startTime) + "ms");
			ResultEntityV2<InquiryOrder> resultEntity = JSON.parseObject(json,
					new TypeReference<ResultEntityV2<InquiryOrder>>() {
					});
			return resultEntity;
		} catch (Exception e) {
			LogUtil.e(TAG, e, e.getMessage());
			endTime = System.currentTimeMillis();
			LogUtil.i(TAG, "http://203.0.113.10:80/app/inquiryOrder/cancleAttent" + "响应时间为："
					+ (endTime - startTime) + "ms");
			return getNetErrorResult(e);
		}
	}

	/**
	 * Sends the order bean to partakeQuote. Even though the endpoint is about quoting, the request
	 * and reply are both typed as InquiryOrder, not Quotation.
	 */
	public ResultEntityV2<InquiryOrder> partakeQuote(InquiryOrder inquiryOrder) {
		inquiryOrder.loginToken = PridanorCache.getLoginInfo(mContext).loginToken;
		String json = null;
		long startTime = 0, endTime = 0;
		try {
			httpClient = new HttpClientComponent();
			String josnStr = JSON.toJSONString(inquiryOrder);
			startTime = System.currentTimeMillis();
			json = httpClient.post("http://203.0.113.10:80/app/inquiryOrder/partakeQuote", josnStr, headers);
			endTime = System.currentTimeMillis();
			LogUtil.i(TAG, "http://203.0.113.10:80/app/inquiryOrder/partakeQuote" + "响应时间为："
					+ (endTime - startTime) + "ms");
			ResultEntityV2<InquiryOrder> resultEntity = JSON.parseObject(json,
					new TypeReference<ResultEntityV2<InquiryOrder>>() {
					});
			return resultEntity;
		} catch (Exception e) {
			LogUtil.e(TAG, e, e.getMessage());
			endTime = System.currentTimeMillis();
			LogUtil.i(TAG, "http://203.0.113.10:80/app/inquiryOrder/partakeQuote" + "响应时间为："
					+ (endTime - startTime) + "ms");
			return getNetErrorResult(e);
		}
	}

	/**
	 * Posts the order to the close path; like the other InquiryOrder actions, its error result is
	 * built without the request bean.
	 */
	public ResultEntityV2<InquiryOrder> closeInquiryOrder(
			InquiryOrder inquiryOrder) {
		inquiryOrder.loginToken = PridanorCache.getLoginInfo(mContext).loginToken;
		String json = null;
		long startTime = 0, endTime = 0;
		try {
			httpClient = new HttpClientComponent();
			String josnStr = JSON.toJSONString(inquiryOrder);
			startTime = System.currentTimeMillis();
			json = httpClient.post("http://203.0.113.10:80/app/inquiryOrder/close", josnStr, headers);
			endTime = System.currentTimeMillis();
			LogUtil.i(TAG, "http://203.0.113.10:80/app/inquiryOrder/close" + "响应时间为："
					+ (endTime - startTime) + "ms");
			ResultEntityV2<InquiryOrder> resultEntity = JSON.parseObject(json,
					new TypeReference<ResultEntityV2<InquiryOrder>>() {
					});
			return resultEntity;
		} catch (Exception e) {
			LogUtil.e(TAG, e, e.getMessage());
			endTime = System.currentTimeMillis();
			LogUtil.i(TAG, "http://203.0.113.10:80/app/inquiryOrder/close" + "响应时间为："
					+ (endTime - startTime) + "ms");
			return getNetErrorResult(e);
		}
	}

	/**
	 * The method name says release, but the request goes to the reRelease path.
	 */
	public ResultEntityV2<InquiryOrder> releaseInquiryOrder(
			InquiryOrder inquiryOrder) {
		inquiryOrder.loginToken = PridanorCache.getLoginInfo(mContext).loginToken;
		String json = null;
		long startTime = 0, endTime = 0;
		try {
			httpClient = new HttpClientComponent();
			String josnStr = JSON.toJSONString(inquiryOrder);
			startTime = System.currentTimeMillis();
			json = httpClient.post("http://203.0.113.10:80/app/inquiryOrder/reRelease", josnStr, headers);
			endTime = System.currentTimeMillis();
			LogUtil.i(TAG, "http://203.0.113.10:80/app/inquiryOrder/reRelease" + "响应时间为："
					+ (endTime - startTime) + "ms");
			ResultEntityV2<InquiryOrder> resultEntity = JSON.parseObject(json,
					new TypeReference<ResultEntityV2<InquiryOrder>>() {
					});
			return resultEntity;
		} catch (Exception e) {
			LogUtil.e(TAG, e, e.getMessage());
			endTime = System.currentTimeMillis();
			LogUtil.i(TAG, "http://203.0.113.10:80/app/inquiryOrder/reRelease" + "响应时间为："
					+ (endTime - startTime) + "ms");
			return getNetErrorResult(e);
		}
	}

	/**
	 * The only method that sends a quote; both the posted bean and the parsed reply are Quotation,
	 * and on failure the quotation is passed to the error helper.
	 */
	public ResultEntityV2<Quotation> quoteInquiryOrder(Quotation quotation) {
		quotation.loginToken = PridanorCache.getLoginInfo(mContext).loginToken;
		String json = null;
		long startTime = 0, endTime = 0;
		try {
			httpClient = new HttpClientComponent();
			String josnStr = JSON.toJSONString(quotation);
			startTime = System.currentTimeMillis();
			json = httpClient.post("http://203.0.113.10:80/app/inquiryOrder/quote", josnStr, headers);
			endTime = System.currentTimeMillis();
			LogUtil.i(TAG, "http://203.0.113.10:80/app/inquiryOrder/quote" + "响应时间为："
					+ (endTime - startTime) + "ms");
			ResultEntityV2<Quotation> resultEntity = JSON.parseObject(json,
					new TypeReference<ResultEntityV2<Quotation>>() {
					});
			return resultEntity;
		} catch (Exception e) {
			LogUtil.e(TAG, e, e.getMessage());
			endTime = System.currentTimeMillis();
			LogUtil.i(TAG, "http://203.0.113.10:80/app/inquiryOrder/quote" + "响应时间为："
					+ (endTime - startTime) + "ms");
			return getNetErrorResult(e, quotation);
		}
	}

	/**
	 * The method name says revoke, but the request goes to the cancelQuote path with an
	 * InquiryOrder bean, and failures use the one-argument error helper.
	 */
	public ResultEntityV2<InquiryOrder> revokeInquiryOrderQuote(
			InquiryOrder inquiryOrder) {
		inquiryOrder.loginToken = PridanorCache.getLoginInfo(mContext).loginToken;
		String json = null;
		long startTime = 0, endTime = 0;
		try {
			httpClient = new HttpClientComponent();
			String josnStr = JSON.toJSONString(inquiryOrder);
			startTime = System.currentTimeMillis();
			json = httpClient.post("http://203.0.113.10:80/app/inquiryOrder/cancelQuote", josnStr,
					headers);
			endTime = System.currentTimeMillis();
			LogUtil.i(TAG, "http://203.0.113.10:80/app/inquiryOrder/cancelQuote" + "响应时间为："
					+ (endTime - startTime) + "ms");
			ResultEntityV2<InquiryOrder> resultEntity = JSON.parseObject(json,
					new TypeReference<ResultEntityV2<InquiryOrder>>() {
					});
			return resultEntity;
		} catch (Exception e) {
			LogUtil.e(TAG, e, e.getMessage());
			endTime = System.currentTimeMillis();
			LogUtil.i(TAG, "http://203.0.113.10:80/app/inquiryOrder/cancelQuote" + "响应时间为："
					+ (endTime - startTime) + "ms");
			return getNetErrorResult(e);
		}
	}

}
