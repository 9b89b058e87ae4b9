/*
 * Tests the orders tab through the OrderPages helpers, using the orders seeded on the server. Each
 * test opens the tab, presses a row's action button or a dialog button, and then checks both the
 * stored order, found through order(id), and the redrawn row. The list helper lays the list out
 * 480 by 4000 pixels so that all rows exist as children for row and clickButton. Server data is
 * edited in place to change what the next request returns.
 */
package cn.tormerio.weishang;

import static cn.tormerio.weishang.ShopTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import cn.tormerio.base.views.AppsRefreshListView;

import com.alibaba.fastjson.JSONArray;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/**
 * My orders, return shipping, refund and status flow, from the orders tab.
 */
@RunWith(RobolectricTestRunner.class)
public class MyOrdersTest extends OrderPages {

	@Test
	public void listsOrdersCancelsOneAndReloadsOnReFresh() {
		openOrders();
		// The first row's texts in display order: order number, status, product, price, quantity,
		// count, total, time and action.
		assertEquals(List.of("订单号：201603010001", "待付款", "玫瑰保湿面膜", "￥39.00", "x2", "共2件商品", "合计：￥78.00",
				"2016-03-01 09:12", "取消订单"), row(0));
		assertTrue(row(1).contains("申请退款"));
		assertTrue(row(2).contains("填写退货物流"));

		clickButton(0);
		assertEquals("确定取消该订单吗？", dialogText());
		clickDialog(R.id.message_dialog_left);
		// The cancelled order leaves the list, so five rows become four and the refund row moves
		// to the top.
		waitFor(() -> list(R.id.order_list).getChildCount() == 4);
		assertEquals(0, order("o1").getIntValue("orderStatus"));
		assertTrue(row(0).contains("申请退款"));

		order("o2").put("orderStatus", 5);
		// A "reFresh" broadcast makes the list reload; order o2 at status 5 then offers 申请退货.
		activity.sendBroadcast(new Intent("reFresh"));
		waitFor(() -> row(0).contains("申请退货"));
	}

	@Test
	public void returnShippingShowsTheOrderAndSendsTheCourier() {
		openOrders();
		clickButton(2);
		waitFor(() -> text(R.id.order_return_detail).length() > 0);
		assertEquals("订单号：201602250003\n纯棉T恤 x1\n玫瑰保湿面膜 x1\n合计：￥98.00", text(R.id.order_return_detail));
		// The surrounding spaces are trimmed before sending, as the stored companyName shows.
		setText(R.id.order_return_company, " 顺丰速运 ");
		setText(R.id.order_return_express_no, "SF1234567");
		activity.findViewById(R.id.order_return_submit).performClick();
		assertEquals("确认提交退货物流信息吗？", dialogText());
		clickDialog(R.id.message_dialog_left);
		waitFor(() -> "提交成功！".equals(ShadowToast.getTextOfLatestToast()));
		// A successful submit pops the return page, leaving one navigation entry.
		assertEquals(1, activity.getNavigation().size());
		assertEquals("顺丰速运", order("o3").getString("companyName"));
		assertEquals("SF1234567", order("o3").getString("expressNo"));
		waitFor(() -> row(2).contains("退货已寄出") && !row(2).contains("填写退货物流"));
	}

	@Test
	public void courierNameIsCheckedBeforeItsNumber() {
		openOrders();
		clickButton(2);
		// A name made only of spaces counts as empty.
		setText(R.id.order_return_company, "  ");
		activity.findViewById(R.id.order_return_submit).performClick();
		assertEquals("请输入快递公司名称", ShadowToast.getTextOfLatestToast());
		setText(R.id.order_return_company, "圆通");
		setText(R.id.order_return_express_no, " ");
		activity.findViewById(R.id.order_return_submit).performClick();
		assertEquals("请输入快递单号", ShadowToast.getTextOfLatestToast());
		// Neither rejected submit changed the order's status 6.
		assertEquals(6, order("o3").getIntValue("orderStatus"));
	}

	@Test
	public void refundAsksThenPostsAndGoesBack() {
		openOrders();
		clickButton(1);
		assertEquals("订单号：201603020002\n退款金额：￥45.50", text(R.id.order_refund_info));
		activity.findViewById(R.id.order_refund_submit).performClick();
		assertEquals("确定申请退款吗？", dialogText());
		clickDialog(R.id.message_dialog_left);
		waitFor(() -> activity.getNavigation().size() == 1);
		// The refund moves the order to status 3, and its row then shows 退款中 in place of the
		// button.
		assertEquals(3, order("o2").getIntValue("orderStatus"));
		waitFor(() -> row(1).contains("退款中") && !row(1).contains("申请退款"));
	}

	@Test
	public void statusFlowLoadsRefreshesAndShowsTheEmptyPage() {
		openOrders();
		// Tapping row 1 (order o2) opens its status flow.
		list(R.id.order_list).performItemClick(list(R.id.order_list).getChildAt(1), 1, 1);
		AppsRefreshListView flow = (AppsRefreshListView) activity.findViewById(R.id.order_flow_list);
		// Two flow steps plus two entries that are not steps; rowText skips the first of those
		// with position + 1.
		waitFor(() -> flow.getAdapter().getCount() == 2 + 2);
		assertEquals("2016-03-02 10:30  待付款", rowText(flow, 0));

		JSONArray steps = order("o2").getJSONArray("flow");
		steps.remove(1);
		// A pull-down reloads the flow, so removing one step leaves one row.
		pull(flow);
		waitFor(() -> flow.getAdapter().getCount() == 1 + 2);

		steps.clear();
		pull(flow);
		View empty = activity.findViewById(R.id.order_flow_empty);
		waitFor(() -> empty.getVisibility() == View.VISIBLE);
		assertEquals("暂无订单状态", ((TextView) empty).getText().toString());
	}

	private static String rowText(AppsRefreshListView flow, int position) {
		return ((TextView) flow.getAdapter().getView(position + 1, null, flow)).getText().toString();
	}

	/** Pulls the list down from its top by 200 pixels. */
	private static void pull(AppsRefreshListView flow) {
		// Down at y 10, move to y 210 and up there make a 200-pixel drag, with event times 0, 10
		// and 20.
		flow.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 10, 10, 0));
		flow.dispatchTouchEvent(MotionEvent.obtain(0, 10, MotionEvent.ACTION_MOVE, 10, 210, 0));
		flow.dispatchTouchEvent(MotionEvent.obtain(0, 20, MotionEvent.ACTION_UP, 10, 210, 0));
	}

	@Test
	public void cancelFailureCodesGiveTheirMessages() {
		// Status 1 makes order o4's button a cancel.
		order("o4").put("orderStatus", 1);
		openOrders();
		String[][] cases = { { "1", "蜂蜜柚子茶,库存不足" }, { "3", "蜂蜜柚子茶,已下架" }, { "5", "蜂蜜柚子茶,已失效" } };
		for (String[] c : cases) {
			// The code stored for product p2 decides the message: 1 stock, 3 delisted, 5 expired,
			// each prefixed with the product name.
			server.data.getJSONObject("products").put("p2", c[0]);
			clickButton(3);
			clickDialog(R.id.message_dialog_left);
			waitFor(() -> c[1].equals(dialogText()));
			clickDialog(R.id.message_dialog_left);
		}
		// Without a code (the order can no longer be cancelled) only a toast is shown.
		order("o4").put("orderStatus", 2);
		clickButton(3);
		clickDialog(R.id.message_dialog_left);
		waitFor(() -> "产品已失效!".equals(ShadowToast.getTextOfLatestToast()));
		// A failed cancel removes nothing, so all five rows remain.
		assertEquals(5, list(R.id.order_list).getChildCount());
	}
}
