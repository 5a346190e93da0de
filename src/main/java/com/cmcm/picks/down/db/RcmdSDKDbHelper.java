/*
 * Provides one shared SQLiteOpenHelper for the shoujikongDownload.db database at schema version 1,
 * and hands table creation and upgrades to DownloadModel. newInstance builds the helper lazily
 * under the class lock. closedb closes it and clears the shared reference, so the next newInstance
 * call builds a fresh helper. A private routine reads a table's CREATE statement from
 * sqlite_master and marks which of a set of column names appear in it.
 */
package com.cmcm.picks.down.db;

import android.annotation.SuppressLint;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.cmcm.picks.down.application.DownloadJarApplication;

import java.util.HashMap;
import java.util.Map;
import java.util.Set;

@SuppressLint("Override")
public class RcmdSDKDbHelper extends SQLiteOpenHelper {

	/**
	 * SQLiteOpenHelper compares this with the version stored in the database file; raising it
	 * makes the framework call onUpgrade with the stored and new numbers on the next open.
	 */
	private static final int VERSION = 1;
	private static final String DB_NAME = "shoujikongDownload.db";
	private static RcmdSDKDbHelper dbHelper = null;
	private static final String TAG = "RcmdSDKDbHelper";

	private RcmdSDKDbHelper() {
		// The context is read only once, when the single instance is first built, so
		// DownloadJarApplication.mContext must already be set by then.
		super(DownloadJarApplication.mContext, DB_NAME, null, VERSION);
	}

	public static RcmdSDKDbHelper newInstance() {
		// The class lock makes concurrent first calls share one helper instead of each building
		// its own.
		synchronized (RcmdSDKDbHelper.class) {
			if (dbHelper == null) {
				dbHelper = new RcmdSDKDbHelper();
			}
			return dbHelper;
		}
	}

	String downloadsql = "create table if not exists marketdownloadingapplist(id INTEGER primary key AUTOINCREMENT,appid INTEGER,appname VARCHAR,apppackage_name VARCHAR,appdownloadurl VARCHAR,downloadedsize INTEGER,apptempfilelocalpath VARCHAR,progressnum INTEGER,appsize INTEGER,patch_size INTEGER,appstate INTEGER,applogourl VARCHAR,appisupgrade INTEGER,appversionname VARCHAR,appvercode INTEGER,appsignature VARCHAR,signature_type INTEGER,marketname VARCHAR,download_success_time INTEGER,marketapp_id INTEGER)";

	@Override
	public void onCreate(SQLiteDatabase db) {
		DownloadModel.onCreate(db);
	}

	/**
	 * Builds a new map on every call, so a caller can change the flags without affecting later
	 * calls; each name starts false, which is the form isColumnExist fills in.
	 */
	private Map<String, Boolean> getMarketDownloadingApplistAddColumnMap() {
		Map<String, Boolean> columnMap = new HashMap<String, Boolean>();
		columnMap.put("applogourl", false);
		columnMap.put("appisupgrade", false);
		columnMap.put("appversionname", false);
		columnMap.put("appvercode", false);
		columnMap.put("appsignature", false);
		columnMap.put("signature_type", false);
		columnMap.put("marketname", false);
		columnMap.put("patch_size", false);
		columnMap.put("download_success_time", false);
		columnMap.put("marketapp_id", false);
		return columnMap;
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		DownloadModel.onUpgrade(db, oldVersion, newVersion);
	}

	@Override
	public void onDowngrade(SQLiteDatabase db, int oldVersion, int newVersion) {

	}

	public void closedb() {
		if (dbHelper != null) {
			dbHelper.close();
			// Clearing the static reference makes newInstance build a new helper rather than
			// return the closed one.
			dbHelper = null;
		}
	}

	/**
	 * 确认某张表中是否存在某些字段
	 * 
	 * @param db
	 * @param tblName
	 * @param columnNames
	 */
	private void isColumnExist(SQLiteDatabase db, String tblName,
			Map<String, Boolean> columnNames) {
		// On an empty map or a closed database, every flag keeps its current value.
		if (columnNames == null || columnNames.size() <= 0) {
			return;
		}
		if (null == db || !db.isOpen()) {
			return;
		}

		StringBuilder sql = new StringBuilder();
		// The table name goes in as a bind argument, and only entries of type table are matched.
		sql.append("Select sql From sqlite_master Where name = ?");
		sql.append(" and type = 'table'");
		Cursor cursor = null;
		try {
			cursor = db.rawQuery(sql.toString(), new String[] { tblName });
			// No row means no such table exists, so every flag stays false.
			if (cursor == null || cursor.getCount() <= 0
					|| !cursor.moveToFirst()) {
				return;
			}

			final int sqlIndex = cursor.getColumnIndex("sql");
			String tableSql = cursor.getString(sqlIndex);
			if (tableSql == null || tableSql.length() <= 0) {
				return;
			}

			Set<String> keySet = columnNames.keySet();
			for (String key : keySet) {
				// This is a plain substring test on the whole CREATE text; for example,
				// "marketname" is found in "...,marketname VARCHAR,..." and is set to true.
				if (tableSql.indexOf(key) >= 0) {
					columnNames.put(key, true);
				}
			}
		} catch (Exception e) {

		} finally {
			// The finally block closes the cursor on every path, including early returns and
			// swallowed exceptions.
			if (cursor != null) {
				cursor.close();
			}
		}
	}
}
