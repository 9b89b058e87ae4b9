package cn.tormerio.base.vo;

import android.content.Context;

import cn.tormerio.base.utilities.ConfigUtils;

/**
 * The app's id on the server: the "appId" setting of the "appsConfig" preferences.
 */
public class AppsProjectInfo {

	public final String appID;

	private AppsProjectInfo(Context context) {
		appID = (String) ConfigUtils.readConfig(context, "appsConfig", "appId", "", 5);
	}

	public static AppsProjectInfo getInstance(Context context) {
		return new AppsProjectInfo(context);
	}

	public String getAppID() {
		return appID;
	}
}
