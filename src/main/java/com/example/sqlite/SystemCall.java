/*
 * Constants naming the SQLite database file, schema version and table.
 */
package com.example.sqlite;

public class SystemCall {

	public static final String DB_NAME = "quasato";
	public static final int DB_VERSION =1;
	public static final String TAB_NAME = "fj";
}
