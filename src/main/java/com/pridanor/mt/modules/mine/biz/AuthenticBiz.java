/*
 * Sends company verification and lookup requests for the account section and returns each server
 * reply as a typed result. Every public call follows one path: it replaces the inherited
 * httpClient with a new HttpClientComponent, serializes the request entity to JSON with fastjson,
 * posts it with the inherited headers and parses the reply into a ResultEntityV2 of the entity's
 * own type. Any exception from posting or parsing is logged and turned into the result of
 * getNetErrorResult, so these methods return a value instead of throwing. The generic get,
 * getList, add, delete and modify overrides return null and send nothing.
 */
package com.pridanor.mt.modules.mine.biz;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.TypeReference;
import com.pridanor.mt.common.entity.Bank;
import com.pridanor.mt.common.entity.City;
import com.pridanor.mt.common.entity.CompanyBusLicense;
import com.pridanor.mt.common.entity.CompanyContact;
import com.pridanor.mt.common.entity.CompanyCreditArchive;
import com.pridanor.mt.common.entity.EnterpriseType;
import com.pridanor.mt.common.entity.Province;
import com.pridanor.mt.common.entity.SubBank;
import com.pridanor.mt.common.intf.biz.DGBaseNetBiz;
import com.pridanor.ua.common.entity.ResultEntityV2;
import com.pridanor.ua.common.utils.log.LogUtil;
import com.pridanor.ua.network.HttpClientComponent;

public class AuthenticBiz extends DGBaseNetBiz<CompanyCreditArchive, ResultEntityV2<CompanyCreditArchive>> {
	private static String TAG = AuthenticBiz.class.getSimpleName();

	public ResultEntityV2<CompanyCreditArchive> getRealnameVerification(CompanyCreditArchive entity) {
		ResultEntityV2<CompanyCreditArchive> v;
		try {
			// The client field is reassigned on every call, so all methods of one instance share
			// and overwrite it.
			httpClient = new HttpClientComponent();
			String body = JSON.toJSONString(entity);
			String resp = httpClient
					.post("http://203.0.113.10:80/pridanor/me/getRealnameVerification", body, headers);
			// The anonymous TypeReference subclass keeps the full generic type at runtime, so
			// fastjson builds the nested payload as CompanyCreditArchive rather than as a plain
			// JSON object.
			v = JSON.parseObject(resp, new TypeReference<ResultEntityV2<CompanyCreditArchive>>() {
			});

		} catch (Exception e) {
			LogUtil.e(TAG, e, e.getMessage());
			// This method builds the error result from the exception alone; every other request
			// method here also passes the request entity.
			v = getNetErrorResult(e);
		}
		return v;
	}
	/**
	 * Reads qualification data as a CompanyBusLicense; verifyQualification below uses the same
	 * request and reply types but a different endpoint.
	 */
	public ResultEntityV2<CompanyBusLicense> getQualificationVerification(CompanyBusLicense entity) {
		ResultEntityV2<CompanyBusLicense> v;
		try {
			httpClient = new HttpClientComponent();
			String body = JSON.toJSONString(entity);
			String resp = httpClient.post("http://203.0.113.10:80/pridanor/me/getQualificationVerification",body,headers);
			// A reply that fastjson cannot turn into this shape throws inside the try, so it also
			// ends in the error result rather than reaching the caller.
			v = JSON.parseObject(resp, new TypeReference<ResultEntityV2<CompanyBusLicense>>() {
			});
		} catch (Exception e) {
			LogUtil.e(TAG, e, e.getMessage());
			v = getNetErrorResult(e,entity);
		}
		return v;
	}
	/**
	 * Reads contact data as a CompanyContact; verifyField below is its counterpart with the same
	 * types.
	 */
	public ResultEntityV2<CompanyContact> getFieldVerification(CompanyContact entity) {
		ResultEntityV2<CompanyContact> v;
		try {
			httpClient = new HttpClientComponent();
			String body = JSON.toJSONString(entity);
			String resp = httpClient.post("http://203.0.113.10:80/pridanor/me/getFieldVerification",body,headers);
			v = JSON.parseObject(resp, new TypeReference<ResultEntityV2<CompanyContact>>() {
			});
		} catch (Exception e) {
			LogUtil.e(TAG, e, e.getMessage());
			v = getNetErrorResult(e,entity);
		}
		return v;
	}
	/**
	 * Submits real-name data with the same CompanyCreditArchive type that getRealnameVerification
	 * reads.
	 */
	public ResultEntityV2<CompanyCreditArchive> verifyRealname(CompanyCreditArchive entity) {
		ResultEntityV2<CompanyCreditArchive> v;
		try {
			httpClient = new HttpClientComponent();
			String body = JSON.toJSONString(entity);
			String resp = httpClient
					.post("http://203.0.113.10:80/pridanor/me/verifyRealname", body, headers);
			v = JSON.parseObject(resp, new TypeReference<ResultEntityV2<CompanyCreditArchive>>() {
			});

		} catch (Exception e) {
			LogUtil.e(TAG, e, e.getMessage());
			v = getNetErrorResult(e,entity);
		}
		return v;
	}
	/**
	 * Submits the business-license data read by getQualificationVerification.
	 */
	public ResultEntityV2<CompanyBusLicense> verifyQualification(CompanyBusLicense entity) {
		ResultEntityV2<CompanyBusLicense> v;
		try {
			httpClient = new HttpClientComponent();
			String body = JSON.toJSONString(entity);
			String resp = httpClient.post("http://203.0.113.10:80/pridanor/me/verifyQualification",body,headers);
			v = JSON.parseObject(resp, new TypeReference<ResultEntityV2<CompanyBusLicense>>() {
			});
		} catch (Exception e) {
			LogUtil.e(TAG, e, e.getMessage());
			v = getNetErrorResult(e,entity);
		}
		return v;
	}
	/**
	 * Submits the contact data read by getFieldVerification.
	 */
	public ResultEntityV2<CompanyContact> verifyField(CompanyContact entity) {
		ResultEntityV2<CompanyContact> v;
		try {
			httpClient = new HttpClientComponent();
			String body = JSON.toJSONString(entity);
			String resp = httpClient.post("http://203.0.113.10:80/pridanor/me/verifyField",body,headers);
			v = JSON.parseObject(resp, new TypeReference<ResultEntityV2<CompanyContact>>() {
			});
		} catch (Exception e) {
			LogUtil.e(TAG, e, e.getMessage());
			v = getNetErrorResult(e,entity);
		}
		return v;
	}
	/**
	 * Lookups for province, city, enterprise type, bank and sub-bank each post their own entity
	 * type as the request and parse the reply as a result of that same type.
	 */
	public ResultEntityV2<Province> getProvince(Province entity) {
		ResultEntityV2<Province> v;
		try {
			httpClient = new HttpClientComponent();
			String body = JSON.toJSONString(entity);
			String resp = httpClient.post("http://203.0.113.10:80/pridanor/common/getPrivences",body,headers);
			v = JSON.parseObject(resp, new TypeReference<ResultEntityV2<Province>>() {
			});
		} catch (Exception e) {
			LogUtil.e(TAG, e, e.getMessage());
			v = getNetErrorResult(e,entity);
		}
		return v;
	}
	public ResultEntityV2<City> getCity(City entity) {
		ResultEntityV2<City> v;
		try {
			httpClient = new HttpClientComponent();
			String body = JSON.toJSONString(entity);
			String resp = httpClient.post("http://203.0.113.10:80/pridanor/common/getCitys",body,headers);
			v = JSON.parseObject(resp, new TypeReference<ResultEntityV2<City>>() {
			});
		} catch (Exception e) {
			LogUtil.e(TAG, e, e.getMessage());
			v = getNetErrorResult(e,entity);
		}
		return v;
	}
	public ResultEntityV2<EnterpriseType> getEnterpriseTypeList(EnterpriseType entity) {
		ResultEntityV2<EnterpriseType> v;
		try {
			httpClient = new HttpClientComponent();
			String body = JSON.toJSONString(entity);
			String resp = httpClient.post("http://203.0.113.10:80/pridanor/me/getEnterpriseType",body,headers);
			v = JSON.parseObject(resp, new TypeReference<ResultEntityV2<EnterpriseType>>() {
			});
		} catch (Exception e) {
			LogUtil.e(TAG, e, e.getMessage());
			v = getNetErrorResult(e,entity);
		}
		return v;
	}
	public ResultEntityV2<Bank> getBankList(Bank entity) {
		ResultEntityV2<Bank> v;
		try {
			httpClient = new HttpClientComponent();
			String body = JSON.toJSONString(entity);
			String resp = httpClient.post("http://203.0.113.10:80/pridanor/me/getBankList",body,headers);
			v = JSON.parseObject(resp, new TypeReference<ResultEntityV2<Bank>>() {
			});
		} catch (Exception e) {
			LogUtil.e(TAG, e, e.getMessage());
			v = getNetErrorResult(e,entity);
		}
		return v;
	}
	public ResultEntityV2<SubBank> getSubBankList(SubBank entity) {
		ResultEntityV2<SubBank> v;
		try {
			httpClient = new HttpClientComponent();
			String body = JSON.toJSONString(entity);
			String resp = httpClient.post("http://203.0.113.10:80/pridanor/me/getSubBankList",body,headers);
			v = JSON.parseObject(resp, new TypeReference<ResultEntityV2<SubBank>>() {
			});
		} catch (Exception e) {
			LogUtil.e(TAG, e, e.getMessage());
			v = getNetErrorResult(e,entity);
		}
		return v;
	}
	/**
	 * Required by DGBaseNetBiz; returns null, so a caller going through the base type must check
	 * for null before use.
	 */
	@Override
	public ResultEntityV2<CompanyCreditArchive> get(CompanyCreditArchive entity) {
		return null;
	}


	/**
	 * Returns null without a request, like get.
	 */
	@Override
	public ResultEntityV2<CompanyCreditArchive> getList(CompanyCreditArchive entity) {
		return null;
	}
	/**
	 * Returns null without a request, like get.
	 */
	@Override
	public ResultEntityV2<CompanyCreditArchive> add(CompanyCreditArchive entity) {
		return null;
	}

	/**
	 * Returns null without a request, like get.
	 */
	@Override
	public ResultEntityV2<CompanyCreditArchive> delete(CompanyCreditArchive entity) {
		return null;
	}

	/**
	 * Returns null without a request, like get.
	 */
	@Override
	public ResultEntityV2<CompanyCreditArchive> modify(CompanyCreditArchive entity) {
		return null;
	}
}
