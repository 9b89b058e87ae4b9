/*
 * Last level of the region picker. On creation it reads cityId and applyOrderType from its
 * arguments and builds the district-list url. Each time its view is created, it posts cityId there
 * and fills the list from the JSON reply. Tapping a district writes its name and id into one of
 * two pairs of public static fields, chosen by applyOrderType, then pops three screens off the
 * navigation stack. Other screens get the result through those static fields.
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
import cn.tormerio.base.vo.DistrictInfo;

import com.alibaba.fastjson.JSON;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

@SuppressLint("ValidFragment")
public class MineStore_SupplyShoper_DistrictFragment extends AppsNormalFragment
		implements OnClickListener, HttpRequestListener,
		LoadingDialogCancelListener, AdapterView.OnItemClickListener {
	/**
	 * When applyOrderType is "2" the choice goes into the selected pair; any other type uses
	 * districtName/districtId. All four fields start empty, never null.
	 */
	public static String selectedDistrictName = "";
	public static String selectedDistrictId = "";
	public static String districtName = "";
	public static String districtId = "";
	private AppsRefreshListView listView;
	private HttpRequest request;
	private String server;
	private LoadingDialog loadingDialog;
	private String url;
	private String cityId;
	private List<DistrictInfo> districts;
	private MineStore_DistrictAdapter districtAdapter;
	private FragmentActivity activity;
	private String orderType;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		activity = getActivity();
		request = new HttpRequest(activity);
		districts = new ArrayList<DistrictInfo>();
		server = AppsDataInfo.getInstance(activity).getServer();
		// The url is fixed at creation from the server address held by AppsDataInfo.
		url = server + "/EPlus/tab_getDistrictByCityId.action";
		loadingDialog = new LoadingDialog(activity, R.style.loading_dialog,
				MineStore_SupplyShoper_DistrictFragment.this);

		// getArguments() must be non-null here, because the caller is expected to supply both
		// cityId and applyOrderType.
		cityId = getArguments().getString("cityId");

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
		// request is normally built in onCreate. This rebuilds it if it is null by the time the
		// view is created.
		if (request == null) {
			request = new HttpRequest(activity);
		}

		Map<String, String> params = new HashMap<String, String>();
		params.put("cityId", cityId);
		// Asks for the reply under the callback name appjsoncallback. httpRequestDidFinish passes
		// the reply through CommonUtils.subString before parsing it.
		params.put("jsoncallback", "appjsoncallback");
		if (loadingDialog != null) {
			loadingDialog.show();
		}
		// Runs on every onCreateView, so rebuilding the view reloads the list.
		request.post(MineStore_SupplyShoper_DistrictFragment.this, url, params);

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
		// The dialog closes first, whether or not the content parses.
		onCancelLoadingDialog();
		if (!TextUtils.isEmpty(content)) {
			content = CommonUtils.subString(content);

			try {
				// If parsing throws, the error is only printed: districts keeps its previous list
				// (empty at first) and no adapter is set.
				districts = JSON.parseArray(content, DistrictInfo.class);

				districtAdapter = new MineStore_DistrictAdapter(districts,
						activity, listView);
				listView.setAdapter(districtAdapter);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

	}

	/**
	 * A failed request closes the dialog and tells the user.
	 */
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

		// applyOrderType must be present, since equals is called on it. Only "2" writes the
		// selected pair.
		if (orderType.equals("2")) {
			selectedDistrictName = districts.get(position).getDistrictName();
			selectedDistrictId = districts.get(position).getDistrictId();
		} else {
			districtName = districts.get(position).getDistrictName();
			districtId = districts.get(position).getDistrictId();
		}

		// Removes three screens at once, so the user lands back on the caller rather than stepping
		// through each picker level.
		navigationFragment.pop(3);
	}

}
