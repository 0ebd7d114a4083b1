/*
 * Registers this device for push messages with the server. uploadPushDevice copies the cached
 * login token onto the entity and sends it as JSON with the inherited headers. It then parses the
 * reply into a ResultEntityV2. Any exception is logged and replaced by the base class's
 * network-error result.
 */
package com.pridanor.mt.modules.push.biz;

import android.content.Context;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.TypeReference;
import com.pridanor.mt.common.cache.PridanorCache;
import com.pridanor.mt.common.entity.PushEntity;
import com.pridanor.mt.common.intf.biz.DGBaseNetBiz;
import com.pridanor.ua.common.entity.ResultEntityV2;
import com.pridanor.ua.common.utils.log.LogUtil;
import com.pridanor.ua.network.HttpClientComponent;

public class PushBiz extends DGBaseNetBiz<PushEntity, ResultEntityV2<PushEntity>> {

    private static final String  TAG = PushBiz.class.getSimpleName();

    private         Context mContext;
    public PushBiz(Context context) {
        // Keeps the application context, which lives as long as the process, so holding it does
        // not pin a passed-in Activity.
        this.mContext = context.getApplicationContext();
    }

    @Override
    public ResultEntityV2<PushEntity> get(PushEntity entity) {
        return null;
    }

    @Override
    public ResultEntityV2<PushEntity> getList(PushEntity entity) {
        return null;
    }

    @Override
    public ResultEntityV2<PushEntity> add(PushEntity entity) {
        return null;
    }

    @Override
    public ResultEntityV2<PushEntity> modify(PushEntity entity) {
        return null;
    }

    @Override
    public ResultEntityV2<PushEntity> delete(PushEntity entity) {
        return null;
    }

    public ResultEntityV2<PushEntity> uploadPushDevice(PushEntity entity){
        ResultEntityV2<PushEntity> re = null;
        try {
            // The token is read again on every call; if getLoginInfo returns null, the resulting
            // NullPointerException is caught below and becomes the network-error result.
            entity.loginToken = PridanorCache.getLoginInfo(mContext).loginToken;
            // A new client is built per call and stored in the inherited httpClient field,
            // replacing any earlier one.
            httpClient = new HttpClientComponent();
            String requestJson = JSON.toJSONString(entity);
            String responseJson = httpClient.post("http://203.0.113.47:80/app/message/uploadPushDevice"
                    , requestJson, headers);
            // The anonymous TypeReference keeps the generic argument, so fastjson builds a
            // PushEntity inside the result instead of a plain map.
            re = JSON.parseObject(responseJson
                    , new TypeReference<ResultEntityV2<PushEntity>>(){});

        } catch (Exception e) {
            LogUtil.e(TAG, e, e.getMessage());
            // Parsing errors as well as network errors end up here, so the caller receives an
            // error result instead of an exception.
            re = getNetErrorResult(e);
        }
        return re;
    }
}
