/*
 * Shows the status steps of the order in its "id" argument in an AppsRefreshListView. onCreateView
 * builds an inline adapter over orderStatusList, shows the loading dialog and calls onRefresh.
 * onRefresh posts the flow request with an OrderManageResponseHandler that is given this page.
 * Pulling the list down calls onRefresh again. IsListViewEmpty redraws the rows and, after an
 * answer, installs the empty view. The list is one page, because loading more is switched off and
 * onLoadMore does nothing.
 */
package cn.tormerio.weishang.weidian.mine.order;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import cn.tormerio.base.AppsListAdapter;
import cn.tormerio.base.AppsNormalFragment;
import cn.tormerio.base.utilities.HttpRequest;
import cn.tormerio.base.views.AppsEmptyView;
import cn.tormerio.base.views.AppsRefreshListView;
import cn.tormerio.base.views.LoadingDialog;
import cn.tormerio.base.views.LoadingDialogCancelListener;
import cn.tormerio.base.vo.AppsDataInfo;
import cn.tormerio.base.vo.OrderStatus;
import cn.tormerio.weishang.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 订单状态: the status flow of one order (argument "id"), refreshed by pulling the list down.
 */
public class Mine_OrderManageFlowFragment extends AppsNormalFragment implements LoadingDialogCancelListener,
		AppsRefreshListView.RefreshListener {

	/**
	 * These three are package-visible, so the response handler in this package can reach the list,
	 * the adapter and the backing list.
	 */
	AppsRefreshListView listView;
	AppsListAdapter<OrderStatus> adapter;
	List<OrderStatus> orderStatusList = new ArrayList<OrderStatus>();
	private AppsEmptyView emptyView;
	private LoadingDialog loadingDialog;
	private HttpRequest httpRequest;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		final Context context = getActivity();
		View view = inflater.inflate(R.layout.order_flow, container, false);
		listView = (AppsRefreshListView) view.findViewById(R.id.order_flow_list);
		emptyView = (AppsEmptyView) view.findViewById(R.id.order_flow_empty);
		// Each row is a plain TextView created in code; a recycled row is cast back to TextView,
		// which holds because this adapter creates every row it returns.
		adapter = new AppsListAdapter<OrderStatus>(orderStatusList, context, listView) {
			@Override
			public View getView(int position, View convertView, ViewGroup parent) {
				TextView row = convertView == null ? new TextView(context) : (TextView) convertView;
				// setPadding takes raw pixels, so the padding does not scale with screen density.
				row.setPadding(24, 24, 24, 24);
				row.setText(list.get(position).getCreateTime() + "  " + list.get(position).getStatusName());
				return row;
			}
		};
		listView.setAdapter(adapter);
		// Off because the server returns the whole flow in one answer and there are no further
		// pages to load.
		listView.setPullLoadEnable(false);
		listView.setRefreshListener(this);
		httpRequest = new HttpRequest(context);
		loadingDialog = new LoadingDialog(context, R.style.loading_dialog, this);
		// Shown before the first request; onCancelLoadingDialog dismisses it when the user
		// cancels.
		loadingDialog.show();
		// Calling onRefresh directly runs the same request a pull-down does, so the first load and
		// later refreshes share one path.
		onRefresh();
		return view;
	}

	@Override
	public void onResume() {
		super.onResume();
		setTitle("订单状态");
		setShowBottomTabbar(false);
	}

	/** After an answer, an empty list shows the empty page; a failed request leaves the page as it is. */
	void IsListViewEmpty(boolean answered) {
		// Redraws in both cases, so whatever is in orderStatusList at that moment is shown.
		adapter.notifyDataSetChanged();
		if (answered) {
			emptyView.setEmptyContentShow("暂无订单状态");
			listView.setEmptyView(emptyView);
		}
	}

	@Override
	public void onRefresh() {
		Map<String, String> params = new HashMap<String, String>();
		// Requires the "id" argument, which the orders page puts in through open.
		params.put("orderId", getArguments().getString("id"));
		params.put("jsoncallback", "appjsoncallback");
		// A new handler is made for each request, and each one is given this page.
		httpRequest.post(new OrderManageResponseHandler(this),
				AppsDataInfo.getInstance(getActivity()).getServer() + "/EPlus/appOrder_getAppOrderFlow.action", params);
	}

	@Override
	public void onLoadMore() {
	}

	@Override
	public void onCancelLoadingDialog() {
		loadingDialog.dismiss();
	}
}
