/*
 * Manages stored crash logs and their upload through one lazily created instance. It answers
 * whether logs exist through its CrashLogDao. On request it shows a confirmation dialog on a
 * worker thread that runs its own Looper. Choosing upload starts UploadCrashLogTask, which reads
 * every stored log and posts them together as JSON to the given URL; the logs are cleared only
 * when the returned rcode is the success code. The other button clears the logs without sending
 * them.
 */
package com.pridanor.ua.common.component.crashlog;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.AsyncTask;
import android.os.Looper;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.TypeReference;
import com.pridanor.ua.common.utils.sys.ResourceUtil;
import com.pridanor.ua.network.HttpClientComponent;
import com.pridanor.ua.common.constants.AppConstants;

/**
 *
 * @Description 异常日志管理类
 */
public class CrashLogManager {
    /** 默认最大日志条数 */
    public final static int MAX_CRASHLOG_SIZE = 5;

    private static CrashLogManager instance;

    /** 日志条数 */
    private int                    crashLogSize = MAX_CRASHLOG_SIZE;

    /** 日志操作对象 */
    private CrashLogDao            dao          = new CrashLogDao();

    private CrashLogManager() {}

    /**
     * Creates the instance on first use and returns that same object on later calls.
     */
    public static CrashLogManager getInstance() {
        if (instance == null) {
            instance = new CrashLogManager();
        }
        return instance;
    }

    /**
     * 初始化
     * 
     * @param ctx
     */
    public void init(Context ctx) {
        // Passes the context on to CrashHandler's shared instance; this class keeps no reference
        // to the context.
        CrashHandler.getInstance().init(ctx);
    }

    /**
     * 设置最大日志条数
     * 
     * @param num
     */
    public void setMaxCrashLogSize(int num) {
        if (num > 0) {
            crashLogSize = num;
        }
    }

    /**
     * 获取最大日志条数
     * 
     * @return
     */
    public int getMaxCrashLogSize() {
        return crashLogSize;
    }
    
    /**
     * 指定context下是否有异常日志
     * 
     * @param ctx
     * @return
     */
    public boolean hasCrashLog(Context ctx){
        return dao.hasCrashLog(ctx);
    }
    
    /**
     * 显示上传确认框
     * 
     * @param ctx
     * @param url
     */
    public void showConfirmDialog(final Context ctx, final String url){
        
        // The log check and the dialog run on a new thread, which keeps the DAO query off the
        // caller's thread; that thread therefore needs its own Looper.
        new Thread(){
            public void run(){
                
                if(hasCrashLog(ctx)){
                    
                    // Gives this worker thread a message queue; building and showing the
                    // AlertDialog needs one, and without it creating the dialog's handler throws.
                    Looper.prepare();
                    
                    // The dialog is not cancelable, so it closes only through one of its two
                    // buttons; each click dismisses it and so ends the loop below.
                    AlertDialog confirmDialog = new AlertDialog.Builder(ctx).setTitle(ResourceUtil.getStringId(ctx, "ua_crashlog_dialog_title"))
                                         .setCancelable(false)
                                         .setMessage(ResourceUtil.getStringId(ctx, "ua_crashlog_dialog_btn_content"))
                                         .setNeutralButton(ResourceUtil.getStringId(ctx, "ua_crashlog_dialog_btn_ok"),new  DialogInterface.OnClickListener(){
                                            @Override
                                            public void onClick(DialogInterface dialog, int which){
                                                // upload checks again for stored logs before
                                                // starting the task.
                                                upload(ctx, url);
                                            }
                                        })
                                        .setPositiveButton(ResourceUtil.getStringId(ctx, "ua_crashlog_dialog_btn_cannel"),new  DialogInterface.OnClickListener(){
                                            @Override
                                            public void onClick(DialogInterface dialog, int which){
                                               // Declining deletes the stored logs, so the prompt
                                               // does not return for the same crashes.
                                               dao.clearCrashLog(ctx);
                                            }
                                        })
                                        .create();
                    confirmDialog.setOnDismissListener(new DialogInterface.OnDismissListener(){
                        @Override
                        public void onDismiss(DialogInterface dialog){
                            // Quitting this thread's Looper lets Looper.loop below return and the
                            // thread finish; without it the thread would stay blocked.
                            Looper.myLooper().quit();
                        }
                    });
                    confirmDialog.show();
                    
                    // Blocks here, handling the dialog's messages, until the dismiss listener
                    // quits the Looper.
                    Looper.loop();
                }
            }
        }.start();
    }
    
    /**
     * 上传异常日志
     * 
     * @param ctx
     * @param url
     */
    public void upload(Context ctx, String url){
        
        // No task is started when nothing is stored.
        if(hasCrashLog(ctx)){
            new UploadCrashLogTask(ctx).execute(url);
        }
    }
    

    /**
     * 上传异常日志任务
     * 
     */
    class UploadCrashLogTask extends AsyncTask<String, Integer, Boolean> {

        private Context               ctx;

        public UploadCrashLogTask(Context ctx) {
            this.ctx = ctx;
        }

        @Override
        protected Boolean doInBackground(String... params) {
            CrashLogNetEntity<CrashLog> re = new CrashLogNetEntity<CrashLog>();
            // Every stored log is sent at once, as dataList in a single request.
            re.dataList = dao.getCrashLogList(ctx);

            // The inner upload writes its outcome into re.rcode instead of returning it.
            upload(params[0], re);
            
            // Only the success code clears the logs; a network error or any other code keeps them
            // for a later upload.
            if (re.rcode == AppConstants.RCODE_SUCCESS) {
                dao.clearCrashLog(ctx);
                return true;
            } else {
                return false;
            }
        }
        
        /**
         * 上传数据
         * 
         * @param url
         * @param crashNetEntity
         */
        private void upload(String url, CrashLogNetEntity<CrashLog> crashNetEntity){
            
            try {
                HttpClientComponent httpClient = new HttpClientComponent();
                String requestJson = JSON.toJSONString(crashNetEntity);
                // Posts with no extra headers.
                String responseJson = httpClient.post(url,  requestJson, null);
                CrashLogNetEntity<CrashLog> re = JSON.parseObject(responseJson, new TypeReference<CrashLogNetEntity<CrashLog>>() {});
                
                // Only the status code is copied back onto the request object, which
                // doInBackground then checks.
                crashNetEntity.rcode = re.rcode;
            } catch (Exception e) {
                // Any exception from posting or parsing maps to the network-error code, so the
                // logs are kept.
                crashNetEntity.rcode = AppConstants.RCODE_NET_ERROR;
            }
        }
       
    }

}
