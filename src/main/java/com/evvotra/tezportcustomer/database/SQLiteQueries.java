/*
 * Holds the SQL that creates the notification table; IF NOT EXISTS lets it run when the table
 * already exists.
 */
package com.evvotra.tezportcustomer.database;

public class SQLiteQueries {

	/**
	 * AUTOINCREMENT never reuses the ids of deleted rows, so a newer row gets a larger id than
	 * older ones.
	 */
	public static final String CREATE_NOTIFICATION="create table IF NOT EXISTS tbl_notification( "
			+ "id INTEGER primary key AUTOINCREMENT,"+
			"title VARCHAR," +
			"body VARCHAR," +
			"curr_time VARCHAR," +
			"flag VARCHAR," +
			"req_id VARCHAR" +
			" );";

}
