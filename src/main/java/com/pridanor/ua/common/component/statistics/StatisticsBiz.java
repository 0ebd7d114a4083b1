/*
 * Uploads stored statistics in pages: it queries up to 200 rows, posts them as a JSON array to
 * StatisticsAgent.reportUrl, and on a success code calls the dao's delete with the page's last
 * record before querying again. The loop ends on an empty result, a non-success code, or an
 * exception, which is only logged. The CRUD overrides do nothing and return null.
 */
package com.pridanor.ua.common.component.statistics;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.TypeReference;
import com.pridanor.ua.common.entity.ResponseEntity;
import com.pridanor.ua.common.intf.biz.BaseNetBiz;
import com.pridanor.ua.common.utils.log.LogUtil;
import com.pridanor.ua.network.HttpClientComponent;

import java.util.ArrayList;
import java.util.List;
import com.pridanor.ua.common.constants.AppConstants;

/**
 * 数据统计获取上传结构列表
 */
class StatisticsBiz extends BaseNetBiz<Statistics> {

    private static final String TAG = StatisticsBiz.class.getSimpleName();
    private HttpClientComponent httpClient;
    private Context context;
    
    public StatisticsBiz(Context ctx) {
    	context = ctx;
    	httpClient = new HttpClientComponent();}
   
    @Override
    public void add(Statistics entity) {
        //非公用接口--插入数据
    }

    @Override
    public void modify(Statistics entity) {
        //非公用接口--更新数据
    }

    @Override
    public void delete(Statistics entity) {
    	//非公用接口--删除数据
    }

    @Override
    public Statistics get(Statistics entity) {
        //非公用接口-获取单个
        return null;
    }

    @Override
    public List<Statistics> getList(Statistics entity) {
        //非公用接口-分页信息
        return null;
    }

    /**
     * 将本地的数据批量上报，如果发生异常，只记录日志
     */
    public void report(){
    	// Opened through the helper's counter and released in finally, pairing getDB with closeDB.
    	SQLiteDatabase db = StatisticsDBHelper.getDB(context);
    	Cursor c = null;
    	try{
	        StatisticsDao dao = new StatisticsDao();
	        Statistics param = new Statistics();
	        param.initPageParam();
	        // Caps each request at 200 records.
	        param.pageSize = 200;
	        ArrayList<Statistics> dataList = new ArrayList<Statistics>();
	        c = dao.query(param,db);
	        while (c != null && c.getCount() > 0) {
	        	dataList.clear();
        		while(c.moveToNext()){
                	dataList.add(dao.getEntityFromCursor(c));
                }
            	// The cursor is closed before the network call and reopened at the end of each
            	// round.
            	c.close();
        		String body = JSON.toJSONString(dataList);
            	String resp = httpClient.post(StatisticsAgent.reportUrl,body,null);
            	ResponseEntity<Statistics> ro = JSON.parseObject(resp, new TypeReference<ResponseEntity<Statistics>>() {});
            	if(ro.rcode == AppConstants.RCODE_SUCCESS){
            		dao.delete(dataList.get(dataList.size()-1),db);
            	}else{
            		// A non-success code stops the loop and leaves the rows stored for a later
            		// run.
            		break;
            	}
        		c = dao.query(param,db);
	        }
        }catch (Exception e) {
            LogUtil.e(TAG, e, e.getMessage());
		}finally{
            // The cursor may still be open when an exception interrupted a round before it was
            // closed.
            if (c != null && !c.isClosed()) {
                c.close();
            }
            StatisticsDBHelper.closeDB(db);
        }
    }
}
