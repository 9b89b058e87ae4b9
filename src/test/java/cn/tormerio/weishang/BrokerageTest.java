/*
 * Tests the brokerage detail opened from the store page against the sale records the server holds
 * under key b2001. setUp starts the server, logs in, builds the home activity and waits for the
 * store balance, so every test starts on a loaded store page; tearDown stops the server.
 * openDetail has to run before shownOrders because it sets the list field. seededOrders works out
 * from server.data which orders a range should list, Drawn records what a chart view paints, and
 * chooseRange drives the range dialog.
 */
package cn.tormerio.weishang;

import static cn.tormerio.weishang.ShopTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import cn.tormerio.base.vo.SaleRecordInfo;
import cn.tormerio.stubs.ShopServer;
import cn.tormerio.weishang.home_page.Home_PageFragmentActivity;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.math.BigDecimal;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/**
 * The brokerage detail opened from the store page, its range dialog and its two charts.
 */
@RunWith(RobolectricTestRunner.class)
public class BrokerageTest {

	private ShopServer server;
	private Home_PageFragmentActivity activity;
	/**
	 * Set by openDetail and null before it.
	 */
	private ListView list;

	@Before
	public void setUp() throws Exception {
		server = ShopServer.start();
		ShopTestSupport.login(RuntimeEnvironment.getApplication(), server);
		activity = Robolectric.buildActivity(Home_PageFragmentActivity.class).setup().get();
		// A non-empty balance shows that the store page's data has arrived.
		waitFor(() -> ((TextView) activity.findViewById(R.id.mine_store_balance)).getText().length() > 0);
	}

	@After
	public void tearDown() {
		server.stop();
	}

	private void openDetail() {
		activity.findViewById(R.id.mine_store_brokerage).performClick();
		list = (ListView) activity.findViewById(R.id.lstv);
		// Waits for either more than one adapter entry or the empty view, so a month with records
		// and one without both end the wait.
		waitFor(() -> list.getAdapter().getCount() > 1 || activity.findViewById(R.id.empty).isShown());
	}

	/** Picks a range in the range dialog and waits for the records of the new range. */
	private void chooseRange(String label) {
		activity.findViewById(R.id.range_choose_layout).performClick();
		Dialog dialog = ShadowDialog.getLatestDialog();
		click(dialog.getWindow().getDecorView(), label);
		// Choosing a label closes the dialog at once. The next wait then covers any dialog shown
		// afterwards, so the new range's records are loaded before this returns.
		assertFalse(dialog.isShowing());
		waitFor(() -> !ShadowDialog.getLatestDialog().isShowing());
	}

	/**
	 * Depth-first search for a TextView whose text matches exactly. A view that is not a ViewGroup
	 * skips the loop. A match whose performClick returns false does not stop the search, so later
	 * siblings are still tried.
	 */
	private static boolean click(View view, String text) {
		if (view instanceof TextView && text.equals(((TextView) view).getText().toString())) {
			return view.performClick();
		}
		for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
			if (click(((ViewGroup) view).getChildAt(i), text)) {
				return true;
			}
		}
		return false;
	}

	private List<String> shownOrders() {
		List<String> orders = new ArrayList<String>();
		// Starts after the header views, so every index is a SaleRecordInfo item.
		for (int i = list.getHeaderViewsCount(); i < list.getAdapter().getCount(); i++) {
			orders.add(((SaleRecordInfo) list.getAdapter().getItem(i)).getOrderNo());
		}
		return orders;
	}

	/** The seeded order numbers dated from the given day on (the seed is oldest first). */
	private List<String> seededOrders(LocalDate from) {
		List<String> orders = new ArrayList<String>();
		JSONArray records = server.data.getJSONObject("saleRecords").getJSONArray("b2001");
		for (int i = 0; i < records.size(); i++) {
			// A record's date is today minus daysAgo, and it is kept unless it falls before from.
			// From the first of the month, daysAgo 0 is always kept; from today, only daysAgo 0 is
			// kept.
			if (!LocalDate.now().minusDays(records.getJSONObject(i).getIntValue("daysAgo")).isBefore(from)) {
				orders.add(records.getJSONObject(i).getString("orderNo"));
			}
		}
		return orders;
	}

	/** What a chart draws: its labels, its points (line) and its bars. */
	static class Drawn extends Canvas {
		final List<String> labels = new ArrayList<String>();
		int points;
		int bars;

		Drawn(View chart) {
			// Drawing happens in the constructor, so the counts are complete as soon as the object
			// exists.
			chart.draw(this);
		}

		@Override
		public void drawText(String text, float x, float y, Paint paint) {
			labels.add(text);
		}

		@Override
		public void drawCircle(float cx, float cy, float radius, Paint paint) {
			points++;
		}

		@Override
		public void drawRect(float left, float top, float right, float bottom, Paint paint) {
			bars++;
		}
	}

	@Test
	public void detailShowsTheMonthAndReloadsForAChosenRange() {
		openDetail();
		List<String> month = seededOrders(LocalDate.now().withDayOfMonth(1));
		assertEquals(month, shownOrders());
		BigDecimal monthMoney = BigDecimal.ZERO;
		for (int i = list.getHeaderViewsCount(); i < list.getAdapter().getCount(); i++) {
			monthMoney = monthMoney.add(new BigDecimal(((SaleRecordInfo) list.getAdapter().getItem(i)).getChannelMoney()));
		}
		// The expected total is the sum of channelMoney scaled to two decimals with a ￥ prefix;
		// for example 12.5 + 3 shows as ￥15.50.
		assertEquals("￥" + monthMoney.setScale(2), ((TextView) activity.findViewById(R.id.money)).getText().toString());
		Drawn line = new Drawn(activity.findViewById(R.id.lineChart));
		Drawn bars = new Drawn(activity.findViewById(R.id.barChart));
		assertEquals(month.size(), line.points);
		// Each record gives one line point and one bar.
		assertEquals(month.size(), bars.bars);
		LocalDate today = LocalDate.now();
		// The last label is today as month.day with two digits each, so the 3rd of March gives
		// "03.03".
		String todayLabel = String.format("%02d.%02d", today.getMonthValue(), today.getDayOfMonth());
		assertEquals(todayLabel, line.labels.get(line.labels.size() - 1));
		assertEquals(line.labels, bars.labels);

		// 取消 only closes the dialog.
		chooseRange("取消");
		assertEquals("本月", ((TextView) activity.findViewById(R.id.total)).getText().toString());
		// Cancelling keeps the 本月 range and its records.
		assertEquals(month, shownOrders());

		chooseRange("最近1天");
		waitFor(() -> shownOrders().equals(seededOrders(LocalDate.now())));
		assertEquals("最近1天", ((TextView) activity.findViewById(R.id.total)).getText().toString());
		assertEquals(2, new Drawn(activity.findViewById(R.id.lineChart)).points);

		// With no records left, the next range has to show the empty page.
		server.data.getJSONObject("saleRecords").put("b2001", new JSONArray());
		chooseRange("最近3天");
		TextView empty = (TextView) activity.findViewById(R.id.empty);
		waitFor(empty::isShown);
		assertEquals("暂无数据", empty.getText().toString());
		assertTrue(shownOrders().isEmpty());
	}

	@Test
	public void chartsGetOnePointPerRecordAndWidenPastSix() {
		JSONArray records = new JSONArray();
		for (int i = 0; i < 12; i++) {
			// Twelve records all dated today; the first has an empty channelMoney and the others
			// are 1.5 to 11.5.
			records.add(JSONObject.parseObject("{\"orderNo\":\"T" + i + "\",\"daysAgo\":0,\"channelMoney\":\""
					+ (i == 0 ? "" : i + ".5") + "\"}"));
		}
		server.data.getJSONObject("saleRecords").put("b2001", records);
		openDetail();
		View line = activity.findViewById(R.id.lineChart);
		int screen = activity.getResources().getDisplayMetrics().widthPixels;
		// With twelve records, both charts are laid out at twice the screen width.
		assertEquals(2 * screen, line.getLayoutParams().width);
		assertEquals(2 * screen, activity.findViewById(R.id.barChart).getLayoutParams().width);
		Drawn drawn = new Drawn(line);
		// The record with empty money still gets a point and a label.
		assertEquals(12, drawn.points);
		assertEquals(12, drawn.labels.size());
	}
}
