/*
 * Static entry point that gathers statistics records in a shared in-memory list. Each event or
 * page method builds a record stamped with the identifier and current time and appends it.
 * onResume also starts the shared report task unless it is running, and onPause drains the list
 * and writes every buffered record to SQLite through StatisticsDao. Records therefore reach the
 * database only at the next onPause. The identifier is null in records unless setIdentifier or
 * initIdentifier ran first.
 */
package com.pridanor.ua.common.component.statistics;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.telephony.TelephonyManager;

import com.alibaba.fastjson.JSON;
import com.pridanor.ua.common.utils.log.LogUtil;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * 数据统计
 */
public class StatisticsAgent {

	private static final String TAG = StatisticsAgent.class.getSimpleName();

	/**
	 * Buffer guarded by the synchronized addData and getDatas; it is swapped for a new list when
	 * drained, not cleared.
	 */
	private static ArrayList<Statistics> datas = new ArrayList<Statistics>();

	/** 报告地址 */
	static String reportUrl;
	/**
	 * Copied into each record at creation, so a later change does not touch records already built.
	 */
	static String identifier;
	static boolean traceActivity = true;

	public static void setReportUrl(String reportUrl) {
		StatisticsAgent.reportUrl = reportUrl;
	}

	public static void setIdentifier(String identifier) {
		StatisticsAgent.identifier = identifier;
	}

	/**
	 * 默认用IMEI作为唯一标识
	 * @param ctx
	 */
	static void initIdentifier(Context ctx){
		// An identifier set explicitly is kept; the device id is read only when none is set.
		if (identifier == null) {
			identifier = ((TelephonyManager) ctx
					.getSystemService(Context.TELEPHONY_SERVICE)).getDeviceId();
		}
	}
	/**
	 * @param auto
	 *            是否自动跟踪。
	 */
	static void openActivityDurationTrack(boolean auto) {
		traceActivity = auto;
	}

	public static void onResume(Context ctx) {
		Statistics entity = newEntity();
		entity.type = Statistics.TYPE_BASE_RESUME;
		addData(entity);
		report(ctx);
	}

	private static void report(Context ctx) {
		// Starts the shared task through execute only when isRunning reports false, so a resume
		// during an upload starts no second one.
		StatisticsReportTask task = StatisticsReportTask.getInstance(ctx);
		if (!task.isRunning()) {
			task.execute(new Statistics[] { null });
		}
	}

	public static void onPause(Context ctx) {
		Statistics entity = newEntity();
		entity.type = Statistics.TYPE_BASE_PAUSE;
		addData(entity);
		// The pause record joins the same flush as the records buffered before it.
		insertDatas(ctx);
	}
	/**
	 * 将缓存的统计数据批量插入数据库
	 * @param ctx
	 */
	private static void insertDatas(Context ctx) {
		SQLiteDatabase db = null;
		try{
			// Takes the whole list and leaves an empty one, so events logged during the inserts
			// land in the new list; null means nothing was buffered and no database is opened.
			ArrayList<Statistics> curDatas = getDatas();
			if(curDatas != null){
				db = StatisticsDBHelper.getDB(ctx);
				StatisticsDao dao = new StatisticsDao();
				for (Statistics data : curDatas) {
					dao.insert(data,db);
				}
			}
		}catch (Exception e) {
			// On failure the error is only logged; the taken list is not put back into the buffer.
			LogUtil.e(TAG, e, e.getMessage());
		} finally {
			// Balances the getDB counter; a null db, when nothing was buffered, is skipped by
			// closeDB.
			StatisticsDBHelper.closeDB(db);
		}
	}

	private static synchronized void addData(Statistics data) {
		datas.add(data);
	}
	/**
	 * Swaps under the same lock as addData so no record is added to a list that is being handed
	 * out.
	 */
	private static synchronized ArrayList<Statistics> getDatas() {
    	ArrayList<Statistics> result = null;
    	int size = datas.size();
    	if(size > 0){
    		result = datas;
    		datas = new ArrayList<Statistics>();
    	}
    	return result;
    }

	/**
	 * Count events are only buffered; ctx is not used here.
	 */
	public static void onEvent(Context ctx, String eventId) {
		Statistics entity = newEntity();
		entity.type = Statistics.TYPE_EVENT_NUM;
		entity.eventId = eventId;
		addData(entity);
	}

	public static void onEvent(Context ctx, String eventId, String label) {
		Statistics entity = newEntity();
		entity.type = Statistics.TYPE_EVENT_NUM;
		entity.eventId = eventId;
		entity.label = label;
		addData(entity);
	}

	public static void onEvent(Context ctx, String eventId,
			HashMap<String, String> params) {
		Statistics entity = newEntity();
		entity.type = Statistics.TYPE_EVENT_NUM;
		entity.eventId = eventId;
		if (params != null) {
			// The map is stored as JSON text in vals; a null map leaves vals null.
			entity.vals = JSON.toJSONString(params);
		}
		addData(entity);
	}

	public static void onEventDuration(Context ctx, String id,
			long duration) {
		Statistics entity = newEntity();
		entity.type = Statistics.TYPE_EVENT_DURATION;
		entity.eventId = id;
		entity.eventDuration = duration;
		addData(entity);
	}

	public static void onEventDuration(Context ctx, String eventId,
			String label, long duration) {
		Statistics entity = newEntity();
		entity.type = Statistics.TYPE_EVENT_DURATION;
		entity.eventId = eventId;
		entity.label = label;
		entity.eventDuration = duration;
		addData(entity);
	}

	public static void onEventDuration(Context ctx, String eventId,
			HashMap<String, String> params, long duration) {
		Statistics entity = newEntity();
		entity.type = Statistics.TYPE_EVENT_DURATION;
		entity.eventId = eventId;
		if (params != null) {
			entity.vals = JSON.toJSONString(params);
		}
		entity.eventDuration = duration;
		addData(entity);
	}

	/**
	 * flag 用于关联多个事件，即标识同一个事件
	 * 
	 * @param ctx
	 * @param eventId
	 * @param params
	 * @param flag
	 */
	static void onKVEventBegin(Context ctx, String eventId,
			HashMap<String, String> params, String flag) {
		throw new UnsupportedOperationException("暂不支持此方法！");
	}

	static void onKVEventEnd(Context ctx, String eventId, String flag) {
		throw new UnsupportedOperationException("暂不支持此方法！");
	}

	static void onEventBegin(Context ctx, String eventId) {
		throw new UnsupportedOperationException("暂不支持此方法！");
	}

	static void onEventEnd(Context ctx, String eventId) {
		throw new UnsupportedOperationException("暂不支持此方法！");

	}

	public static void onPageStart(String pageName) {
		Statistics entity = newEntity();
		entity.type = Statistics.TYPE_PAGE_START;
		entity.pageName = pageName;
		addData(entity);
	}

	public static void onPageEnd(String pageName) {
		Statistics entity = newEntity();
		entity.type = Statistics.TYPE_PAGE_END;
		entity.pageName = pageName;
		addData(entity);
	}

	/**
	 * Every record gets the current identifier and the current time in milliseconds.
	 */
	private static Statistics newEntity() {
		Statistics entity = new Statistics();
		entity.identifier = identifier;
		entity.occurTime = System.currentTimeMillis();
		return entity;
	}

}
