package com.pridanor.ua.common.component.filedownload;

/**
 * 文件下载监听接口
 * 
 */
public interface FileDownloadListener {
    /**
     * 文件下载进度通知
     * 
     * @param vo
     */
    public void onChange(FileDownloadVO vo);
}
