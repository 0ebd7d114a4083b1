/*
 * Client-side network calls for the "mine" module. Each working public method serializes its
 * request entity to JSON with fastjson, posts it to one server endpoint with the inherited
 * headers, and parses the reply into a ResultEntityV2 typed to that entity's class. All of them
 * follow the same steps, and each replaces the inherited httpClient field with a new
 * HttpClientComponent before posting. Any exception in those steps is logged and turned into an
 * error result by the inherited getNetErrorResult, so callers receive a result object instead of a
 * thrown exception. MineFragment uses get to load the account shown in its header.
 */
package com.pridanor.mt.modules.mine.biz;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.TypeReference;
import com.pridanor.mt.common.entity.AccountInfo;
import com.pridanor.mt.common.entity.Company;
import com.pridanor.mt.common.entity.CompanyContact;
import com.pridanor.mt.common.intf.biz.DGBaseNetBiz;
import com.pridanor.ua.common.entity.ResultEntityV2;
import com.pridanor.ua.common.utils.log.LogUtil;
import com.pridanor.ua.network.HttpClientComponent;

/**
 * The type arguments tie the inherited get, getList, add, modify and delete signatures to
 * AccountInfo. The customer and followed-company calls are extra public methods typed to
 * CompanyContact and Company instead.
 */
public class MineBiz extends DGBaseNetBiz<AccountInfo,ResultEntityV2<AccountInfo>> {
    
    private static final String TAG = MineBiz.class.getSimpleName();

    @Override
    public ResultEntityV2<AccountInfo> get(AccountInfo entity) {
        
        ResultEntityV2<AccountInfo> result;
        try {
            // A new client is built for every request and stored in the inherited httpClient
            // field, so no client carries over from an earlier call on this instance.
            httpClient = new HttpClientComponent();
            // The whole entity becomes the request body; with fastjson's default settings, fields
            // that are null are left out of the JSON.
            String json = JSON.toJSONString(entity);
             /*获取我的信息*/
            String url = "http://203.0.113.10:80/pridanor/me/getMyAccountInfo";
            // headers is inherited from DGBaseNetBiz and sent as is; the reply comes back as the
            // raw response text.
            String jsons = httpClient.post(url, json, headers);
           

            // The anonymous TypeReference subclass keeps the generic argument past erasure, so
            // fastjson builds data as an AccountInfo rather than a generic map.
            result = JSON.parseObject(jsons, new TypeReference<ResultEntityV2<AccountInfo>>() {
            });
        } catch (Exception e) {
            // Serialization, network and parse failures all land here. Unlike the methods below,
            // get passes only the exception to getNetErrorResult and not the request entity.
            LogUtil.e(TAG, e, e.getMessage());
            result = getNetErrorResult(e);
        }
        return result;
    }

    @Override
    public ResultEntityV2<AccountInfo> getList(AccountInfo entity) {
        return null;
    }

    @Override
    public ResultEntityV2<AccountInfo> add(AccountInfo entity) {
        return null;
    }
    
    /**
     * Same pipeline as get but typed to Company; on failure the request entity is also handed to
     * getNetErrorResult.
     */
    public ResultEntityV2<Company> getAttentCompany (Company entiy){
        ResultEntityV2<Company> result;
        try {
            httpClient = new HttpClientComponent();
            String json = JSON.toJSONString(entiy);
             /*获取关注的公司信息*/
            String url = "http://203.0.113.10:80/pridanor/me/getAttentCompany";
            String jsons = httpClient.post(url, json, headers);
           

            result = JSON.parseObject(jsons, new TypeReference<ResultEntityV2<Company>>() {
            });
        } catch (Exception e) {
            LogUtil.e(TAG, e, e.getMessage());
            result = getNetErrorResult(e, entiy);
        }
        return result;
    }
    
    /**
     * Fetches the account's customers using a CompanyContact body and result type.
     */
    public ResultEntityV2<CompanyContact> getCustomers (CompanyContact entiy){
        
        ResultEntityV2<CompanyContact> result;
        try {
            httpClient = new HttpClientComponent();
            String json = JSON.toJSONString(entiy);
             /*获取我的客户*/
            String url = "http://203.0.113.10:80/pridanor/me/getMyCustomers";
            String jsons = httpClient.post(url, json, headers);
           

            result = JSON.parseObject(jsons, new TypeReference<ResultEntityV2<CompanyContact>>() {
            });
        } catch (Exception e) {
            LogUtil.e(TAG, e, e.getMessage());
            result = getNetErrorResult(e, entiy);
        }
        return result;
    }
    /**
     * 获取平台内企业详情
     * */
    public ResultEntityV2<CompanyContact> getPlatformComDetails (CompanyContact entiy){
        // Same CompanyContact request and result types as the customer calls, posted to the
        // getSysCustomer endpoint.
        ResultEntityV2<CompanyContact> result;
        try {
            httpClient = new HttpClientComponent();
            String json = JSON.toJSONString(entiy);
            String url = "http://203.0.113.10:80/pridanor/me/getSysCustomer";
            String jsons = httpClient.post(url, json, headers);
           
            
            result = JSON.parseObject(jsons, new TypeReference<ResultEntityV2<CompanyContact>>() {
            });
        } catch (Exception e) {
            LogUtil.e(TAG, e, e.getMessage());
            result = getNetErrorResult(e, entiy);
        }
        return result;
    }
    
    /**
     * Sends the CompanyContact to be added; the caller gets the server's reply in data, not the
     * argument.
     */
    public ResultEntityV2<CompanyContact> addCustomer (CompanyContact entiy){
        ResultEntityV2<CompanyContact> result;
        try {
            httpClient = new HttpClientComponent();
            String json = JSON.toJSONString(entiy);
            /*添加一个公司客户*/
            String url = "http://203.0.113.10:80/pridanor/me/addCustomer";
            String jsons = httpClient.post(url, json, headers);
           
            
            result = JSON.parseObject(jsons, new TypeReference<ResultEntityV2<CompanyContact>>() {
            });
        } catch (Exception e) {
            LogUtil.e(TAG, e, e.getMessage());
            result = getNetErrorResult(e, entiy);
        }
        return result;
        
    }
    
    /**
     * Same pipeline as addCustomer, posted to the modify endpoint.
     */
    public ResultEntityV2<CompanyContact> modifyCustomer (CompanyContact entiy){
        ResultEntityV2<CompanyContact> result;
        try {
            httpClient = new HttpClientComponent();
            String json = JSON.toJSONString(entiy);
             /*修改公司客户信息*/
            String url = "http://203.0.113.10:80/pridanor/me/modifyCustomer";
            String jsons = httpClient.post(url, json, headers);
           

            result = JSON.parseObject(jsons, new TypeReference<ResultEntityV2<CompanyContact>>() {
            });
        } catch (Exception e) {
            LogUtil.e(TAG, e, e.getMessage());
            result = getNetErrorResult(e, entiy);
        }
        return result;
    }
    /**
     * Same pipeline for deletion; errors still come back as a result built from the exception and
     * the entity.
     */
    public ResultEntityV2<CompanyContact> deleteCustomer (CompanyContact entiy){
        ResultEntityV2<CompanyContact> result;
        try {
            httpClient = new HttpClientComponent();
            String json = JSON.toJSONString(entiy);
             /* 删除公司客户 */
            String url = "http://203.0.113.10:80/pridanor/me/deleteCustomer";
            String jsons = httpClient.post(url, json, headers);
           
            
            result = JSON.parseObject(jsons, new TypeReference<ResultEntityV2<CompanyContact>>() {
            });
        } catch (Exception e) {
            LogUtil.e(TAG, e, e.getMessage());
            result = getNetErrorResult(e, entiy);
        }
        return result;
    }

    @Override
    public ResultEntityV2<AccountInfo> delete(AccountInfo entity) {
        return null;
    }

    @Override
    public ResultEntityV2<AccountInfo> modify(AccountInfo entity) {
        return null;
    }
}
