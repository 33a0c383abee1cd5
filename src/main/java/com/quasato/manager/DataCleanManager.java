/*
 * Empties the app's cache directory or its database directory by deleting their contents
 * recursively.
 */
package com.quasato.manager;

import android.content.Context;

import com.example.sqlite.SystemCall;

import java.io.File;

public class DataCleanManager {

	// 清除/data/data/包名/cache
	public static void cleanInternalCache(Context context) {
		deleteFiles(context.getCacheDir());
	}

	// 清除/data/data/包名/databases
	public static void cleanDatabases(Context context) {
		// This clears the whole directory that holds SystemCall.DB_NAME, not just that one
		// database.
		deleteFiles(context.getDatabasePath(SystemCall.DB_NAME).getParentFile());
	}

	/**
	 * Deletes everything inside dir but leaves dir itself. Failed deletes are ignored.
	 */
	private static void deleteFiles(File dir) {
		File[] files = dir.listFiles();
		// listFiles gives null when dir is not a directory or cannot be read.
		if (files == null) {
			return;
		}
		for (File file : files) {
			if (file.isDirectory()) {
				// A directory's contents go first, because a non-empty directory cannot be
				// deleted.
				deleteFiles(file);
			}
			file.delete();
		}
	}
}
