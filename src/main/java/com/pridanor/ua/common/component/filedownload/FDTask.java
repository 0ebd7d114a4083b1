/*
 * Downloads one file on a background thread and stores its progress in t_download. run opens the
 * shared database and calls doDownload repeatedly, pausing one second after each failure, and
 * gives up after five attempts in a row that read no data. It then records the outcome: finished,
 * failed, paused (row updated) or cancelled (row and partial file deleted). doDownload resumes
 * from the size of any existing local file with an HTTP Range request, appends to that file, and
 * after every chunk updates the row and notifies listeners. halt stops the loops through volatile
 * flags, and when run ends it reports to FileDownloadManager.complete and releases its database
 * handle.
 */
package com.pridanor.ua.common.component.filedownload;

import android.app.Application;
import android.database.sqlite.SQLiteDatabase;

import com.pridanor.ua.common.utils.log.LogUtil;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Collections;
import java.util.HashSet;
import java.util.Set;

/**
 * 
 * 单文件下载任务
 * 
 */
class FDTask implements Runnable {

    /**
     * Both timeouts are 30 seconds, in milliseconds.
     */
    private static final int          CONNECT_TIMEOUT      = 30000;
    private static final int          READ_TIMEOUT         = 30000;
    
    /**
     * Counts attempts since the last chunk was read, not attempts overall, because doDownload
     * resets retriedTimes on every read.
     */
    private static final int          MAX_RETRY_TIEMS      = 5;
    /**
     * Each read takes at most 100000 bytes and is followed by one database update and one listener
     * notification.
     */
    private static final int          READ_BUFFER_CAPACITY = 100000;

    private static final String       TAG                  = FDTask.class.getSimpleName();

    public static final int           HALT_TYPE_PAUSE      = 1;
    public static final int           HALT_TYPE_CANCEL     = 2;

    private Application               ctx                  = null;
    private FileDownloadManager       fdm                  = null;

    private FileDownloadVO            vo                   = null;

    /**
     * Volatile because halt writes these fields while run's loops read them on the download
     * thread.
     */
    private volatile boolean          isRunning            = true;
    private volatile int              haltType             = -1;
    private int                       retriedTimes         = 0;

    private SQLiteDatabase            db                   = null;
    private FDDao                     dao                  = new FDDao();

    /**
     * Created lazily as a synchronized set; notifyListeners iterates a copy of it.
     */
    private Set<FileDownloadListener> listeners            = null;

    /**
     * 构造
     * 
     * @param vo
     */
    FDTask(FileDownloadVO vo, Application ctx, FileDownloadManager fdm) {
        this.vo = vo;
        this.ctx = ctx;
        this.fdm = fdm;
    }

    @Override
    public void run() {
        LogUtil.d(TAG, "in run()");

        // Paired with the closeDB call at the end of run.
        db = FDDatabaseHelper.getDB(ctx);

        try {
            boolean bSuccess = true;
            // Ends when the limit is reached or when halt has cleared isRunning; for example,
            // three failures with no data leave retriedTimes at 3, and a fourth attempt that reads
            // any chunk resets it to 0 before the next increment.
            while (retriedTimes++ < MAX_RETRY_TIEMS && isRunning) {
                bSuccess = doDownload();

                if (!bSuccess) {
                    LogUtil.d(TAG, vo.url, "下载失败，还剩下" + (MAX_RETRY_TIEMS - retriedTimes) + "次重试机会");
                    try {
                        Thread.sleep(1000);
                    } catch (Exception e) {
                        LogUtil.e(TAG, e, e.getMessage());
                    }
                } else {
                    LogUtil.d(TAG, vo.url, "下载完成, isRunning=" + isRunning);
                    // 下载完成
                    vo.status = 3;
                    // doDownload also returns true when its read loop stopped because of halt, so
                    // the 3 set here is replaced below for a pause or a cancel.
                    break;
                }
            }

            // After five failures in a row, the loop test itself raises retriedTimes to 6;
            // throwing here sends control to the catch, which sets status 4.
            if (retriedTimes >= MAX_RETRY_TIEMS) {
                throw new Exception("下载失败，重试了" + MAX_RETRY_TIEMS + "次");
            }
        } catch (Exception e) {
            // 下载失败
            vo.status = 4;
            LogUtil.e(TAG, e, e.getMessage());
        }

        // A halt decides the final state instead of the download result: a pause keeps the row and
        // partial file for resuming, and a cancel removes both.
        if (!isRunning) {
            if(haltType == HALT_TYPE_PAUSE){
                // 已暂停
                vo.status = 2;
                dao.update(vo, db);
            } else if(haltType == HALT_TYPE_CANCEL){
                // 已取消
                vo.status = 5;
                dao.delete(vo, db);
                
                // 删除本地暂存文件
                File file = new File(vo.localPath);
                if(file.exists()){
                    LogUtil.d(TAG, "delete file ", vo.localPath);
                    file.delete();
                }
            }
        } else {
            // Not halted: saves status 3 or 4 together with the latest sizes.
            dao.update(vo, db);
        }

        LogUtil.d(TAG, "out run()");

        // Tells the manager, by id, that this task has ended, before the listeners see the final
        // status.
        fdm.complete(vo.id);
        // 更新GUI界面
        notifyListeners();

        FDDatabaseHelper.closeDB(db);
    }

    /**
     * 下载文件
     * 
     * @return
     */
    private boolean doDownload() {
        long mOffset = 0; // 已下载文件大小
        int mStepLength = 0; // 本次读取大小

        HttpURLConnection con = null;
        URL url = null;
        InputStream is = null;
        OutputStream os = null;

        try {
            // 下载中
            vo.status = 1;

            File file = new File(vo.localPath);
            // An existing local file is treated as the already-downloaded prefix; for example, a
            // 4096-byte file produces the request header "bytes=4096-".
            if (file.exists()) {
                mOffset = file.length();
                LogUtil.d(TAG, vo.url, ", 进行断点续传，上次下载大小为：" + mOffset);
            }
            vo.downloadedSize = mOffset;

            url = new URL(vo.url);
            con = (HttpURLConnection) url.openConnection();
            con.setConnectTimeout(CONNECT_TIMEOUT); // 超时 miniseconds
            con.setReadTimeout(READ_TIMEOUT); // 读取远程数据超时
            con.setDoInput(true); // 表示可以使用输入流读取HTTP请求的reply
            con.setRequestProperty("RANGE", "bytes=" + mOffset + "-"); // 指定下载的开始 位置

            // The size is requested only when no positive size is known; with a Range request,
            // Content-Length covers just the remaining bytes, so a size saved earlier is the full
            // one.
            if (vo.totalSize <= 0) {
                vo.totalSize = (long) con.getContentLength();
            }

            // getContentLength returns -1 when the header is missing, so this attempt fails and
            // counts toward the retry limit.
            if (vo.totalSize <= 0) {
                throw new Exception("cannot get Content-Length!");
            }

            // 服务器忽略断点、返回整个文件时，从头重新下载
            if (mOffset > 0 && con.getResponseCode() == HttpURLConnection.HTTP_OK) {
                // A 200 reply instead of 206 means the body starts at byte 0, so the offset is
                // reset and the file below is opened for overwrite instead of append.
                mOffset = 0;
                vo.downloadedSize = 0;
            }

            // Saves status 1 and the starting size before any data is read.
            dao.update(vo, db);

            // 通知GUI更新UI
            notifyListeners();

            // 建立文件输出流，断点续传时append为true，表示不会覆盖已经存在的文件，文件内容追加
            os = new FileOutputStream(file, mOffset > 0);
            // 获取网络输入流
            is = con.getInputStream();
            // 分配下载缓冲区
            byte[] buffer = new byte[READ_BUFFER_CAPACITY];

            // The read happens before isRunning is checked, so a halt takes effect within one
            // chunk, and the bytes of that last read are not written.
            while ((mStepLength = is.read(buffer)) != -1 && isRunning) {
                // Any data received resets the retry count, so only attempts that stall count
                // toward the limit.
                retriedTimes = 0;

                // 向文件写入数据
                os.write(buffer, 0, mStepLength);
                // Keeps downloadedSize equal to the file length: the starting offset plus the
                // bytes written in this attempt.
                vo.downloadedSize += mStepLength;

                LogUtil.d(TAG, vo.url, ", 本次读取大小为：" + mStepLength, ", 已下载大小为：" + vo.downloadedSize, ", isRunning=" + isRunning);
                
                // 写入SQLite数据库
                dao.update(vo, db);

                // 通知GUI更新UI
                notifyListeners();

                try {
                    // The 20 ms pause after each chunk also limits how often the database and the
                    // listeners are updated.
                    Thread.sleep(20);
                } catch (Exception e) {
                    LogUtil.e(TAG, e, e.getMessage());
                }
            }
        } catch (Exception e) {
            LogUtil.e(TAG, e, e.getMessage());
            // Timeouts, the Content-Length check and I/O errors all return false so run retries;
            // bytes already appended stay in the file and become the next attempt's offset.
            return false;
        } finally {
            // Streams and the connection are closed on every exit, including success and halt.
            if (os != null) {
                try {
                    os.close();
                } catch (IOException e) {
                }
            }
            if (is != null) {
                try {
                    is.close();
                } catch (IOException e) {
                }
            }

            if (con != null) {
                con.disconnect();
            }
        }

        return true;
    }

    /**
     * 通知GUI更新下载进度
     */
    private void notifyListeners() {
        if (listeners != null && listeners.size() > 0) {
            LogUtil.d(TAG, "notifyListeners(), FileDownloadVO is ", vo.toString());

            // Iterates a snapshot array, so adding or removing a listener during onChange does not
            // disturb the loop; an exception from one listener is logged and the others still run.
            for (FileDownloadListener listener : listeners.toArray(new FileDownloadListener[0])) {
                try {
                    listener.onChange(vo);
                } catch (Exception e) {
                    LogUtil.e(TAG, e, e.getMessage());
                }
            }
        }
    }

    /**
     * 
     * @param listener
     */
    public void addListener(FileDownloadListener listener) {
        // The set is created on the first add; a null listener is ignored.
        if (listeners == null) {
            listeners = Collections.synchronizedSet(new HashSet<FileDownloadListener>());
        }

        if (listener != null) {
            listeners.add(listener);
        }
    }

    /**
     * @param listener
     */
    public void removeListener(FileDownloadListener listener) {
        if (listener != null && listeners != null) {
            listeners.remove(listener);
        }
    }

    /**
     * 移除所有的GUI监听者
     */
    public void clearListener() {
        if (listeners != null) {
            listeners.clear();
        }
    }

    /**
     * 停止下载任务
     */
    public void halt(int haltType) {
        LogUtil.d(TAG, "halt(" + haltType, ")");

        // haltType is written before isRunning, so once run sees isRunning false it reads the
        // matching halt type.
        this.haltType = haltType;
        isRunning = false;
        
        
        // Marks the VO as paused at once for readers of getFileDownloadVO; run sets the final
        // status when it stops, 2 for a pause and 5 for a cancel.
        vo.status = 2;
    }

    /**
     * 获取当前FileDownloadVO对象
     * 
     * @return
     */
    public FileDownloadVO getFileDownloadVO() {
        return vo;
    }

}
