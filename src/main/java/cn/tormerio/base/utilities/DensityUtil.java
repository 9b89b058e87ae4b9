/*
 * Scales dp by screen density and rounds half up: 10 dp at density 1.5 gives (int) 15.5 = 15 px.
 */
package cn.tormerio.base.utilities;

import android.content.Context;

/**
 * Converts density-independent pixels to pixels.
 */
public class DensityUtil {

	public static int dip2px(Context context, float dip) {
		return (int) (dip * context.getResources().getDisplayMetrics().density + 0.5f);
	}
}
