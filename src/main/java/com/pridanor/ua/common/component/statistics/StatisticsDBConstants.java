/*
 * Names the statistics table and its columns and builds its create statement; BaseColumns supplies
 * the _ID key, and each other column matches a field of Statistics.
 */
package com.pridanor.ua.common.component.statistics;

import android.provider.BaseColumns;

/**
 * 数据统计数据库名称及标识
 */
class StatisticsDBConstants {

    public static final class TableStatistics implements BaseColumns {

        // 表名称
        public static final String TABLE_NAME = "t_statistics";

        // 列名称
        public static final String COLUMN_IDENTIFIER = "identifier";
        public static final String COLUMN_TYPE = "type";
        public static final String COLUMN_OCCURTIME = "occurTime";
        public static final String COLUMN_EVENTID = "eventId";
        public static final String COLUMN_LABEL = "label";
        public static final String COLUMN_FLAG = "flag";
        public static final String COLUMN_VALS = "vals";
        public static final String COLUMN_EVENTDURATION = "eventDuration";
        public static final String COLUMN_PAGENAME = "pageName";

        /**
         * V1创建语句
         *
         * @return 创建语句
         */
        public static String getCreateSQL() {
            // The autoincrement _ID keeps insertion order; occurTime and eventDuration are stored
            // as INTEGER, and IF NOT EXISTS makes the statement harmless on an existing database.
            return "CREATE TABLE IF NOT EXISTS " + TABLE_NAME + " ("
                    + _ID + " INTEGER PRIMARY KEY AUTOINCREMENT , "
                    + COLUMN_IDENTIFIER + " TEXT , "
                    + COLUMN_TYPE + " INTEGER , "
                    + COLUMN_OCCURTIME + " INTEGER , "
                    + COLUMN_EVENTID + " TEXT , "
                    + COLUMN_LABEL + " TEXT , "
                    + COLUMN_FLAG + " TEXT , "
                    + COLUMN_VALS + " TEXT , "
                    + COLUMN_EVENTDURATION + " INTEGER , "
                    + COLUMN_PAGENAME + " TEXT "
                    + ")";
        }

        /**
         * V2升级语句
         *
         * @return 升级语句
         */
        public static String getAlterSQLOfV2() {
            return "";
        }

        /**
         * V3升级语句
         *
         * @return 升级语句
         */
        public static String getAlterSQLOfV3() {
            return "";
        }

    }

}
