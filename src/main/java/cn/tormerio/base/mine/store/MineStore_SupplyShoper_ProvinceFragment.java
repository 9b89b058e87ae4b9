/*
 * First level of the region picker. On creation it reads applyOrderType from its arguments and
 * builds the province-list url. Each time its view is created, it posts to that url and fills the
 * list from the JSON reply. Tapping a province writes its name and id into one of two pairs of
 * static fields, chosen by applyOrderType. It then pushes the city picker with that province id
 * and the same order type.
 */
package cn.tormerio.base.mine.store;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.AdapterView;

import cn.tormerio.base.AppsNormalFragment;
import cn.tormerio.base.R;
import cn.tormerio.base.utilities.HttpRequest;
import cn.tormerio.base.utilities.HttpRequestListener;
import cn.tormerio.base.utilities.CommonUtils;
import cn.tormerio.base.views.AppsRefreshListView;
import cn.tormerio.base.views.LoadingDialog;
import cn.tormerio.base.views.LoadingDialogCancelListener;
import cn.tormerio.base.vo.AppsDataInfo;
import cn.tormerio.base.vo.ProvinceInfo;

import com.alibaba.fastjson.JSON;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

@SuppressLint("ValidFragment")
public class MineStore_SupplyShoper_ProvinceFragment extends AppsNormalFragment
		implements OnClickListener, HttpRequestListener,
		LoadingDialogCancelListener, AdapterView.OnItemClickListener {
	/**
	 * Same split as the other picker levels: type "2" writes the selected pair, any other type
	 * writes provinceName/provinceId. All fields start empty.
	 */
	public static String selectedProvinceId = "";
	public static String selectedProvinceName = "";
	public static String provinceId = "";
	public static String provinceName = "";
	private AppsRefreshListView listView;
	private HttpRequest request;
	private LoadingDialog loadingDialog;
	private String server;
	private String url;
	private List<ProvinceInfo> provinces;
	private MineStore_ProvinceAdapter provinceAdapter;
	private FragmentActivity activity;
	private String orderType;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		activity = getActivity();
		request = new HttpRequest(activity);
		provinces = new ArrayList<ProvinceInfo>();
		loadingDialog = new LoadingDialog(activity, R.style.loading_dialog,
				MineStore_SupplyShoper_ProvinceFragment.this);
		server = AppsDataInfo.getInstance(activity).getServer();
		// Fixed at creation from the server address held by AppsDataInfo.
		url = server + "/EPlus/tab_getProvinceList.action";

		// getArguments() must be non-null. applyOrderType decides which field pair each level
		// writes.
		orderType = getArguments().getString("applyOrderType");
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View root = inflater.inflate(R.layout.mine_store_supplyshoper_city, container, false);
		listView = (AppsRefreshListView) root
				.findViewById(R.id.msp_list_rlv);
		listView.setPullLoadEnable(false);
		listView.setPullRefreshEnable(false);
		listView.setOnItemClickListener(this);
		if (request == null) {
			request = new HttpRequest(activity);
		}

		Map<String, String> params = new HashMap<String, String>();
		// Unlike the district level, no parent id is sent; the whole province list is requested.
		params.put("jsoncallback", "appjsoncallback");
		if (loadingDialog != null) {
			loadingDialog.show();
		}
		// Runs on every onCreateView, so rebuilding the view sends the request again.
		request.post(MineStore_SupplyShoper_ProvinceFragment.this, url, params);

		return root;
	}

	@Override
	public void onResume() {
		super.onResume();
		setTitle("地区选择");
		showNavigationBar(true);
	}

	@Override
	public void httpRequestDidFinish(HttpRequest request, String tag, String content) {
		// The loading dialog closes before parsing, so a bad reply does not leave it open.
		onCancelLoadingDialog();
		if (!TextUtils.isEmpty(content)) {
			content = CommonUtils.subString(content);
			try {
				// A parse failure is only printed, leaving provinces as it was and the list
				// without an adapter.
				provinces = JSON.parseArray(content, ProvinceInfo.class);
				provinceAdapter = new MineStore_ProvinceAdapter(provinces,
						activity, listView);
				listView.setAdapter(provinceAdapter);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

	}

	@Override
	public void httpRequestDidFail(HttpRequest request, String tag) {
		onCancelLoadingDialog();
		CommonUtils.showDialog(activity, activity.getString(R.string.fitment_request_failed));
	}

	@Override
	public void onCancelLoadingDialog() {
		if (loadingDialog != null) {
			loadingDialog.dismiss();
		}
	}

	@Override
	public void onClick(View v) {
		int id = v.getId();
		switch (id) {
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {

		// equals is called on orderType, so applyOrderType must be set. "2" selects the selected
		// pair.
		if (orderType.equals("2")) {
			selectedProvinceName = provinces.get(position).getProvinceName();
			selectedProvinceId = provinces.get(position).getProvinceId();
		} else {
			provinceName = provinces.get(position).getProvinceName();
			provinceId = provinces.get(position).getProvinceId();
		}

		// This local shadows the static provinceId. It is read from the same tapped row, so it
		// matches whichever pair was just written.
		String provinceId = provinces.get(position).getProvinceId();
		MineStore_SupplyShoper_CityFragment fragment = new MineStore_SupplyShoper_CityFragment();
		Bundle args = new Bundle();
		args.putString("provinceId", provinceId);
		// Passing orderType on keeps the city and district screens routing to the same pair of
		// fields.
		args.putString("applyOrderType", orderType);
		fragment.setArguments(args);
		// Pushes rather than pops, so this screen stays on the stack under the city picker. The
		// district level's pop(3) depends on that stacking.
		navigationFragment.pushNext(fragment, true);
	}

}
