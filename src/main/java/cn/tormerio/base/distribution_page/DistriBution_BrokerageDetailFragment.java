/*
 * Shows a channel commission detail screen: a header holding this month's amount and a line chart
 * and bar chart, above a list of sale records. onCreate reads the BroKerageBean argument and
 * defaults the search range to the last of timeOptions. onCreateView puts the header into the
 * ListView. onResume either rebinds the stored saleRecords or calls loadSaleRecords, which posts
 * to the server with this fragment as the listener. httpRequestDidFinish turns dataList into
 * saleRecords, the adapter contents and the chart labels and values, sizes both charts and
 * switches the empty view. Both callbacks dismiss the loading dialog.
 */
package cn.tormerio.base.distribution_page;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import cn.tormerio.base.AppsNormalFragment;
import cn.tormerio.base.R;
import cn.tormerio.base.distribution_adapter.DistriBution_BrokerageDetailAdapter;
import cn.tormerio.base.utilities.AppUtils;
import cn.tormerio.base.utilities.CommonUtils;
import cn.tormerio.base.utilities.DensityUtil;
import cn.tormerio.base.utilities.HttpRequest;
import cn.tormerio.base.utilities.HttpRequestListener;
import cn.tormerio.base.views.AppsEmptyView;
import cn.tormerio.base.views.ItemsDialog;
import cn.tormerio.base.views.LineChart03View_left;
import cn.tormerio.base.views.LoadingDialog;
import cn.tormerio.base.views.LoadingDialogCancelListener;
import cn.tormerio.base.views.MultiAxisChart03View;
import cn.tormerio.base.vo.AppsDataInfo;
import cn.tormerio.base.vo.SaleRecordInfo;
import cn.tormerio.base.vo.nh.BroKerageBean;

import com.alibaba.fastjson.JSON;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

/**
 * 渠道佣金-->明细Fragment
 */
@SuppressLint("ValidFragment")
public class DistriBution_BrokerageDetailFragment extends AppsNormalFragment implements View.OnClickListener,
		HttpRequestListener, LoadingDialogCancelListener {
	// 上下文
	private FragmentActivity activity;
	// 头部折线图
	private LineChart03View_left lineChart;
	// 头部柱状图
	private MultiAxisChart03View barChart;
	// 数据的listView
	private ListView listView;
	// 数据适配器
	private DistriBution_BrokerageDetailAdapter adapter;
	// 切换时间弹出的窗
	ItemsDialog rangeDialog;
	// 服务器地址
	private String serverUrl;
	// 网络请求基类
	private HttpRequest httpRequest;
	// 请求url
	private String requestUrl;
	// 进度条
	private LoadingDialog loadingDialog;
	// 数据为空的时候的页面
	private AppsEmptyView emptyView;
	// 销售记录数据
	private List<SaleRecordInfo> saleRecords;

	/**
	 * Bean passed in under the "bean" argument; it can be null, so the header amount is set only
	 * when it is present.
	 */
	private BroKerageBean brokerage;

	// 头部月金额显示
	private TextView moneyView;
	// 切换时间的选项
	String[] timeOptions;
	/**
	 * Sent as the searchTime request parameter and always one of timeOptions; it starts at index
	 * 3.
	 */
	String searchTime;

	private TextView titleLabel;
	private LinearLayout rangeLayout;
	TextView totalView;
	private TextView headerTitle;
	/**
	 * Dialog item labels: the first four line up by index with timeOptions, and the fifth is the
	 * cancel item, which has no matching time option.
	 */
	String[] rangeLabels;

	/**
	 * 初始化数据
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		activity = getActivity();
		serverUrl = AppsDataInfo.getInstance(activity).getServer();
		loadingDialog = new LoadingDialog(activity, R.style.loading_dialog, this);
		timeOptions = new String[] { "1days", "3days", "theweek", "themonth" };
		rangeLabels = new String[] { "最近1天", "最近3天", "本周", "本月", "取消" };
		searchTime = timeOptions[3];

		// getArguments() is dereferenced directly, so this fragment must be created with a Bundle
		// of arguments.
		brokerage = (BroKerageBean) getArguments().getSerializable("bean");
		// Starts empty so that the size check in onResume sends the first request.
		saleRecords = new ArrayList<SaleRecordInfo>();
	}

	/**
	 * 设置布局界面
	 */
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

		// 主布局
		View view = inflater.inflate(R.layout.distribution_brokerage_detail, container,
				false);
		// 头部布局
		View headerView = activity.getLayoutInflater().inflate(
				R.layout.distribution_brokerage_detail_header, null);
		// The charts, range chooser and labels live in the header view, not in the main layout.
		lineChart = (LineChart03View_left) headerView.findViewById(R.id.lineChart);
		// 空页面
		emptyView = (AppsEmptyView) view.findViewById(R.id.empty);
		barChart = (MultiAxisChart03View) headerView.findViewById(R.id.barChart);
		// 列表
		listView = (ListView) view.findViewById(R.id.lstv);
		rangeLayout = (LinearLayout) headerView.findViewById(R.id.range_choose_layout);
		totalView = (TextView) headerView.findViewById(R.id.total);
		moneyView = (TextView) headerView.findViewById(R.id.money);
		titleLabel = (TextView) headerView.findViewById(R.id.chart_title);
		headerTitle = (TextView) headerView
				.findViewById(R.id.title_view);
		rangeLayout.setOnClickListener(this);
		headerTitle.setText("渠道佣金");
		titleLabel.setText("渠道佣金");

		// The header is added before setAdapter, the order older ListView versions require for
		// header views.
		listView.addHeaderView(headerView);

		// Listview adapter
		adapter = new DistriBution_BrokerageDetailAdapter(saleRecords, activity, listView);
		listView.setAdapter(adapter);

		// The amount appears only when the month channel money is non-empty.
		if (brokerage != null && !TextUtils.isEmpty(brokerage.getMonthChannelMoney())) {
			// 本月渠道佣金显示
			moneyView.setText("￥" + CommonUtils.getDoubleDigit(brokerage.getMonthChannelMoney()));
		}
		// set empty
		listView.setEmptyView(emptyView);
		// Kept hidden until a response arrives; httpRequestDidFinish decides whether to show it.
		emptyView.setVisibility(View.GONE);

		return view;

	}

	/**
	 * 摧毁视图
	 */
	@Override
	public void onDestroyView() {
		super.onDestroyView();
	}

	/**
	 * 设置标题
	 */
	@Override
	public void onResume() {
		super.onResume();
		this.setTitle("渠道佣金");
		this.showNavigationBar(true);
		// Records from an earlier load are rebound when the fragment resumes, for example on
		// returning to it; a null or empty list triggers a new request instead.
		if (this.saleRecords != null && this.saleRecords.size() > 0) {
			adapter.setCount(this.saleRecords);
		} else {
			this.loadSaleRecords();
		}
	}

	/**
	 * 加载销售记录明细
	 */
	final void loadSaleRecords() {
		if (this.httpRequest == null) {
			this.httpRequest = new HttpRequest(activity);
		}
		Map<String, String> params = new HashMap<String, String>();
		params.put("jsoncallback", "apps123callback");
		params.put("branchInfoId", CommonUtils.getBrandInfoId(activity));
		params.put("searchTime", searchTime);
		params.put("type", "channelCommission");
		StringBuffer sb = new StringBuffer();
		sb.append(serverUrl).append("/EPlus/branch_getSaleRecordByBranchInfo.action");
		// Stored so that httpRequestDidFinish can recognise the response to this request.
		requestUrl = sb.toString();
		if (loadingDialog != null) {
			loadingDialog.show(AppUtils.getString(activity, R.string.loading));
		}
		// The result comes back through httpRequestDidFinish or httpRequestDidFail on this
		// fragment.
		httpRequest.post(this, requestUrl, params);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// 切换时间
		case R.id.range_choose_layout:
			// The dialog and its RangeItemListener are created once; the items are reset and the
			// dialog is shown on every click.
			if (rangeDialog == null) {
				rangeDialog = new ItemsDialog(activity);
				rangeDialog.show();
				rangeDialog
						.setDialogItemsBtClickinterfaceListen(new RangeItemListener(this));
			}
			rangeDialog.setItems(rangeLabels);
			rangeDialog.show();
			break;
		}
	}

	/**
	 * 对http请求的返回 成功进行处理
	 */
	@Override
	public void httpRequestDidFinish(HttpRequest request, String url, String response) {
		if (!TextUtils.isEmpty(response)) {
			// == compares String references, not their contents.
			if (url == requestUrl) {
				try {
					JSONObject dataObject = CommonUtils.subStringToJSONObject(response);
					if (dataObject != null) {
						if (dataObject.has("dataList") && dataObject.get("dataList") != null) {
							saleRecords = JSON.parseArray(dataObject.get("dataList")
									.toString(), SaleRecordInfo.class);
							adapter.setCount(this.saleRecords);
							List<SaleRecordInfo> data = saleRecords;
							List<String> labels = new ArrayList<String>();
							List<Double> values = new ArrayList<Double>();
							// Each record adds exactly one value and one label, so the two chart
							// lists always have the same length.
							for (int i = 0; i < (data == null ? 0 : data.size()); i++) {
								if (data == null || data.size() <= 0 || data.get(i) == null
										|| TextUtils.isEmpty(data.get(i).getChannelMoney())) {
									// A null record, or a missing or non-numeric channelMoney, is
									// plotted as 0.
									values.add(0.0);
								} else {
									try {
										values.add(Double.parseDouble(data.get(i)
												.getChannelMoney()));
									} catch (NumberFormatException e) {
										e.printStackTrace();
										values.add(0.00);
									}
								}
								if (data == null || data.size() <= 0 || data.get(i) == null
										|| TextUtils.isEmpty(data.get(i).getOrderTime())) {
									labels.add("0.0");
								} else {
									try {
										String date[] = data.get(i).getOrderTime()
												.split("-");
										// orderTime is split on "-", so a value shaped like
										// YYYY-MM-DD gives the label "MM.DD". Anything after the
										// day, such as a time, stays in the label, and fewer than
										// three parts throws and falls back to "0.0".
										labels.add(date[1] + "." + date[2]);
									} catch (Exception e) {
										e.printStackTrace();
										labels.add("0.0");
									}
								}
							}
							// 超过6个数据点时按比例加宽图表
							double coefficient = values.size() <= 6 ? 1 : values
									.size() * 1.0 / 6;
							int width = (int) (getResources().getDisplayMetrics().widthPixels * coefficient);
							// The bar chart and the line chart get LayoutParams of different
							// classes, each matching its own parent layout type; both are 220dp
							// high.
							LinearLayout.LayoutParams barparams = new LinearLayout.LayoutParams(width,
									DensityUtil.dip2px(activity, 220));
							FrameLayout.LayoutParams lineparams = new FrameLayout.LayoutParams(width,
									DensityUtil.dip2px(activity, 220));
							barChart.setLayoutParams(barparams);
							lineChart.setLayoutParams(lineparams);
							barChart.setData(labels, values);
							lineChart.setData(labels, values);

							Log.e("DistriBution_BrokerageDetailFragment",
									values.size() + "--" + coefficient + "--" + width);
						} else {
							// When dataList is absent, the list and both charts are cleared.
							adapter.setCount(null);
							// Setting the field to null makes the check below show the empty view
							// and makes the next onResume load again.
							saleRecords = null;
							barChart.setData(null,null);
							lineChart.setData(null,null);
						}
					}
				} catch (Exception e) {
					e.printStackTrace();
					// Any failure in parsing is handled the same way as a missing dataList.
					adapter.setCount(null);
					saleRecords = null;
					barChart.setData(null,null);
					lineChart.setData(null,null);
				}

			}
		}
		// Runs after the parse, for an empty response too and even when the URL did not match,
		// so an empty or null record list shows the no-data page.
		if (this.saleRecords != null && this.saleRecords.size() > 0) {
			emptyView.setVisibility(View.GONE);
		} else {
			emptyView.setVisibility(View.VISIBLE);
			emptyView.setEmptyContentShow(activity.getResources().getString(
					R.string.no_data));
		}
		this.onCancelLoadingDialog();
	}

	/**
	 * http请求的错误处理
	 */
	@Override
	public void httpRequestDidFail(HttpRequest request, String url) {
		// On failure only the dialog is dismissed, so the list, charts and empty view keep their
		// previous state.
		this.onCancelLoadingDialog();
	}

	/**
	 * 关闭加载框
	 */
	@Override
	public void onCancelLoadingDialog() {
		if (loadingDialog != null) {
			loadingDialog.dismiss();
		}
	}

}
