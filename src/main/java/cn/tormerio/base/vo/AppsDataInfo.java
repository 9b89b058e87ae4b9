package cn.tormerio.base.vo;

import android.content.Context;

import cn.tormerio.base.utilities.ConfigUtils;

/**
 * Where the app's server is: the "server" setting of the "appsConfig" preferences, such as
 * http://127.0.0.1:8080 (no address is built in).
 */
public class AppsDataInfo {

	private final String server;

	private AppsDataInfo(Context context) {
		server = (String) ConfigUtils.readConfig(context, "appsConfig", "server", "", 5);
	}

	public static AppsDataInfo getInstance(Context context) {
		return new AppsDataInfo(context);
	}

	public String getServer() {
		return server;
	}
}
