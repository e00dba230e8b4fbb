/*
 * Saves and reads values as text in one private preferences file; any object is stored through
 * String.valueOf.
 */
package com.meltadex.tools;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Small text values kept in the app's SharedPreferences.
 */
public class SPUtils {
	private static final String FILE_NAME = "share_data";

	public static void put(Context context, String key, Object value) {
		// Values always go in as text, e.g. put(ctx, "n", 5) later reads back as "5", and null is
		// stored as "null"; apply saves in the background.
		sp(context).edit().putString(key, String.valueOf(value)).apply();
	}

	public static Object get(Context context, String key, Object defaultValue) {
		// The default is turned into text too, so a null default comes back as "null" rather than
		// null.
		return sp(context).getString(key, String.valueOf(defaultValue));
	}

	private static SharedPreferences sp(Context context) {
		return context.getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE);
	}
}
