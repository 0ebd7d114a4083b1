/*
 * Runs fund and bank-account requests for the account section: balance, withdrawal, trade detail,
 * followed companies and the steps of binding a corporate account. Each network call serializes a
 * Fund to JSON, posts it with the inherited headers through a new HttpClientComponent and parses
 * the reply into ResultEntityV2<Fund>. The three bank calls first copy the login token from the
 * cache, which needs the Context given to the constructor, and log how long the post took. When
 * the inherited isDebug flag is set, getMyFund skips the network and answers with a locally built
 * success result.
 */
package com.pridanor.mt.modules.mine.biz;

import android.content.Context;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.TypeReference;
import com.pridanor.mt.common.cache.PridanorCache;
import com.pridanor.mt.common.entity.Fund;
import com.pridanor.mt.common.entity.InquiryOrder;
import com.pridanor.mt.common.intf.biz.DGBaseNetBiz;
import com.pridanor.ua.common.entity.ResultEntityV2;
import com.pridanor.ua.common.utils.log.LogUtil;
import com.pridanor.ua.network.HttpClientComponent;
import com.pridanor.ua.common.constants.AppConstants;

public class FundBiz extends DGBaseNetBiz<Fund, ResultEntityV2<Fund>> {

	private final static String TAG = FundBiz.class.getSimpleName();
	/**
	 * Read only to fetch the cached login info for the bank calls.
	 */
	private Context mContext;
	
	public FundBiz(Context context) {
		this.mContext = context;
	}

	public ResultEntityV2<Fund> getMyFund(Fund entity) {
		ResultEntityV2<Fund> v;
		try {
			httpClient = new HttpClientComponent();
			String body = JSON.toJSONString(entity);
			String resp = "";
			// With isDebug set no request is made; a success result with code RCODE_SUCCESS is
			// serialized and parsed back through the same step as a real reply.
			if (!isDebug) {
				resp = httpClient.post("http://203.0.113.10:80/pridanor/me/getMyFund", body, headers);
			} else {
				ResultEntityV2<InquiryOrder> object = new ResultEntityV2<InquiryOrder>(AppConstants.RCODE_SUCCESS, "成功");
				resp = JSON.toJSONString(object);
			}
			ResultEntityV2<Fund> ro = JSON.parseObject(resp, new TypeReference<ResultEntityV2<Fund>>() {
			});
			v = ro;
		} catch (Exception e) {
			LogUtil.e(TAG, e, e.getMessage());
			v = getNetErrorResult(e);
		}
		return v;
	}

	/**
	 * 申请提现
	 */
	public ResultEntityV2<Fund> applyWithdraw(Fund entity) {
		// Same request path as getMyFund without the debug branch; failure while posting or
		// parsing ends in getNetErrorResult(e).
		ResultEntityV2<Fund> v;
		try {
			httpClient = new HttpClientComponent();
			String body = JSON.toJSONString(entity);
			String resp = httpClient.post("http://203.0.113.10:80/pridanor/me/applyWithdraw", body, headers);
			v = JSON.parseObject(resp, new TypeReference<ResultEntityV2<Fund>>() {
			});

		} catch (Exception e) {
			LogUtil.e(TAG, e, e.getMessage());
			v = getNetErrorResult(e);
		}
		return v;
	}

	/**
	 * 查询交易明细
	 */
	public ResultEntityV2<Fund> getTradeDetail(Fund entity) {
		ResultEntityV2<Fund> v;
		try {
			httpClient = new HttpClientComponent();
			String body = JSON.toJSONString(entity);
			String resp = httpClient.post("http://203.0.113.10:80/pridanor/me/getTradeDetail", body, headers);
			v = JSON.parseObject(resp, new TypeReference<ResultEntityV2<Fund>>() {
			});

		} catch (Exception e) {
			LogUtil.e(TAG, e, e.getMessage());
			v = getNetErrorResult(e);
		}
		return v;
	}
	
	public ResultEntityV2<Fund> getAttentionCompany(Fund entity){
		// Client and body are built outside the try, so a failure there reaches the caller.
		httpClient = new HttpClientComponent();
		String body = JSON.toJSONString(entity);
		String resp = "";
		try {
			resp = httpClient.post("http://203.0.113.10:80/pridanor/me/getAttentCompany", body, headers);
		} catch (Exception e) {
			e.printStackTrace();
			LogUtil.i(TAG, e.getMessage());
			return getNetErrorResult(e);
		}
		// Parsing also sits outside the try, so a reply that fastjson cannot parse throws from
		// this method instead of becoming an error result.
		ResultEntityV2<Fund> result = JSON.parseObject(resp, new TypeReference<ResultEntityV2<Fund>>() {
		});
		return result;
	}
	//vertifyBankInfo,bankPayCode,bankCommitInfo
	//绑定对公账号第一步获取验证码
	public ResultEntityV2<Fund> bankPayCode(Fund entity) {
		
		// Writes the cached token into the caller's Fund before sending, so the object passed in
		// is changed; this runs before the try, so an exception from the cache lookup reaches the
		// caller.
		entity.loginToken = PridanorCache.getLoginInfo(mContext).loginToken;
		
		ResultEntityV2<Fund> v;
		long start = 0;
		long end = 0;
		try {
			httpClient = new HttpClientComponent();
			String body = JSON.toJSONString(entity);
			// start stays 0 until just before the post, so if building the client or body fails,
			// the catch logs the current epoch milliseconds as the time.
			start = System.currentTimeMillis();
			String resp = httpClient.post("http://203.0.113.10:80/pridanor/me/sendBankSMS", body, headers);
			// The logged span covers only the post, since end is taken before parsing; in the
			// catch, though, the time of a failed parse is included.
			end = System.currentTimeMillis();
			LogUtil.i(TAG,"http://203.0.113.10:80/pridanor/me/sendBankSMS"+"响应时间为："+(end-start)+"ms");
			ResultEntityV2<Fund> ro = JSON.parseObject(resp, new TypeReference<ResultEntityV2<Fund>>() {});
			v = ro;
		} catch (Exception e) {
			LogUtil.e(TAG, e, e.getMessage());
			end = System.currentTimeMillis();
			LogUtil.i(TAG,"http://203.0.113.10:80/pridanor/me/sendBankSMS"+"响应时间为："+(end-start)+"ms");
			// Unlike the non-bank calls above, the failure result also receives the request
			// entity.
			v = getNetErrorResult(e, entity);
		}
		return v;
	}
	
	//绑定对公账号第二步提交账户信息
	public ResultEntityV2<Fund> bankCommitInfo(Fund entity) {
		// Second binding step; the token is set and the time logged in the same way as in
		// bankPayCode.
		entity.loginToken = PridanorCache.getLoginInfo(mContext).loginToken;
		ResultEntityV2<Fund> v;
		long start = 0;
		long end = 0;
		try {
			httpClient = new HttpClientComponent();
			String body = JSON.toJSONString(entity);
			start = System.currentTimeMillis();
			String resp = httpClient.post("http://203.0.113.10:80/pridanor/me/bankInfoIsValidated", body, headers);
			end = System.currentTimeMillis();
			LogUtil.i(TAG,"http://203.0.113.10:80/pridanor/me/bankInfoIsValidated"+"响应时间为："+(end-start)+"ms");
			ResultEntityV2<Fund> ro = JSON.parseObject(resp, new TypeReference<ResultEntityV2<Fund>>() {});
			v = ro;
		} catch (Exception e) {
			LogUtil.e(TAG, e, e.getMessage());		
			end = System.currentTimeMillis();
			LogUtil.i(TAG,"http://203.0.113.10:80/pridanor/me/bankInfoIsValidated"+"响应时间为："+(end-start)+"ms");
			v = getNetErrorResult(e, entity);
		}
		return v;
	}
	
	//验证银行帐号
	public ResultEntityV2<Fund> vertifyBankInfo(Fund entity) {
		// Same token, timing and error handling as the two binding steps, for the bank-account
		// check.
		entity.loginToken = PridanorCache.getLoginInfo(mContext).loginToken;
		ResultEntityV2<Fund> v;
		long start = 0;
		long end = 0;
		try {
			httpClient = new HttpClientComponent();
			String body = JSON.toJSONString(entity);
			start = System.currentTimeMillis();
			String resp = httpClient.post("http://203.0.113.10:80/pridanor/me/vertifyBankInfo", body, headers);
			end = System.currentTimeMillis();
			LogUtil.i(TAG,"http://203.0.113.10:80/pridanor/me/vertifyBankInfo"+"响应时间为："+(end-start)+"ms");
			ResultEntityV2<Fund> ro = JSON.parseObject(resp, new TypeReference<ResultEntityV2<Fund>>() {});
			v = ro;
		} catch (Exception e) {
			LogUtil.e(TAG, e, e.getMessage());
			end = System.currentTimeMillis();
			LogUtil.i(TAG,"http://203.0.113.10:80/pridanor/me/vertifyBankInfo"+"响应时间为："+(end-start)+"ms");
			v = getNetErrorResult(e, entity);
		}
		return v;
	}

	/**
	 * Required by DGBaseNetBiz; returns null and sends nothing, as do the four overrides below.
	 */
	@Override
	public ResultEntityV2<Fund> get(Fund entity) {
		return null;
	}

	@Override
	public ResultEntityV2<Fund> getList(Fund entity) {
		return null;
	}

	@Override
	public ResultEntityV2<Fund> add(Fund entity) {
		return null;
	}

	@Override
	public ResultEntityV2<Fund> delete(Fund entity) {
		return null;
	}


	@Override
	public ResultEntityV2<Fund> modify(Fund entity) {
		return null;
	}
}
