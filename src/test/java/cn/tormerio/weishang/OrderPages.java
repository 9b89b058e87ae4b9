package cn.tormerio.weishang;

import static cn.tormerio.weishang.ShopTestSupport.texts;
import static cn.tormerio.weishang.ShopTestSupport.waitFor;

import android.app.Dialog;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import cn.tormerio.base.views.MessageDialog;
import cn.tormerio.stubs.ShopServer;
import cn.tormerio.weishang.home_page.Home_PageFragmentActivity;

import com.alibaba.fastjson.JSONObject;

import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/**
 * The app on the orders tab against the shop server stand-in, and what the order tests look at.
 */
abstract class OrderPages {

	ShopServer server;
	Home_PageFragmentActivity activity;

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

	/** Opens the orders tab and waits for its five rows. */
	void openOrders() {
		activity.findViewById(R.id.home_tab_orders).performClick();
		waitFor(() -> list(R.id.order_list).getChildCount() == 5);
	}

	/** The list, laid out tall enough to hold all its rows. */
	ListView list(int id) {
		ListView list = (ListView) activity.findViewById(id);
		list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
				View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
		list.layout(0, 0, 480, 4000);
		return list;
	}

	List<String> row(int position) {
		return texts(list(R.id.order_list).getChildAt(position));
	}

	/** Taps the action button of the order at the position. */
	void clickButton(int position) {
		list(R.id.order_list).getChildAt(position).findViewById(R.id.order_action).performClick();
	}

	JSONObject order(String id) {
		for (Object o : server.data.getJSONArray("orders")) {
			if (((JSONObject) o).getString("orderId").equals(id)) {
				return (JSONObject) o;
			}
		}
		throw new AssertionError(id);
	}

	/** The message of the shown MessageDialog, or "" while another dialog is on top. */
	String dialogText() {
		Dialog dialog = ShadowDialog.getLatestDialog();
		return dialog instanceof MessageDialog
				? ((TextView) dialog.findViewById(R.id.message_dialog_text)).getText().toString() : "";
	}

	void clickDialog(int button) {
		ShadowDialog.getLatestDialog().findViewById(button).performClick();
	}

	String text(int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}

	void setText(int id, String text) {
		((TextView) activity.findViewById(id)).setText(text);
	}
}
