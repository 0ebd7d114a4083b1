/*
 * Holds the table and column names of the download record table and builds the SQL that creates
 * it; the database helper runs that SQL when the database is first created.
 */
package com.pridanor.mt.common.db.filedownload;

import android.provider.BaseColumns;

public class FDDBConstants {

	/**
	 * Implementing BaseColumns supplies the _ID column, which the create SQL makes the
	 * autoincrementing primary key.
	 */
	public static final class TableDownload implements BaseColumns {

		public static final String TABLE_NAME = "t_download";

		public static final String COLUMN_FILENAME = "filename";
		public static final String COLUMN_PATH = "path";
		public static final String COLUMN_DOWLOADEDSIZE = "downloadedSize";
		public static final String COLUMN_TOTALSIZE = "totalSize";
		public static final String COLUMN_LOCALPATH = "localPath";
		public static final String COLUMN_STATUS = "status";

		/**
		 * Sizes and status are INTEGER columns, so the Long sizes and the Status codes of a record
		 * fit; IF NOT EXISTS lets the statement run on a database that already has the table.
		 */
		public static String getCreateSQL() {
			StringBuilder sql = new StringBuilder();
			sql.append("CREATE TABLE IF NOT EXISTS ").append(TABLE_NAME).append(" (");
            sql.append(_ID).append(" INTEGER PRIMARY KEY AUTOINCREMENT , ");
            sql.append(COLUMN_FILENAME).append(" TEXT , ");
            sql.append(COLUMN_PATH).append(" TEXT , ");
            sql.append(COLUMN_DOWLOADEDSIZE).append(" INTEGER , ");
            sql.append(COLUMN_TOTALSIZE).append(" INTEGER , ");
            sql.append(COLUMN_LOCALPATH).append(" TEXT , ");
            sql.append(COLUMN_STATUS).append(" INTEGER ");
            sql.append(")");
			return sql.toString();
		}

		public static String getAlterSQLOfV2() {
			return "";
		}

		public static String getAlterSQLOfV3() {
			return "";
		}

	}

}
