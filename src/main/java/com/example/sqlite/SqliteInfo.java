/*
 * Holds one notification row as three strings, id, type and notification_id, matching the table's
 * columns; they are fixed by the constructor and only read after.
 */
package com.example.sqlite;

public class SqliteInfo {
	private String id;
	private String type;
	private String notification_id;

	public SqliteInfo(String id, String type, String notification_id) {
		super();
		this.id = id;
		this.type = type;
		this.notification_id = notification_id;
	}

	public String getId() {
		return id;
	}

	public String getType() {
		return type;
	}

	public String getNotification_id() {
		return notification_id;
	}
}
