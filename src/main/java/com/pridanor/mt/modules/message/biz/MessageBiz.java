/*
 * Sends chat and system message requests as JSON to the message service and parses each reply into
 * a ResultEntityV2 of DGMessage. Every request method follows one pattern: a fresh
 * HttpClientComponent stored in the inherited httpClient field, the message serialized with
 * fastjson, a post with the inherited headers, and a typed parse of the reply; any exception
 * inside the try is logged and turned into getNetErrorResult. The system-message and read-marking
 * calls first copy the loginToken from cached login info into the message, so they need a
 * logged-in user; delete and modify return null.
 */
package com.pridanor.mt.modules.message.biz;

import android.content.Context;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.TypeReference;
import com.pridanor.mt.common.cache.PridanorCache;
import com.pridanor.mt.common.entity.DGMessage;
import com.pridanor.mt.common.intf.biz.DGBaseNetBiz;
import com.pridanor.ua.common.entity.ResultEntityV2;
import com.pridanor.ua.common.utils.log.LogUtil;
import com.pridanor.ua.network.HttpClientComponent;

public class MessageBiz extends DGBaseNetBiz<DGMessage, ResultEntityV2<DGMessage>>
{
	private static final String TAG = MessageBiz.class.getSimpleName();

	/**
	 * Used only to read the cached login info for its loginToken.
	 */
	private Context mContext;

	public MessageBiz(Context context)
	{
		this.mContext = context;
	}

	@Override
	public ResultEntityV2<DGMessage> get(DGMessage message)
	{
		try
		{
			httpClient = new HttpClientComponent();
			String params = JSON.toJSONString(message);
			String result = "";
			// When isDebug is set no request is sent and the empty string is handed to the parser.
			if (!isDebug)
			{
				result = httpClient.post("http://203.0.113.10:80/pridanor/message/getChatMessage", params, headers);
			}

			// The anonymous TypeReference subclass keeps the generic argument, so the data is
			// parsed as DGMessage rather than a plain JSON object.
			ResultEntityV2<DGMessage> resultEntity = JSON.parseObject(result,
					new TypeReference<ResultEntityV2<DGMessage>>()
					{
					});
			return resultEntity;
		}
		catch (Exception e)
		{
			// Network and parse failures both land here; the caller gets the base class's error
			// result instead of an exception.
			LogUtil.e(TAG, e, e.getMessage());
			return getNetErrorResult(e);
		}
	}

	@Override
	public ResultEntityV2<DGMessage> getList(DGMessage message)
	{
		try
		{
			httpClient = new HttpClientComponent();
			String params = JSON.toJSONString(message);
			String result = "";
			if (!isDebug)
			{
				// Same flow as get, differing only in the endpoint path.
				result = httpClient.post("http://203.0.113.10:80/pridanor/message/getMessageList", params, headers);
			}

			ResultEntityV2<DGMessage> resultEntity = JSON.parseObject(result,
					new TypeReference<ResultEntityV2<DGMessage>>()
					{
					});
			return resultEntity;
		}
		catch (Exception e)
		{
			LogUtil.e(TAG, e, e.getMessage());
			return getNetErrorResult(e);
		}
	}

	@Override
	public ResultEntityV2<DGMessage> add(DGMessage message)
	{
		try
		{
			httpClient = new HttpClientComponent();
			String params = JSON.toJSONString(message);
			String result = "";
			if (!isDebug)
			{
				// Posts the message to be saved; the reply is parsed the same way as a fetch.
				result = httpClient.post("http://203.0.113.10:80/pridanor/message/saveChatMessage", params, headers);
			}

			ResultEntityV2<DGMessage> resultEntity = JSON.parseObject(result,
					new TypeReference<ResultEntityV2<DGMessage>>()
					{
					});
			return resultEntity;
		}
		catch (Exception e)
		{
			LogUtil.e(TAG, e, e.getMessage());
			return getNetErrorResult(e);
		}
	}

	/**
	 * 获取最新的系统消息
	 */
	public ResultEntityV2<DGMessage> getNewestSysMessage(DGMessage message)
	{
		// The token is read outside the try, so missing login info raises an exception to the
		// caller instead of producing an error result.
		message.loginToken = PridanorCache.getLoginInfo(mContext).loginToken;

		try
		{
			httpClient = new HttpClientComponent();
			String params = JSON.toJSONString(message);
			String result = "";
			if (!isDebug)
			{
				result = httpClient.post("http://203.0.113.10:80/pridanor/message/getNewestSysMessage", params, headers);
			}

			ResultEntityV2<DGMessage> resultEntity = JSON.parseObject(result,
					new TypeReference<ResultEntityV2<DGMessage>>()
					{
					});
			return resultEntity;
		}
		catch (Exception e)
		{
			LogUtil.e(TAG, e, e.getMessage());
			return getNetErrorResult(e);
		}
	}

	@Override
	public ResultEntityV2<DGMessage> delete(DGMessage message)
	{
		return null;
	}

	/**
	 * 读取消息 -> 设置为已读
	 */
	public ResultEntityV2<DGMessage> readedMessage(DGMessage message)
	{
		// 付的时候付上loginToken 的值
		message.loginToken = PridanorCache.getLoginInfo(mContext).loginToken;

		try
		{
			httpClient = new HttpClientComponent();
			String params = JSON.toJSONString(message);
			String result = "";
			if (!isDebug)
			{
				// Marks the message read on the server using its serialized fields plus the token
				// set above.
				result = httpClient.post("http://203.0.113.10:80/pridanor/message/readedMessage", params, headers);
			}

			ResultEntityV2<DGMessage> resultEntity = JSON.parseObject(result,
					new TypeReference<ResultEntityV2<DGMessage>>()
					{
					});
			return resultEntity;
		}
		catch (Exception e)
		{
			LogUtil.e(TAG, e, e.getMessage());
			return getNetErrorResult(e);
		}
	}

	@Override
	public ResultEntityV2<DGMessage> modify(DGMessage message)
	{

		return null;
	}

	/**
	 * 获取更多系统消息
	 */
	public ResultEntityV2<DGMessage> getSysMessageList(DGMessage entity)
	{
		// Same token step as getNewestSysMessage; the entity passed in is changed in place before
		// serialization.
		entity.loginToken = PridanorCache.getLoginInfo(mContext).loginToken;

		try
		{
			httpClient = new HttpClientComponent();
			String params = JSON.toJSONString(entity);
			String result = "";
			if (!isDebug)
			{
				result = httpClient.post("http://203.0.113.10:80/pridanor/message/getSysMessageList", params, headers);
			}

			ResultEntityV2<DGMessage> resultEntity = JSON.parseObject(result,
					new TypeReference<ResultEntityV2<DGMessage>>()
					{
					});
			return resultEntity;
		}
		catch (Exception e)
		{
			LogUtil.e(TAG, e, e.getMessage());
			return getNetErrorResult(e);
		}
	}
}
