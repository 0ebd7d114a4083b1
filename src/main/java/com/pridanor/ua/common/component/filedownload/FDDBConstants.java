/*
 * Defines the layout of the file-download database: the t_download table name, its column names,
 * and the SQL that creates it. FDDatabaseHelper runs the create statement, and FDDao uses the same
 * names in its queries. FDDao also reads columns by position, so their order here matters.
 */
package com.pridanor.ua.common.component.filedownload;

import android.provider.BaseColumns;

/**
 * 本地文件下载数据库的数据结构常量类
 * 
 */
class FDDBConstants {

    /**
     * t_download表数据结构
     * 
     */
    public static final class TableDownload implements BaseColumns {

        /** 数据表名称 */
        public static final String TABLE_NAME = "t_download";

        /** 文件名字段名 */
        public static final String COLUMN_FILENAME = "filename";
        /** 下载文件url */
        public static final String COLUMN_URL = "url";
        /** 已下载文件大小 */
        public static final String COLUMN_DOWLOADEDSIZE = "downloadedSize";
        /** 文件总大小 */
        public static final String COLUMN_TOTALSIZE = "totalSize";
        /** 下载到本地的路径 */
        public static final String COLUMN_LOCALPATH = "localPath";
        /** 下载状态 */
        public static final String COLUMN_STATUS = "status";

        /**
         * 数据库创建SQL
         * 
         * @return
         */
        public static String getCreateSQL() {
            StringBuilder sb = new StringBuilder();

            // Columns are created as _id, filename, url, downloadedSize, totalSize, localPath,
            // status; FDDao.getEntityFromCursor reads indexes 0 to 6 in exactly this order, so
            // reordering or inserting a column would shift those reads. IF NOT EXISTS makes the
            // statement a no-op when the table already exists.
            sb.append("CREATE TABLE IF NOT EXISTS ")
            .append(TABLE_NAME)
            .append(" (")
            .append(_ID)
            .append(" INTEGER PRIMARY KEY AUTOINCREMENT")
            .append(" , ")
            .append(COLUMN_FILENAME)
            .append(" TEXT")
            .append(" , ")
            .append(COLUMN_URL)
            .append(" TEXT")
            .append(" , ")
            .append(COLUMN_DOWLOADEDSIZE)
            .append(" INTEGER")
            .append(" , ")
            .append(COLUMN_TOTALSIZE)
            .append(" INTEGER")
            .append(" , ")
            .append(COLUMN_LOCALPATH)
            .append(" TEXT")
            .append(" , ")
            .append(COLUMN_STATUS)
            .append(" INTEGER")
            .append(" )");

            return sb.toString();
        }

        /**
         * 用于版本更新保持t_download数据升级数据库表的Sql，每次版本更新数据库时更新这个值。
         * 
         * @return
         */
        public static String getAlterSQLOfV2() {
            StringBuilder sb = new StringBuilder();
            return sb.toString();
        }

        public static String getAlterSQLOfV3() {
            StringBuilder sb = new StringBuilder();
            return sb.toString();
        }

    }

}
