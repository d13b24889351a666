/*
 * Creates the notification table the first time the database is opened, and turns off SQLite's
 * automatic indexing on each writable open. When the schema version changes, it drops the table
 * and recreates it, which loses every stored notification.
 */
package com.evvotra.tezportcustomer.database;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

public class SQLiteHelper extends SQLiteOpenHelper{

	public SQLiteHelper(Context context) {
		super(context, DataBaseConstants.DATABASE_NAME, null, DataBaseConstants.DATABASE_VERSION);
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		db.execSQL(SQLiteQueries.CREATE_NOTIFICATION);
		Log.i("CREATE_TEMP_CALC_ITR", SQLiteQueries.CREATE_NOTIFICATION);
	}

	@Override
	public void onOpen(SQLiteDatabase db) {
		super.onOpen(db);
		if (db.isReadOnly() == false) {
			db.execSQL("PRAGMA automatic_index = off;");
		}
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		db.execSQL("DROP TABLE IF EXISTS tbl_notification");
		onCreate(db);
	}

}
