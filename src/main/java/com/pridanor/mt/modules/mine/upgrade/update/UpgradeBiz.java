/*
 * Fetches upgrade information: get posts the given Upgrade as fastjson JSON to a fixed upgrade
 * endpoint and parses the reply into a ResultEntityV2<Upgrade>. Only get does any work; getList,
 * add, delete and modify return null.
 */
package com.pridanor.mt.modules.mine.upgrade.update;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.TypeReference;
import com.pridanor.mt.common.intf.biz.DGBaseNetBiz;
import com.pridanor.ua.common.entity.ResultEntityV2;
import com.pridanor.ua.common.utils.log.LogUtil;
import com.pridanor.ua.network.HttpClientComponent;
import com.pridanor.ua.common.constants.AppConstants;

public class UpgradeBiz extends DGBaseNetBiz<Upgrade, ResultEntityV2<Upgrade>> {

	private static final String TAG = UpgradeBiz.class.getSimpleName();

	@Override
	public ResultEntityV2<Upgrade> get(Upgrade entity) {
		ResultEntityV2<Upgrade> returnRst = null;
		try {
			// Each call creates a new client in the inherited httpClient field; headers also comes
			// from the base class.
			httpClient = new HttpClientComponent();
			String strInputJSON = JSON.toJSONString(entity);
			String inputUrl = "http://203.0.113.47:80/app/upload/upgrade.json";
			String strOutPutJSON = httpClient.post(inputUrl, strInputJSON, headers);
			// The anonymous TypeReference keeps the generic argument, so fastjson builds an
			// Upgrade inside the result.
			returnRst =  JSON.parseObject(strOutPutJSON,	new TypeReference<ResultEntityV2<Upgrade>>() {});
		} catch (Exception e) {
			LogUtil.e(TAG, e, e.getMessage());
			// A failure in sending or parsing is logged and replaced by the base class's error
			// result for that exception.
			returnRst = getNetErrorResult(e);
		}
		return returnRst;
	}

	@Override
	protected ResultEntityV2<Upgrade> getNetErrorResult() {
		// The no-argument error result carries only the network error code.
		return new ResultEntityV2<Upgrade>(AppConstants.RCODE_NET_ERROR);
	}

	@Override
	public ResultEntityV2<Upgrade> getList(Upgrade entity) {
		return null;
	}

	@Override
	public ResultEntityV2<Upgrade> add(Upgrade entity) {
		return null;
	}

	@Override
	public ResultEntityV2<Upgrade> delete(Upgrade entity) {
		return null;
	}

	@Override
	public ResultEntityV2<Upgrade> modify(Upgrade entity) {
		return null;
	}

}
