/*
 * Stores and looks up rows of the SQLite table "fj", each holding the id, type and notification_id
 * of a SqliteInfo. The constructor only builds the helper; insert and selectByNotification each
 * ask that helper for a database before using it, so no call order is required.
 */
package com.example.sqlite;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

public class DB {
	Context context;
	SqliteHelp help;
	/**
	 * Reassigned on every insert or lookup, so it always holds the handle obtained by the most
	 * recent call.
	 */
	SQLiteDatabase db;

	public DB(Context context) {
		this.context = context;
		// The helper gets the shared name and version constants from SystemCall; no database is
		// requested until a method runs.
		help = new SqliteHelp(context, SystemCall.DB_NAME, SystemCall.DB_VERSION);
	}

	// 添加
	public void insert(SqliteInfo u) {
		db = help.getReadableDatabase();
		ContentValues values = new ContentValues();

		values.put("id", u.getId());
		values.put("type", u.getType());
		values.put("notification_id", u.getNotification_id());

		// The table name here is the same text as SystemCall.TAB_NAME. SQLiteDatabase.insert
		// returns the new row id, or -1 when the row is not written, and that value is not passed
		// back to the caller.
		db.insert("fj", null, values);

	}

	// 查询
	public SqliteInfo selectByNotification(String notification) {
		db = help.getReadableDatabase();
		SqliteInfo u=null;
		System.out.println(notification+"dbdbdbdbdbbdbdbdbdb");
		// "notification_id=null" never matches a row
		if (notification == null) {
			return null;
		}
		// The notification value is bound through "?" instead of being written into the SQL text.
		Cursor cc = db.query("fj", null,"notification_id=?",new String[] { notification }, null, null, null);
		// Each pass replaces u, so if several rows share the notification_id the last one read is
		// returned; with no match u stays null.
		while (cc.moveToNext()) {
			String id = cc.getString(cc.getColumnIndex("id"));
			String type = cc.getString(cc.getColumnIndex("type"));
			String notification_id = cc.getString(cc
					.getColumnIndex("notification_id"));
		     u = new SqliteInfo(id, type, notification_id);

		}
		cc.close();
		return u;
	}

}
