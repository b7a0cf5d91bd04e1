/*
 * Stand-in for the AdsMogo SDK's count backup: rows that the count server did not take are kept in
 * the SQLite table "counts" of adsmogo_backup.db.
 */
package com.adsmogo.controller.count;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class DataBackup {
	public static final String DATABASE = "adsmogo_backup.db";
	private SQLiteDatabase db;

	public void open(Context context) {
		db = new SQLiteOpenHelper(context, DATABASE, null, 1) {
			@Override
			public void onCreate(SQLiteDatabase db) {
				db.execSQL("CREATE TABLE counts (aid TEXT, nid TEXT, type INTEGER, adtype INTEGER, cn TEXT,"
						+ " request INTEGER, impression INTEGER, click INTEGER, backfill INTEGER)");
			}

			@Override
			public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
			}
		}.getWritableDatabase();
	}

	// The row's nine values, in the table's column order.
	public void insertData(Object[] row) {
		db.execSQL("INSERT INTO counts VALUES (?, ?, ?, ?, ?, ?, ?, ?, ?)", row);
	}

	public void close() {
		db.close();
	}
}
