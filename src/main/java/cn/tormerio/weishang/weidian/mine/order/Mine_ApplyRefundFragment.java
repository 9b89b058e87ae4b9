/*
 * Shows the order number and amount from its arguments, and a button whose
 * ApplyRefundClickListener opens a confirm dialog. The refund itself is sent by the static
 * submitRefund, which posts the order id and member id with this page as HttpRequest listener. On
 * a success answer the page pops itself and broadcasts "reFresh", which the orders list registers
 * for. On any other answer it shows the server's reason in a toast.
 */
package cn.tormerio.weishang.weidian.mine.order;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import cn.tormerio.base.AppsNormalFragment;
import cn.tormerio.base.utilities.CommonUtils;
import cn.tormerio.base.utilities.HttpRequest;
import cn.tormerio.base.utilities.HttpRequestListener;
import cn.tormerio.base.vo.AppsDataInfo;
import cn.tormerio.weishang.R;

import org.json.JSONObject;

import java.util.HashMap;
import java.util.Map;

/**
 * 申请退款: the order (arguments "id", "orderNo", "totalPrice") and the button that asks for its
 * money back.
 */
public class Mine_ApplyRefundFragment extends AppsNormalFragment implements HttpRequestListener {

	/**
	 * Set in onCreateView; the click listener, submitRefund and the response handler all read it,
	 * so it must be set before the button can be tapped.
	 */
	Context context;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		context = getActivity();
		View view = inflater.inflate(R.layout.order_refund, container, false);
		((TextView) view.findViewById(R.id.order_refund_info)).setText("订单号：" + getArguments().getString("orderNo")
				+ "\n退款金额：￥" + getArguments().getString("totalPrice"));
		view.findViewById(R.id.order_refund_submit).setOnClickListener(new ApplyRefundClickListener(this));
		return view;
	}

	@Override
	public void onResume() {
		super.onResume();
		// Set on every resume, so the title and hidden tab bar come back when this page is shown
		// again.
		setTitle("申请退款");
		setShowBottomTabbar(false);
	}

	/**
	 * Static and given the page explicitly, so helpers in this package that hold only the page can
	 * send the refund.
	 */
	static void submitRefund(Mine_ApplyRefundFragment fragment) {
		Map<String, String> params = new HashMap<String, String>();
		params.put("orderId", fragment.getArguments().getString("id"));
		params.put("memberId", CommonUtils.getMemBerId(fragment.context));
		// Each request to these actions carries this callback name; the raw answer is passed
		// through CommonUtils before it is read as JSON.
		params.put("jsoncallback", "appjsoncallback");
		new HttpRequest(fragment.context).post(fragment,
				AppsDataInfo.getInstance(fragment.context).getServer() + "/EPlus/appOrder_refundApp.action", params);
	}

	@Override
	public void httpRequestDidFinish(HttpRequest request, String url, String response) {
		JSONObject json = CommonUtils.subStringToJSONObject(response);
		// optString gives "" for a missing key, so any answer without isSuccess "1" goes to the
		// reason toast.
		if ("1".equals(json.optString("isSuccess"))) {
			navigationFragment.pop();
			// The broadcast is sent after the pop, so the orders list that is shown again reloads
			// and picks up the order's new state.
			context.sendBroadcast(new Intent("reFresh"));
		} else {
			Toast.makeText(context, json.optString("reason"), Toast.LENGTH_SHORT).show();
		}
	}

	@Override
	public void httpRequestDidFail(HttpRequest request, String url) {
	}
}
