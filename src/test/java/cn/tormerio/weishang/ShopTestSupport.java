/*
 * Prepares and inspects a Robolectric run of the app against a local ShopServer. login copies the
 * server URL, app id, member, branch name, withdrawal-password flag and token into the app's saved
 * config, so tests call it before building an activity. waitFor pumps the main looper until an
 * asynchronous condition holds, and texts flattens the visible text of a view tree depth-first for
 * assertions.
 */
package cn.tormerio.weishang;

import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import cn.tormerio.base.utilities.ConfigUtils;
import cn.tormerio.stubs.ShopServer;

import com.alibaba.fastjson.JSONObject;

import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

/**
 * Points the app at the shop server stand-in and logs its member in, as the start does.
 */
public final class ShopTestSupport {

	public static final String MEMBER_ID = "m1001";

	private ShopTestSupport() {
	}

	public static void login(Context context, ShopServer server) {
		// Null if MEMBER_ID is missing from the members data; the method then fails at the
		// branchInfoId line, after the first three entries are already saved.
		JSONObject member = server.member(MEMBER_ID);
		ConfigUtils.saveConfig(context, "appsConfig", "server", server.url(), 5, true);
		ConfigUtils.saveConfig(context, "appsConfig", "appId", server.data.getString("appId"), 5, true);
		ConfigUtils.saveConfig(context, "loginFile", "memberId", MEMBER_ID, 5, true);
		ConfigUtils.saveConfig(context, "loginFile", "branchInfoId", member.getString("branchInfoId"), 5, true);
		ConfigUtils.saveConfig(context, "loginFile", "BrandInfoName",
				server.branch(member.getString("branchInfoId")).getString("branchName"), 5, true);
		ConfigUtils.saveConfig(context, "loginFile", "member", member.toJSONString(), 5, true);
		// Saved as "1" when drawMoneyPasswords holds an entry for the member, else "0"; removing
		// that entry before login gives "0".
		ConfigUtils.saveConfig(context, "loginFile", "isSetDrawMoney",
				server.data.getJSONObject("drawMoneyPasswords").containsKey(MEMBER_ID) ? "1" : "0", 5, true);
		ConfigUtils.saveConfig(context, "tokenFile", "token", member.getString("token"), 5, true);
	}

	/** Runs the main looper until the condition holds (10 s at most). */
	public static void waitFor(BooleanSupplier condition) {
		// The deadline is wall-clock time, not looper time. idle() runs only tasks already posted,
		// while the ShopServer answers on its own threads, so the loop sleeps between checks to
		// let results arrive.
		long end = System.currentTimeMillis() + 10000;
		while (true) {
			shadowOf(Looper.getMainLooper()).idle();
			if (condition.getAsBoolean()) {
				return;
			}
			if (System.currentTimeMillis() > end) {
				throw new AssertionError("condition not met in 10 s");
			}
			try {
				Thread.sleep(20);
			} catch (InterruptedException e) {
				throw new AssertionError(e);
			}
		}
	}

	/** The texts of the shown TextViews under the view, in order. */
	public static List<String> texts(View view) {
		List<String> texts = new ArrayList<String>();
		collect(view, texts);
		return texts;
	}

	private static void collect(View view, List<String> texts) {
		// A hidden (INVISIBLE or GONE) view is skipped with its whole subtree, even where its
		// children are VISIBLE.
		if (view.getVisibility() != View.VISIBLE) {
			return;
		}
		if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
			texts.add(((TextView) view).getText().toString());
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				collect(((ViewGroup) view).getChildAt(i), texts);
			}
		}
	}
}
