/*
 * Saves and reads strings in one private preferences file. saveData uses commit, which writes
 * synchronously, so a following getData sees the value.
 */
package com.quasato.utils;

import android.content.Context;
import android.content.SharedPreferences;

public class SharedPreferencesUtil {

	private static final String NAME = "quasato";

	public static void saveData(Context context, String key, String value) {
		getPreferences(context).edit().putString(key, value).commit();
	}

	/**
	 * Returns defValue, null included, when the key was never saved.
	 */
	public static String getData(Context context, String key, String defValue) {
		return getPreferences(context).getString(key, defValue);
	}

	private static SharedPreferences getPreferences(Context context) {
		return context.getSharedPreferences(NAME, Context.MODE_PRIVATE);
	}
}
