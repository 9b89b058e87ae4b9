/*
 * Builds log tags and writes info and error lines through android.util.Log.
 */
package cn.tormerio.base.utilities;

import android.util.Log;

/**
 * Logging with the app's tags.
 */
public class LogUtil {

	/**
	 * For a class Foo this returns "apps_Foo".
	 */
	public static String makeLogTag(Class<?> cls) {
		return "apps_" + cls.getSimpleName();
	}

	public static void i(String tag, String message) {
		// String.valueOf turns a null message into "null" before it reaches Log.
		Log.i(tag, String.valueOf(message));
	}

	public static void e(String tag, String message) {
		Log.e(tag, String.valueOf(message));
	}
}
