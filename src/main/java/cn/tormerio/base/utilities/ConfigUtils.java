/*
 * Reads and writes single values in private SharedPreferences files, choosing the typed getter or
 * setter from a number: 1 boolean, 2 int, 3 float, 4 long, and any other number String.
 */
package cn.tormerio.base.utilities;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Settings kept in SharedPreferences files. Types: 1 boolean, 2 int, 3 float, 4 long, 5 String.
 */
public class ConfigUtils {

	/**
	 * defaultValue must be of the type's wrapper class, or the cast throws ClassCastException;
	 * null falls back to false, 0 or null for String.
	 */
	public static Object readConfig(Context context, String file, String key, Object defaultValue, int type) {
		SharedPreferences preferences = context.getSharedPreferences(file, Context.MODE_PRIVATE);
		switch (type) {
		case 1:
			return preferences.getBoolean(key, defaultValue == null ? false : (Boolean) defaultValue);
		case 2:
			return preferences.getInt(key, defaultValue == null ? 0 : (Integer) defaultValue);
		case 3:
			return preferences.getFloat(key, defaultValue == null ? 0f : (Float) defaultValue);
		case 4:
			return preferences.getLong(key, defaultValue == null ? 0L : (Long) defaultValue);
		default:
			return preferences.getString(key, (String) defaultValue);
		}
	}

	/**
	 * value must match the type's wrapper; null for types 1 to 4 fails on unboxing.
	 */
	public static void saveConfig(Context context, String file, String key, Object value, int type, boolean commit) {
		SharedPreferences.Editor editor = context.getSharedPreferences(file, Context.MODE_PRIVATE).edit();
		switch (type) {
		case 1:
			editor.putBoolean(key, (Boolean) value);
			break;
		case 2:
			editor.putInt(key, (Integer) value);
			break;
		case 3:
			editor.putFloat(key, (Float) value);
			break;
		case 4:
			editor.putLong(key, (Long) value);
			break;
		default:
			editor.putString(key, (String) value);
			break;
		}
		// commit writes to disk before returning, while apply returns at once and writes in the
		// background.
		if (commit) {
			editor.commit();
		} else {
			editor.apply();
		}
	}
}
