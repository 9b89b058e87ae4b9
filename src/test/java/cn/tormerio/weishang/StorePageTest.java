/*
 * Checks the store page of Home_PageFragmentActivity, with a ShopServer started and logged into
 * before each test and stopped after it. It covers the shop name and balance shown, a reload of
 * the name after the branch changes on the server, and the routing of an activity result to its
 * page on the navigation stack.
 */
package cn.tormerio.weishang;

import static cn.tormerio.weishang.ShopTestSupport.texts;
import static cn.tormerio.weishang.ShopTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.content.LocalBroadcastManager;
import android.widget.TextView;

import cn.tormerio.base.AppsRootFragment;
import cn.tormerio.stubs.ShopServer;
import cn.tormerio.weishang.home_page.Home_PageFragmentActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The app opens on the store page with the shop and balance from the server.
 */
@RunWith(RobolectricTestRunner.class)
public class StorePageTest {

	private ShopServer server;
	private Home_PageFragmentActivity activity;

	@Before
	public void setUp() throws Exception {
		server = ShopServer.start();
		ShopTestSupport.login(RuntimeEnvironment.getApplication(), server);
		activity = Robolectric.buildActivity(Home_PageFragmentActivity.class).setup().get();
	}

	@After
	public void tearDown() {
		server.stop();
	}

	private TextView view(int id) {
		return (TextView) activity.findViewById(id);
	}

	@Test
	public void opensOnTheStorePageWithShopAndBalance() {
		waitFor(() -> view(R.id.mine_store_balance).getText().length() > 0);
		assertEquals("小陈的微店", view(R.id.mine_store_name).getText().toString());
		assertEquals("可提现余额 ￥1280.50", view(R.id.mine_store_balance).getText().toString());
		assertTrue(texts(activity.getWindow().getDecorView()).contains("我的店铺"));
	}

	@Test
	public void reloadsWhenTheShopChangesEitherWay() {
		waitFor(() -> view(R.id.mine_store_name).getText().length() > 0);
		// branch() returns the live object inside the server's data, so this put changes what the
		// next request for branch b2001 gets.
		server.branch("b2001").put("branchName", "新店名");
		// Both broadcast routes are tried with the same action: LocalBroadcastManager here, and a
		// system broadcast through the activity below. Each is expected to reload the name.
		LocalBroadcastManager.getInstance(activity).sendBroadcast(new Intent("MineStore_FitmentFragment"));
		waitFor(() -> "新店名".equals(view(R.id.mine_store_name).getText().toString()));

		server.branch("b2001").put("branchName", "第三个名字");
		activity.sendBroadcast(new Intent("MineStore_FitmentFragment"));
		waitFor(() -> "第三个名字".equals(view(R.id.mine_store_name).getText().toString()));
	}

	@Test
	public void activityResultsReachThePageOfTheirTag() {
		final int[] got = new int[2];
		AppsRootFragment page = new AppsRootFragment() {
			@Override
			public void onActivityResult(int requestCode, int resultCode, Intent data) {
				got[0] = requestCode;
				got[1] = resultCode;
			}
		};
		activity.getNavigation().pushNext(page, true);
		int tag = Integer.parseInt(page.getUniqueTag());
		// The request code is the page's unique tag times 10 plus a page code, and the page is
		// expected to receive only the page code. For tag 7 that is 72, handed back as 2.
		activity.startActivityForResult(new Intent(Intent.ACTION_GET_CONTENT), tag * 10 + 2);
		shadowOf(activity).receiveResult(new Intent(Intent.ACTION_GET_CONTENT),
				Activity.RESULT_OK, new Intent());
		assertEquals(2, got[0]);
		assertEquals(Activity.RESULT_OK, got[1]);

		// Popping the pushed page is expected to leave just the page the activity started with.
		activity.getNavigation().pop();
		assertEquals(1, activity.getNavigation().size());
	}
}
