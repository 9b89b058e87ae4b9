/*
 * Small helpers for pages: reading a string resource, and hiding the soft keyboard from a window
 * token, which does nothing when the manager or the token is null.
 */
package cn.tormerio.base.utilities;

import android.content.Context;
import android.os.IBinder;
import android.view.inputmethod.InputMethodManager;

/**
 * Small helpers for pages.
 */
public class AppUtils {

	public static String getString(Context context, int resId) {
		return context.getResources().getString(resId);
	}

	public static void hideKeyboard(Context context, IBinder windowToken) {
		InputMethodManager manager = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
		if (manager != null && windowToken != null) {
			manager.hideSoftInputFromWindow(windowToken, 0);
		}
	}
}
