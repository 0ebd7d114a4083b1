/*
 * Client for company queries and advertisement photos, built on the same pattern as AccountBiz.
 * Each request serialises the entity to JSON, POSTs it with the inherited headers to a fixed
 * endpoint, and parses the reply into a ResultEntityV2 through a TypeReference. Each request first
 * replaces the inherited httpClient field with a new HttpClientComponent. Exceptions are logged
 * and converted into the base class's error result.
 */
package com.pridanor.mt.modules.account.biz;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.TypeReference;
import com.pridanor.mt.common.entity.Company;
import com.pridanor.mt.common.entity.Drawing;
import com.pridanor.mt.common.intf.biz.DGBaseNetBiz;
import com.pridanor.ua.common.entity.ResultEntityV2;
import com.pridanor.ua.common.utils.log.LogUtil;
import com.pridanor.ua.network.HttpClientComponent;

public class CompanyBiz extends DGBaseNetBiz<Company,ResultEntityV2<Company>>{

	private static final String TAG = CompanyBiz.class.getSimpleName();
	
	@Override
	public ResultEntityV2<Company> add(Company entity) {
		return null;
	}

	@Override
	public ResultEntityV2<Company> delete(Company entity) {
		return null;
	}

	@Override
	public ResultEntityV2<Company> modify(Company entity) {
		return null;
	}
	
	@Override
	protected ResultEntityV2<Company> getNetErrorResult() {
		return null;
	}

	/**
	 * Posts to the relation-company endpoint and returns the parsed company list reply.
	 */
	@Override
	public ResultEntityV2<Company> getList(Company entity) {
		ResultEntityV2<Company> ro = null;
		try {
			httpClient = new HttpClientComponent();
			String param = JSON.toJSONString(entity);
			String result = httpClient.post("http://203.0.113.10:80/app/me/getRelationCompany",
					param,headers);
			ro = JSON.parseObject(result,
					new TypeReference<ResultEntityV2<Company>>() {
					});
		} catch (Exception e) {
			LogUtil.e(TAG, e,e.getMessage());
			// Calls the single-argument exception overload, which is a different method from the
			// no-argument override above.
			ro = getNetErrorResult(e);
		}
		return ro;
	}
	
	@Override
	public ResultEntityV2<Company> get(Company entity) {
		return null;
	}
	
	/**
	 * Same request-and-parse pattern against the recommended-companies endpoint.
	 */
	public ResultEntityV2<Company> getRecommendCompanys(Company entity) {
		ResultEntityV2<Company> ro = null;
		try {
			httpClient = new HttpClientComponent();
			String param = JSON.toJSONString(entity);
			String result = httpClient.post("http://203.0.113.10:80/app/discover/getRecommendCompanys",
					param,headers);
			ro = JSON.parseObject(result,
					new TypeReference<ResultEntityV2<Company>>() {
					});
		} catch (Exception e) {
			LogUtil.e(TAG, e,e.getMessage());
			ro = getNetErrorResult(e);
		}
		return ro;
	}
	
	
	/**
	 * Same pattern against the company-count endpoint; the count arrives inside the parsed Company
	 * result.
	 */
	public ResultEntityV2<Company> getCompanyNum(Company entity) {
		ResultEntityV2<Company> ro = null;
		try {
			httpClient = new HttpClientComponent();
			String param = JSON.toJSONString(entity);
			String result = httpClient.post("http://203.0.113.10:80/app/other/getCompanyNum",
					param,headers);
			ro = JSON.parseObject(result,
					new TypeReference<ResultEntityV2<Company>>() {
					});
		} catch (Exception e) {
			LogUtil.e(TAG, e,e.getMessage());
			ro = getNetErrorResult(e);
		}
		return ro;
	}
	
	/**
	 * The reply type is Drawing rather than Company, so the result is parsed with its own
	 * TypeReference.
	 */
	public ResultEntityV2<Drawing> getAdvertisePhotos(Drawing entity,boolean noCache) {
		ResultEntityV2<Drawing> ro = null;
		try {
			httpClient = new HttpClientComponent();
			String param = JSON.toJSONString(entity);
			// noCache is forwarded to the four-argument post overload, so the caller can control
			// caching per call.
			String result = httpClient.post("http://203.0.113.10:80/app/main/getAdvertisePhotos",
					param,headers,noCache);
			ro = JSON.parseObject(result,
					new TypeReference<ResultEntityV2<Drawing>>() {
					});
		} catch (Exception e) {
			LogUtil.e(TAG, e,e.getMessage());
			// Because the type is not Company, the error result is built by the overload that
			// takes the request entity, as in AccountBiz.logout.
			ro = getNetErrorResult(e,entity);
		}
		return ro;
	}
}
