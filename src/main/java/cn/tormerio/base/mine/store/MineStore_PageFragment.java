/*
 * Shows the shop name, logo and balance, and opens a sub-page for each entry. onCreate posts two
 * requests, shop info and brokerage summary, with the same parameters. Each answer fills its own
 * field, and showStoreInfo redraws whatever has arrived, in any order. A receiver is registered
 * both locally and on the activity for the "MineStore_FitmentFragment" action, and onDestroy
 * removes both registrations. The brokerage summary is handed to the brokerage pages as their
 * "bean" argument.
 */
package cn.tormerio.base.mine.store;

import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import cn.tormerio.base.AppsNormalFragment;
import cn.tormerio.base.R;
import cn.tormerio.base.distribution_page.DistriBution_BrokerageDetailFragment;
import cn.tormerio.base.distribution_page.DistriBution_BrokerageDrawMoneyFragment;
import cn.tormerio.base.utilities.CommonUtils;
import cn.tormerio.base.utilities.HttpRequest;
import cn.tormerio.base.utilities.HttpRequestListener;
import cn.tormerio.base.utilities.ImageLoadUtil;
import cn.tormerio.base.vo.AppsDataInfo;
import cn.tormerio.base.vo.ShopInfo;
import cn.tormerio.base.vo.nh.BroKerageBean;

import com.alibaba.fastjson.JSON;

import java.util.HashMap;
import java.util.Map;

/**
 * 我的店铺: the shop and its balance, with an entry for each store page.
 */
public class MineStore_PageFragment extends AppsNormalFragment implements HttpRequestListener, View.OnClickListener {

	FragmentActivity activity;
	private HttpRequest httpRequest;
	private String shopInfoUrl;
	private String brokerageUrl;
	private RefreshReceiver refreshReceiver;

	/**
	 * Package-visible and null until their answers arrive; showStoreInfo skips whichever is still
	 * null.
	 */
	ShopInfo shopInfo;
	BroKerageBean brokerage;

	private TextView shopNameView;
	private TextView balanceView;
	private ImageView logoView;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		activity = getActivity();
		httpRequest = new HttpRequest(activity);
		String baseUrl = AppsDataInfo.getInstance(activity).getServer() + "/EPlus";
		shopInfoUrl = baseUrl + "/branch_getBranchInfo.action";
		brokerageUrl = baseUrl + "/branch_getBranchBrokerage.action";

		// The pages that change the shop say so both through LocalBroadcastManager and as a
		// context broadcast.
		refreshReceiver = new RefreshReceiver(this);
		// One filter serves both registrations, and onDestroy must undo both, since unregistering
		// a receiver that is not registered with the activity throws.
		IntentFilter filter = new IntentFilter("MineStore_FitmentFragment");
		LocalBroadcastManager.getInstance(activity).registerReceiver(refreshReceiver, filter);
		activity.registerReceiver(refreshReceiver, filter);
		// Loading starts before the view exists; onCreateView then calls showStoreInfo to draw
		// what has already come back.
		loadStoreInfo();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.mine_store_page, container, false);
		shopNameView = (TextView) view.findViewById(R.id.mine_store_name);
		balanceView = (TextView) view.findViewById(R.id.mine_store_balance);
		logoView = (ImageView) view.findViewById(R.id.mine_store_logo);
		view.findViewById(R.id.mine_store_supply_entry).setOnClickListener(this);
		view.findViewById(R.id.mine_store_saler_entry).setOnClickListener(this);
		view.findViewById(R.id.mine_store_brokerage).setOnClickListener(this);
		view.findViewById(R.id.mine_store_drawmoney).setOnClickListener(this);
		view.findViewById(R.id.mine_store_fitment_entry).setOnClickListener(this);
		view.findViewById(R.id.mine_store_show_entry).setOnClickListener(this);
		view.findViewById(R.id.mine_store_password_entry).setOnClickListener(this);
		showStoreInfo();
		return view;
	}

	/** Opens the page of a store entry. */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.mine_store_supply_entry:
			navigationFragment.pushNext(new MineStore_SupplyShoperFragment(), true);
			break;
		case R.id.mine_store_saler_entry:
			navigationFragment.pushNext(new MineStore_ApplySalerFragment(), true);
			break;
		case R.id.mine_store_brokerage:
			pushWithBrokerage(new DistriBution_BrokerageDetailFragment());
			break;
		case R.id.mine_store_drawmoney:
			pushWithBrokerage(new DistriBution_BrokerageDrawMoneyFragment());
			break;
		case R.id.mine_store_fitment_entry:
			navigationFragment.pushNext(new MineStore_FitmentFragment(), true);
			break;
		case R.id.mine_store_show_entry:
			navigationFragment.pushNext(new mineStore_StoreShowFragment(), true);
			break;
		case R.id.mine_store_password_entry:
			navigationFragment.pushNext(new MineStore_MineInfoPasswordSecondFixFragment(), true);
			break;
		}
	}

	/** Opens a brokerage page with the summary shown here as its "bean". */
	private void pushWithBrokerage(Fragment page) {
		Bundle arguments = new Bundle();
		// If the summary has not arrived yet, the page receives a null "bean".
		arguments.putSerializable("bean", brokerage);
		page.setArguments(arguments);
		navigationFragment.pushNext(page, true);
	}

	@Override
	public void onResume() {
		super.onResume();
		setTitle(activity.getResources().getString(R.string.mine_store_title));
		showNavigationBar(true);
		// This page shows the bottom tab bar, while the store sub-pages hide it.
		setShowBottomTabbar(true);
	}

	@Override
	public void onDestroy() {
		LocalBroadcastManager.getInstance(activity).unregisterReceiver(refreshReceiver);
		activity.unregisterReceiver(refreshReceiver);
		super.onDestroy();
	}

	/** Loads the shop info and the brokerage summary again. */
	void loadStoreInfo() {
		Map<String, String> params = new HashMap<String, String>();
		params.put("branchInfoId", CommonUtils.getBrandInfoId(activity));
		params.put("memberId", CommonUtils.getMemBerId(activity));
		params.put("jsoncallback", "appjsoncallback");
		// Both posts share one params map, so changing it between the calls would change both
		// requests.
		httpRequest.post(this, shopInfoUrl, params);
		httpRequest.post(this, brokerageUrl, params);
	}

	private void showStoreInfo() {
		// Answers can come before onCreateView; they stay in the fields until the views exist.
		if (shopNameView == null) {
			return;
		}
		if (shopInfo != null) {
			shopNameView.setText(shopInfo.getBranchName());
			ImageLoadUtil.imageload(activity, logoView, shopInfo.getLogo());
		}
		if (brokerage != null) {
			// If memberMoney is "150.0", the text is the balance label followed by " ￥150.00"; an
			// empty value shows "0.00".
			balanceView.setText(activity.getResources().getString(R.string.mine_store_balance) + " ￥"
					+ CommonUtils.getDoubleDigit(brokerage.getMemberMoney()));
		}
	}

	@Override
	public void httpRequestDidFinish(HttpRequest request, String url, String response) {
		// An empty answer is ignored, so earlier values stay on screen.
		if (TextUtils.isEmpty(response)) {
			return;
		}
		String data = CommonUtils.subString(response);
		// The urls are matched by identity (==) against the field strings passed to post.
		if (url == shopInfoUrl) {
			shopInfo = JSON.parseObject(data, ShopInfo.class);
		} else if (url == brokerageUrl) {
			brokerage = JSON.parseObject(data, BroKerageBean.class);
		}
		showStoreInfo();
	}

	/**
	 * A failure shows nothing and keeps the earlier values.
	 */
	@Override
	public void httpRequestDidFail(HttpRequest request, String url) {
	}
}
