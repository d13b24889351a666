/*
 * Names the notification database, its schema version and the notification table with its columns;
 * the column names must match those in SQLiteQueries.CREATE_NOTIFICATION.
 */
package com.evvotra.tezportcustomer.database;

public class DataBaseConstants {

	public static final java.lang.String DATABASE_NAME="tezportuser";

    /**
     * Raising this makes SQLiteHelper.onUpgrade drop and rebuild the notification table.
     */
    public static final int DATABASE_VERSION = 2;

	public static class TableNames {
		public static final String TBL_NOTIFICATION = "tbl_notification";
	}

	public static class NotificationData {
		public static final String ID = "id";
		public static final String TITLE = "title";
		public static final String BODY = "body";
		public static final String CURR_TIME = "curr_time";
		public static final String FLAG = "flag";
		public static final String REQ_ID = "req_id";
	}
}
