/*
 * Shows the order's detail and fields for the return courier and tracking number. onCreate shows
 * the loading dialog and posts the detail request at once, with a RefundDetailResponseHandler
 * given this page. fillOrderDetail writes the text from orderDetail into the view. The submit
 * button's RefundSubmitClickListener and submitRefundInfo lead to a confirm dialog whose
 * RefundSubmitDialogListener receives the page and the dialog. The package-visible fields are how
 * those helpers read the edits, URLs and request.
 */
package cn.tormerio.weishang.weidian.mine.order;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import cn.tormerio.base.AppsNormalFragment;
import cn.tormerio.base.utilities.HttpRequest;
import cn.tormerio.base.views.LoadingDialog;
import cn.tormerio.base.views.LoadingDialogCancelListener;
import cn.tormerio.base.views.MessageDialog;
import cn.tormerio.base.vo.AppsDataInfo;
import cn.tormerio.base.vo.OrderChildBean;
import cn.tormerio.base.vo.OrderDetailBean;
import cn.tormerio.weishang.R;

import java.util.HashMap;
import java.util.Map;

/**
 * 填写退货物流: the order's detail (argument "id"), and the courier and number the goods are sent
 * back with.
 */
public class Mine_SureRefundFragment extends AppsNormalFragment implements LoadingDialogCancelListener {

	/**
	 * Set in onCreate, before any view or helper uses it.
	 */
	Context context;
	EditText companyNameEdit;
	EditText expressNoEdit;
	OrderDetailBean orderDetail;
	/**
	 * The server root plus "/EPlus", kept as the prefix that requestUrl is built on.
	 */
	String baseUrl;
	String requestUrl;
	HttpRequest request;
	private TextView detailView;
	private LoadingDialog loadingDialog;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		context = getActivity();
		request = new HttpRequest(context);
		loadingDialog = new LoadingDialog(context, R.style.loading_dialog, this);
		// Shown before the detail request is posted; onCancelLoadingDialog dismisses it on cancel.
		loadingDialog.show();
		baseUrl = AppsDataInfo.getInstance(context).getServer() + "/EPlus";
		requestUrl = baseUrl + "/appOrder_getAppOrderDetail.action";
		Map<String, String> params = new HashMap<String, String>();
		params.put("id", getArguments().getString("id"));
		params.put("jsoncallback", "appjsoncallback");
		// Posted in onCreate, before the view exists, so the answer may arrive before or after
		// onCreateView.
		request.post(new RefundDetailResponseHandler(this), requestUrl, params);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.order_return_shipping, container, false);
		// fillOrderDetail writes here, so it needs onCreateView to have run as well as orderDetail
		// to be set.
		detailView = (TextView) view.findViewById(R.id.order_return_detail);
		companyNameEdit = (EditText) view.findViewById(R.id.order_return_company);
		expressNoEdit = (EditText) view.findViewById(R.id.order_return_express_no);
		// The button goes through RefundSubmitClickListener rather than posting directly.
		view.findViewById(R.id.order_return_submit).setOnClickListener(new RefundSubmitClickListener(this));
		return view;
	}

	@Override
	public void onResume() {
		super.onResume();
		setTitle("填写退货物流");
		setShowBottomTabbar(false);
	}

	static void fillOrderDetail(Mine_SureRefundFragment fragment) {
		// Builds one line per product under the order number and a total line, e.g. "订单号：N", then
		// "A x2" and "B x1", then "合计：￥T".
		StringBuilder text = new StringBuilder("订单号：" + fragment.orderDetail.getOrderNo());
		for (OrderChildBean product : fragment.orderDetail.getAppProductOrderList()) {
			text.append("\n").append(product.getProductName()).append(" x").append(product.getAmout());
		}
		text.append("\n合计：￥").append(fragment.orderDetail.getTotalPrice());
		// Requires orderDetail to be set before this is called.
		fragment.detailView.setText(text);
	}

	/** Asks before the courier and number are sent. */
	static void submitRefundInfo(Mine_SureRefundFragment fragment) {
		MessageDialog dialog = new MessageDialog(fragment.context, 2);
		dialog.show();
		dialog.setDialogMessage("确认提交退货物流信息吗？");
		dialog.setDialogBtClickinterfaceListen(new RefundSubmitDialogListener(fragment, dialog));
	}

	@Override
	public void onCancelLoadingDialog() {
		loadingDialog.dismiss();
	}
}
