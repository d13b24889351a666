/*
 * Stores notifications in a local SQLite table and reads them back as JSON. Constructing a
 * DataBaseHelper opens the database through SQLiteHelper and assigns the static db. All of the
 * static DBNotification methods go through that handle, so an instance must be created before any
 * of them runs. insert stamps each row with the current local time, getList returns the rows as
 * JSON objects of strings, and the two delete methods empty the table.
 */
package com.evvotra.tezportcustomer.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import com.evvotra.tezportcustomer.model.ModelNotification;

import java.text.SimpleDateFormat;
import java.util.Calendar;

import org.json.JSONArray;
import org.json.JSONObject;

public class DataBaseHelper {

	private JSONObject json_data;
	private JSONArray jArray;
	private boolean isExist = false;
	private String TAG = "DataBaseHelper";
	public  Context context;
	private SQLiteHelper sqliteopenhelper;
	private String str_column_name;
	/**
	 * Static, so all instances and DBNotification share one handle, and each new DataBaseHelper
	 * replaces it.
	 */
	public static SQLiteDatabase db;


	public DataBaseHelper(Context context)
	{
		this.context = context;
		sqliteopenhelper=new SQLiteHelper(context);
		db = sqliteopenhelper.getWritableDatabase();
		// getReadableDatabase returns the same writable database unless the database can only be
		// opened read-only, so db normally stays writable for insert and delete.
		db=sqliteopenhelper.getReadableDatabase();
	}


	public static class DBNotification {

		static String TAG = "DBNotification ";

		public static boolean insert(ModelNotification notification) {
			Calendar calendar = Calendar.getInstance();
			// The pattern gives day-month-year with a 12-hour clock and an AM/PM marker in the
			// default locale; the text is stored as it is and is not used for ordering.
			SimpleDateFormat sdf = new SimpleDateFormat("dd-MM-yyyy hh:mm aa");
			String strDate= sdf.format(calendar.getTime());
			Log.i("134cvghjnm",""+notification.getRequest_id());
			Log.i("1xdscxz34cvghjnm",""+strDate);

			ContentValues contentValues = new ContentValues();
			contentValues.put(DataBaseConstants.NotificationData.TITLE, notification.getTitle());
			contentValues.put(DataBaseConstants.NotificationData.BODY, notification.getBody());
			contentValues.put(DataBaseConstants.NotificationData.CURR_TIME, strDate);
			contentValues.put(DataBaseConstants.NotificationData.FLAG, notification.getFlag());
			contentValues.put(DataBaseConstants.NotificationData.REQ_ID, notification.getRequest_id());

			// A request id of "0" is stored as an empty string, which overwrites the value put
			// just above.
			if (notification.getRequest_id().equals("0")){
				contentValues.put(DataBaseConstants.NotificationData.REQ_ID, "");
			}else {
				contentValues.put(DataBaseConstants.NotificationData.REQ_ID, notification.getRequest_id());
			}

			try {
				// SQLiteDatabase.insert reports most failures by returning -1 rather than
				// throwing, and its result is not checked, so this method returns true either way.
				db.insert(DataBaseConstants.TableNames.TBL_NOTIFICATION, null, contentValues);
			} catch (Exception e) {

			}

			return true;
		}

		/**
		 * Returns the rows newest first (ids follow the order of arrival), an empty array when the
		 * table has no rows, and null if the query or any column read throws.
		 */
		public static JSONArray getList() {
			JSONArray jArray = new JSONArray();

			try {
				String selectQuery = "SELECT * FROM " + DataBaseConstants.TableNames.TBL_NOTIFICATION + " ORDER BY " + DataBaseConstants.NotificationData.ID + " DESC";
				// The cursor is closed once read, or when a column read throws.
				try (Cursor cursor = db.rawQuery(selectQuery, null)) {
					while (cursor.moveToNext()) {
						JSONObject jsonObject = new JSONObject();
						// Every column, id included, is read as a string, so ids reach the JSON as
						// text such as "5".
						jsonObject.put(DataBaseConstants.NotificationData.ID, cursor.getString(cursor.getColumnIndex(DataBaseConstants.NotificationData.ID)));
						jsonObject.put(DataBaseConstants.NotificationData.TITLE, cursor.getString(cursor.getColumnIndex(DataBaseConstants.NotificationData.TITLE)));
						jsonObject.put(DataBaseConstants.NotificationData.BODY, cursor.getString(cursor.getColumnIndex(DataBaseConstants.NotificationData.BODY)));
						jsonObject.put(DataBaseConstants.NotificationData.CURR_TIME, cursor.getString(cursor.getColumnIndex(DataBaseConstants.NotificationData.CURR_TIME)));
						jsonObject.put(DataBaseConstants.NotificationData.FLAG, cursor.getString(cursor.getColumnIndex(DataBaseConstants.NotificationData.FLAG)));
						jsonObject.put(DataBaseConstants.NotificationData.REQ_ID, cursor.getString(cursor.getColumnIndex(DataBaseConstants.NotificationData.REQ_ID)));
						jArray.put(jsonObject);
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
				return null;
			}

			return jArray;
		}

		// Deletes every row of the given table.
		public static boolean deleteNotificatonData(String tableName) {
			// tableName is passed straight to delete with no where clause.
			db.delete(tableName, null, null);
			return true;
		}

		public static boolean deleteNoti() {
			// Has the same effect as deleteNotificatonData with TBL_NOTIFICATION, but the table
			// name is written into the SQL.
			db.execSQL("delete from tbl_notification");
			return true;
		}

	}

}
