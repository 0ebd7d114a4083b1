/*
 * 产品订单的网络业务类。get、add、getList 都把实体用 fastjson 序列化为 JSON，连同继承的 headers 以 POST 发到固定接口，再把响应解析为
 * ResultEntityV2<ProductOrder>。请求或解析中的任何异常都会记录日志，并转成 getNetErrorResult 的结果返回。
 */
package com.pridanor.mt.modules.produce.biz;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.TypeReference;
import com.pridanor.mt.common.entity.ProductOrder;
import com.pridanor.mt.common.intf.biz.DGBaseNetBiz;
import com.pridanor.ua.common.entity.ResultEntityV2;
import com.pridanor.ua.common.utils.log.LogUtil;
import com.pridanor.ua.network.HttpClientComponent;

public class ProduceBiz extends DGBaseNetBiz<ProductOrder, ResultEntityV2<ProductOrder>> {
	private static final String TAG = ProduceBiz.class.getSimpleName();



	@Override
	public ResultEntityV2<ProductOrder> get(ProductOrder entity) {
		ResultEntityV2<ProductOrder> result = null;
		try {
			// 每次调用都新建客户端并赋给继承的 httpClient 字段，替换上一次的实例。
			httpClient = new HttpClientComponent();
			String body = JSON.toJSONString(entity);
			String resp = httpClient.post("http://203.0.113.10:80/shop/produce/getProductOrder", body, headers);
			// 用匿名 TypeReference 子类保留泛型信息，使 data 按 ProductOrder 解析，而不是通用的 JSON 对象。
			result = JSON.parseObject(resp, new TypeReference<ResultEntityV2<ProductOrder>>(){});
		} catch (Exception e)
		{
			LogUtil.e(TAG, e, e.getMessage());
			// 捕获所有 Exception，包括 JSON 解析失败，统一转成网络错误结果，调用方通过 rcode 判断。
			result = getNetErrorResult(e);
		}
		return result;
	}

	@Override
	public ResultEntityV2<ProductOrder> delete(ProductOrder entity) {
		
		return null;
	}

	@Override
	public ResultEntityV2<ProductOrder> modify(ProductOrder entity) {
		return null;
	}

	@Override
	public ResultEntityV2<ProductOrder> add(ProductOrder entity) {
		ResultEntityV2<ProductOrder> result = null;
		try {
			httpClient = new HttpClientComponent();
			String body = JSON.toJSONString(entity);
			// 流程与 get 相同，只有请求路径不同。
			String resp = httpClient.post("http://203.0.113.10:80/shop/produce/addProductOrder", body, headers);
			result = JSON.parseObject(resp, new TypeReference<ResultEntityV2<ProductOrder>>(){});
		} catch (Exception e) {
			LogUtil.e(TAG, e, e.getMessage());
			result = getNetErrorResult(e);
		}
		return result;
	}

	@Override
	public ResultEntityV2<ProductOrder> getList(ProductOrder entity) {
		ResultEntityV2<ProductOrder> result = null;
		try {
			httpClient = new HttpClientComponent();
			String body = JSON.toJSONString(entity);
			// 流程与 get 相同，只有请求路径不同，响应仍解析为同样的结果类型。
			String resp = httpClient.post("http://203.0.113.10:80/shop/produce/getProductOrderList", body, headers);
			result = JSON.parseObject(resp, new TypeReference<ResultEntityV2<ProductOrder>>(){});
		} catch (Exception e) {
			LogUtil.e(TAG, e, e.getMessage());
			result = getNetErrorResult(e);
		}
		return result;
	}
}
