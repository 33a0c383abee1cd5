/*
 * Opens the app's SQLite database and defines one table, named by SystemCall.TAB_NAME, with three
 * text columns. onUpgrade drops that table and calls onCreate, so every stored row is lost when
 * the version number rises.
 */
package com.example.sqlite;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * Holds the "fj" table of pushed notifications that DB reads and writes.
 */
public class SqliteHelp extends SQLiteOpenHelper {

	public SqliteHelp(Context context, String name, int version) {
		super(context, name, null, version);
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		db.execSQL("CREATE TABLE " + SystemCall.TAB_NAME
				+ " (id TEXT, type TEXT, notification_id TEXT)");
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		db.execSQL("DROP TABLE IF EXISTS " + SystemCall.TAB_NAME);
		onCreate(db);
	}
}
