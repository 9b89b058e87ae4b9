/*
 * Data flows like this. onCreate registers the refresh receiver and posts the list request with
 * this page as listener, and httpRequestDidFinish parses the answer into a new orderList and hands
 * it to the adapter. The adapter's callback is this page, and sure_or_tui turns an action text
 * into a cancel dialog or a pushed page. cancelOrder, refreshOrders and removeOrderItem are static
 * helpers that take the page explicitly, and the cancel answer goes to OrderActionResponseHandler
 * with the row's position. Every pushed page gets its order through open's arguments.
 */
package cn.tormerio.weishang.weidian.mine.order;

import android.content.Context;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import cn.tormerio.base.AppsNormalFragment;
import cn.tormerio.base.utilities.CommonUtils;
import cn.tormerio.base.utilities.HttpRequest;
import cn.tormerio.base.utilities.HttpRequestListener;
import cn.tormerio.base.views.LoadingDialog;
import cn.tormerio.base.views.LoadingDialogCancelListener;
import cn.tormerio.base.views.MessageDialog;
import cn.tormerio.base.vo.AppsDataInfo;
import cn.tormerio.base.vo.OrderBean;
import cn.tormerio.weishang.R;

import com.alibaba.fastjson.JSON;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 我的订单: the member's orders. Each order's button offers the action its info names; tapping an
 * order opens its status flow. A "reFresh" broadcast reloads the list.
 */
public class Mine_MyOrderFragment extends AppsNormalFragment implements SureOrTuiCallback, HttpRequestListener,
		LoadingDialogCancelListener, AdapterView.OnItemClickListener {

	Context context;
	/**
	 * Replaced by a new list on each list answer. adapter.setCount is what hands the current list
	 * to the adapter, so other code must read it here rather than keep an older reference.
	 */
	List<OrderBean> orderList = new ArrayList<OrderBean>();
	private Mine_MyOrderAdapter adapter;
	private HttpRequest httpRequest;
	private LoadingDialog loadingDialog;
	/**
	 * Registered in onCreate and unregistered in onDestroy; the two calls must stay paired on the
	 * same context.
	 */
	private OrderRefreshReceiver refreshReceiver;
	private String listUrl;
	private String cancelUrl;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		context = getActivity();
		httpRequest = new HttpRequest(context);
		loadingDialog = new LoadingDialog(context, R.style.loading_dialog, this);
		// The list and cancel actions share this server root; the refund pages build the same
		// prefix on their own.
		String baseUrl = AppsDataInfo.getInstance(context).getServer() + "/EPlus";
		listUrl = baseUrl + "/appOrder_getAppOrderList.action";
		cancelUrl = baseUrl + "/appOrder_cancelAppOrder.action";
		refreshReceiver = new OrderRefreshReceiver(this);
		// The action string must match the one the refund page broadcasts, or a finished refund
		// will not reload the list.
		context.registerReceiver(refreshReceiver, new IntentFilter("reFresh"));
		// Runs before onCreateView, so the request is in flight while the view is built; the
		// adapter is created later, in onCreateView.
		refreshOrders(this);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		ListView listView = (ListView) inflater.inflate(R.layout.order_list, container, false);
		adapter = new Mine_MyOrderAdapter(orderList, context, listView);
		adapter.callback = this;
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(this);
		return listView;
	}

	@Override
	public void onResume() {
		super.onResume();
		setTitle(context.getString(R.string.tab_orders));
		showNavigationBar(true);
		setShowBottomTabbar(true);
	}

	@Override
	public void onDestroy() {
		// Unregisters before super, while context still refers to the activity it was registered
		// on.
		context.unregisterReceiver(refreshReceiver);
		super.onDestroy();
	}

	/**
	 * Posted with the page as listener, so its answer arrives in httpRequestDidFinish; no loading
	 * dialog is shown for it.
	 */
	static void refreshOrders(Mine_MyOrderFragment fragment) {
		Map<String, String> params = new HashMap<String, String>();
		params.put("memberId", CommonUtils.getMemBerId(fragment.context));
		params.put("jsoncallback", "appjsoncallback");
		fragment.httpRequest.post(fragment, fragment.listUrl, params);
	}

	/**
	 * The position is an index into orderList at the time of the call, and the same index is given
	 * to the response handler.
	 */
	static void cancelOrder(Mine_MyOrderFragment fragment, int position) {
		fragment.loadingDialog.show();
		Map<String, String> params = new HashMap<String, String>();
		// The server gets the order's id, not its displayed order number.
		params.put("orderId", fragment.orderList.get(position).getId());
		params.put("memberId", CommonUtils.getMemBerId(fragment.context));
		params.put("jsoncallback", "appjsoncallback");
		// This request has its own handler, so httpRequestDidFinish only ever receives list
		// answers.
		fragment.httpRequest.post(new OrderActionResponseHandler(fragment, position), fragment.cancelUrl, params);
	}

	/**
	 * Removes the row from the list, then setCount redraws the adapter with the shortened list.
	 */
	static void removeOrderItem(Mine_MyOrderFragment fragment, int position) {
		fragment.orderList.remove(position);
		fragment.adapter.setCount(fragment.orderList);
	}

	@Override
	public void sure_or_tui(int position, String info) {
		// Matches the exact button text; a text outside these four does nothing.
		if ("取消订单".equals(info)) {
			MessageDialog dialog = new MessageDialog(context, 2);
			dialog.show();
			dialog.setDialogMessage("确定取消该订单吗？");
			dialog.setDialogBtClickinterfaceListen(new OrderCancelDialogListener(this, dialog, position));
		} else if ("申请退款".equals(info)) {
			open(new Mine_ApplyRefundFragment(), position);
		} else if ("申请退货".equals(info)) {
			open(new Mine_ApplyRefundGoodsFragment(), position);
		} else if ("填写退货物流".equals(info)) {
			open(new Mine_SureRefundFragment(), position);
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// A tap on the row itself, not its button, always opens the status flow.
		open(new Mine_OrderManageFlowFragment(), position);
	}

	/** Shows the page for the order at the position, its id given as "id". */
	private void open(Fragment page, int position) {
		OrderBean order = orderList.get(position);
		Bundle args = new Bundle();
		args.putString("id", order.getId());
		// Only the refund page reads orderNo and totalPrice; the status and return-shipping pages
		// use just "id".
		args.putString("orderNo", order.getOrderNo());
		args.putString("totalPrice", order.getTotalPrice());
		page.setArguments(args);
		navigationFragment.pushNext(page, true);
	}

	@Override
	public void onCancelLoadingDialog() {
		loadingDialog.dismiss();
	}

	@Override
	public void httpRequestDidFinish(HttpRequest request, String url, String response) {
		// An empty or null answer keeps the current list and rows.
		if (!TextUtils.isEmpty(response)) {
			// CommonUtils.subString trims the raw answer before fastjson reads it as an array of
			// orders.
			orderList = JSON.parseArray(CommonUtils.subString(response), OrderBean.class);
			adapter.setCount(orderList);
		}
	}

	@Override
	public void httpRequestDidFail(HttpRequest request, String url) {
	}
}
