/*
 * Client for the account service. Each request method serialises its entity to JSON with fastjson,
 * POSTs it with the inherited headers to its own fixed endpoint, and parses the reply into a
 * ResultEntityV2. Every call first replaces the inherited httpClient field with a new
 * HttpClientComponent, so calls made on one instance at the same time share that field. Any
 * exception is caught, logged and turned into the base class's network-error result rather than
 * thrown.
 */
package com.pridanor.mt.modules.account.biz;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.TypeReference;
import com.pridanor.mt.common.entity.Account;
import com.pridanor.mt.common.entity.PushEntity;
import com.pridanor.mt.common.intf.biz.DGBaseNetBiz;
import com.pridanor.ua.common.entity.ResultEntityV2;
import com.pridanor.ua.common.utils.log.LogUtil;
import com.pridanor.ua.network.HttpClientComponent;

public class AccountBiz extends DGBaseNetBiz<Account, ResultEntityV2<Account>>{

	private static final String TAG = AccountBiz.class.getSimpleName();
	
	/**
	 * Returns the parsed login reply. The anonymous TypeReference subclass keeps the generic
	 * Account argument at runtime, so fastjson can build Account objects for the payload.
	 */
	public ResultEntityV2<Account> login(Account entity) {
		ResultEntityV2<Account> ro = null;
		try { 
			// This is a fresh client for every call; the field is inherited and every request
			// method here overwrites it.
			httpClient = new HttpClientComponent();
			String jsonData = JSON.toJSONString(entity);
			String result = httpClient.post("http://203.0.113.10:80/app/account/login",
					jsonData,this.headers);
			ro = JSON.parseObject(result,
					new TypeReference<ResultEntityV2<Account>>(){});
			// Logs the parsed result serialised back to JSON, not the raw body.
			LogUtil.i(TAG, JSON.toJSONString(ro));
		} catch (Exception e) {
			LogUtil.e(TAG,e,e.getMessage());
			// Failures in posting, parsing or logging all end here, so the caller gets an error
			// result instead of an exception.
			ro = getNetErrorResult(e);
		}
		return ro;
	}
	
	/**
	 * Requests a verification code; unlike login, neither the raw reply nor the parsed result is
	 * logged.
	 */
	public ResultEntityV2<Account> getVerificationCode(Account entity) {
		ResultEntityV2<Account> ro = null;
		try { 
			httpClient = new HttpClientComponent();
			String jsonData = JSON.toJSONString(entity);
			String result = httpClient.post("http://203.0.113.10:80/app/account/getVerificationCode",
					jsonData,this.headers);
			ro = JSON.parseObject(result,
					new TypeReference<ResultEntityV2<Account>>(){});
		} catch (Exception e) {
			LogUtil.e(TAG,e,e.getMessage());
			ro = getNetErrorResult(e);
		}
		return ro;
	}
	
	public ResultEntityV2<Account> validateCode(Account entity) {
		ResultEntityV2<Account> ro = null;
		try { 
			httpClient = new HttpClientComponent();
			String jsonData = JSON.toJSONString(entity);
			String result = httpClient.post("http://203.0.113.10:80/app/account/validateCode",
					jsonData,this.headers);
			// The raw reply is logged before parsing, so a body that fails to parse still shows up
			// in the log.
			LogUtil.i(TAG, result);
			ro = JSON.parseObject(result,
					new TypeReference<ResultEntityV2<Account>>(){});
			// If parsing produced null, JSON.toJSON returns null and toString throws, which routes
			// the call to the error result.
			LogUtil.i(TAG, JSON.toJSON(ro).toString());
		} catch (Exception e) {
			LogUtil.e(TAG,e,e.getMessage());
			ro = getNetErrorResult(e);
		}
		return ro;
	}
	
	/**
	 * Same request-and-parse pattern for the forgotten-password endpoint.
	 */
	public ResultEntityV2<Account> forgetPwd(Account entity) {
		ResultEntityV2<Account> ro = null;
		try { 
			httpClient = new HttpClientComponent();
			String jsonData = JSON.toJSONString(entity);
			String result = httpClient.post("http://203.0.113.10:80/app/account/forgetPwd",
					jsonData,this.headers);
			ro = JSON.parseObject(result,
					new TypeReference<ResultEntityV2<Account>>(){});
		} catch (Exception e) {
			LogUtil.e(TAG,e,e.getMessage());
			ro = getNetErrorResult(e);
		}
		return ro;
	}
	
	/**
	 * Same pattern for registration.
	 */
	public ResultEntityV2<Account> regist(Account entity) {
		ResultEntityV2<Account> ro = null;
		try { 
			httpClient = new HttpClientComponent();
			String jsonData = JSON.toJSONString(entity);
			String result = httpClient.post("http://203.0.113.10:80/app/account/regist",
					jsonData,this.headers);
			ro = JSON.parseObject(result,
					new TypeReference<ResultEntityV2<Account>>(){});
		} catch (Exception e) {
			LogUtil.e(TAG,e,e.getMessage());
			ro = getNetErrorResult(e);
		}
		return ro;
	}

	@Override
	public ResultEntityV2<Account> getList(Account entity) {
		return null;
	}

	@Override
	public ResultEntityV2<Account> add(Account entity) {
		return null;
	}

	@Override
	public ResultEntityV2<Account> delete(Account entity) {
		return null;
	}

	/**
	 * The generic modify operation is mapped to the password-change endpoint.
	 */
	@Override
	public ResultEntityV2<Account> modify(Account entity) {
		ResultEntityV2<Account> ro = null;
		try { 
			httpClient = new HttpClientComponent();
			String jsonData = JSON.toJSONString(entity);
			String result = httpClient.post("http://203.0.113.10:80/app/account/modifyPwd",
					jsonData,this.headers);
			LogUtil.i(TAG, result);
			ro = JSON.parseObject(result,
					new TypeReference<ResultEntityV2<Account>>(){});
			LogUtil.i(TAG, JSON.toJSON(ro).toString());
		} catch (Exception e) {
			LogUtil.e(TAG,e,e.getMessage());
			ro = getNetErrorResult(e);
		}
		return ro;
	}

	/**
	 * The generic get operation posts to the getMyInfo endpoint and logs both the raw reply and
	 * the parsed result.
	 */
	@Override
	public ResultEntityV2<Account> get(Account entity) {
		ResultEntityV2<Account> ro = null;
		try { 
			httpClient = new HttpClientComponent();
			String jsonData = JSON.toJSONString(entity);
			String result = httpClient.post("http://203.0.113.10:80/app/account/getMyInfo",
					jsonData,this.headers);
			LogUtil.i(TAG, result);
			ro = JSON.parseObject(result,
					new TypeReference<ResultEntityV2<Account>>(){});
			LogUtil.i(TAG, JSON.toJSON(ro).toString());

		} catch (Exception e) {
			LogUtil.e(TAG,e,e.getMessage());
			ro = getNetErrorResult(e);
		}
		return ro;
	}
	
	/**
	 * Same pattern as modify, but against the payment-password endpoint.
	 */
	public ResultEntityV2<Account> modifyPayPwd(Account entity) {
		ResultEntityV2<Account> ro = null;
		try { 
			httpClient = new HttpClientComponent();
			String jsonData = JSON.toJSONString(entity);
			String result = httpClient.post("http://203.0.113.10:80/app/account/modifyPayPwd",
					jsonData,this.headers);
			LogUtil.i(TAG, result);
			ro = JSON.parseObject(result,
					new TypeReference<ResultEntityV2<Account>>(){});
			LogUtil.i(TAG, JSON.toJSON(ro).toString());
		} catch (Exception e) {
			LogUtil.e(TAG,e,e.getMessage());
			ro = getNetErrorResult(e);
		}
		return ro;
	}
	
	
	/**
	 * Uses PushEntity instead of Account for both the request body and the reply type.
	 */
	public ResultEntityV2<PushEntity> logout(PushEntity entity) {
		ResultEntityV2<PushEntity> ro = null;
		try { 
			httpClient = new HttpClientComponent();
			String jsonData = JSON.toJSONString(entity);
			String result = httpClient.post("http://203.0.113.10:80/app/account/logout",
					jsonData,this.headers);
			LogUtil.i(TAG, result);
			ro = JSON.parseObject(result,
					new TypeReference<ResultEntityV2<PushEntity>>(){});
			LogUtil.i(TAG, JSON.toJSON(ro).toString());
		} catch (Exception e) {
			LogUtil.e(TAG,e,e.getMessage());
			// The two-argument error overload receives the request entity, because the reply type
			// here is not the class's Account type.
			ro = getNetErrorResult(e,entity);
		}
		return ro;
	}
}
