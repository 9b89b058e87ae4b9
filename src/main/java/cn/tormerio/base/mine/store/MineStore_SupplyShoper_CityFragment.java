/*
 * Lists the cities of one province and records the tapped city before moving to district
 * selection. The arguments must supply provinceId and applyOrderType. onCreateView sends the
 * request, and httpRequestDidFinish parses the reply into cities and binds the list. onItemClick
 * reads that list, writes the choice to static fields and pushes the district screen with the city
 * id. Type "2" fills the secondary fields; any other type fills cityName/cityId, which the
 * supplier form reads.
 */
package cn.tormerio.base.mine.store;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;

import cn.tormerio.base.AppsNormalFragment;
import cn.tormerio.base.R;
import cn.tormerio.base.utilities.CommonUtils;
import cn.tormerio.base.utilities.HttpRequest;
import cn.tormerio.base.utilities.HttpRequestListener;
import cn.tormerio.base.views.AppsRefreshListView;
import android.widget.AdapterView.OnItemClickListener;
import cn.tormerio.base.views.LoadingDialog;
import cn.tormerio.base.views.LoadingDialogCancelListener;
import cn.tormerio.base.vo.AppsDataInfo;
import cn.tormerio.base.vo.CitysInfo;

import com.alibaba.fastjson.JSON;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 供货商认证页面-地区选择-城市级
 */
@SuppressLint("ValidFragment")
public class MineStore_SupplyShoper_CityFragment extends AppsNormalFragment implements View.OnClickListener, HttpRequestListener, LoadingDialogCancelListener, OnItemClickListener {

	/**
	 * Filled only when applyOrderType is "2".
	 */
	public static String secondaryCityName = "", secondaryCityId = "";
	/**
	 * Static, so the choice outlives this screen; the supplier form reads cityName for its area
	 * label and cityId for the apply request.
	 */
	public static String cityName = "", cityId = "";// 输出时的城市名称

	private FragmentActivity activity;

	private String serverUrl, cityUrl;		// 服务器地址及城市列表URL
	private HttpRequest requestHelper;
	private LoadingDialog loadingDialog;

	private AppsRefreshListView cityListView;
	private MineStore_CityAdapter cityAdapter;

	/**
	 * Null until a reply parses, and replaced by each later reply.
	 */
	private List<CitysInfo> cities;

	private String provinceId;				// 省份的ID号
	private String applyOrderType;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
        this.activity = getActivity();
		requestHelper = new HttpRequest(activity);
		loadingDialog = new LoadingDialog(activity, R.style.loading_dialog, this);

		serverUrl = AppsDataInfo.getInstance(activity).getServer();
		cityUrl = serverUrl + "/EPlus/tab_getCityByProvinceId.action";
		// Arguments must be set before this fragment is created, or getArguments() returns null
		// and this line throws.
		provinceId = getArguments().getString("provinceId");
		applyOrderType = getArguments().getString("applyOrderType");
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.mine_store_supplyshoper_city, container, false);

		cityListView = (AppsRefreshListView) view.findViewById(R.id.msp_list_rlv);
		// Both pull gestures are off, so the list loads only from the request below.
		cityListView.setPullLoadEnable(false);
		cityListView.setPullRefreshEnable(false);
		cityListView.setOnItemClickListener(this);

		if (requestHelper == null) {
			requestHelper = new HttpRequest(activity);
		}
		/** 获取城市列表信息 */
		Map<String, String> map = new HashMap<String, String>();
		map.put("provinceId", provinceId);
		map.put("jsoncallback", "appjsoncallback");
		if (loadingDialog != null) {
			loadingDialog.show();
		}
		requestHelper.post(this, cityUrl, map);

		return view;
	}

	/** 监听用户点击动作 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		setTitle("地区选择");
		showNavigationBar(true);
	}

	/** listView 列表项单击事件 */
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,long id) {

		// applyOrderType must not be null, or this comparison throws.
		if(applyOrderType.equals("2")){
			secondaryCityName = cities.get(position).getCityName();
			secondaryCityId = cities.get(position).getCityId();
		}else{
			cityName = cities.get(position).getCityName();
			cityId = cities.get(position).getCityId();
		}

		// The district screen receives the tapped id whichever static fields were filled above.
		String tappedCityId = cities.get(position).getCityId();

		MineStore_SupplyShoper_DistrictFragment districtFragment = new MineStore_SupplyShoper_DistrictFragment();
		Bundle bundle = new Bundle();
		bundle.putString("cityId", tappedCityId);
		bundle.putString("applyOrderType", applyOrderType);
		districtFragment.setArguments(bundle);
		navigationFragment.pushNext(districtFragment, true);
	}

	/** 网络请求失败时调用 */
	@Override
	public void httpRequestDidFail(HttpRequest request, String url) {
		onCancelLoadingDialog();
		// Unlike the supplier form, a failure here also shows an error dialog.
		CommonUtils.showDialog(activity, activity.getString(R.string.fitment_request_failed));
	}

	/** 网络请求成功时的回调 */
	@Override
	public void httpRequestDidFinish(HttpRequest request, String url, String response) {
		onCancelLoadingDialog();
		if (!TextUtils.isEmpty(response)) {
			String json = CommonUtils.subString(response);
			try {
				// A reply that fails to parse is caught, and any list already shown stays in
				// place.
				cities = JSON.parseArray(json, CitysInfo.class);
				cityAdapter = new MineStore_CityAdapter(cities, activity, cityListView);
				cityListView.setAdapter(cityAdapter);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	/** 关闭等待旋转框 */
	@Override
	public void onCancelLoadingDialog() {
		if (loadingDialog != null) {
			loadingDialog.dismiss();
		}
	}
}
