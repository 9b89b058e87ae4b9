/*
 * Category picker for a supply-shop order. It posts applyOrderType and the app id to the
 * classification endpoint, lists the returned categories and, on a tap, writes the chosen name and
 * id into one of two pairs of static fields before popping back. The title and the "type"
 * parameter both follow applyOrderType.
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

import cn.tormerio.base.AppsRootFragment;
import cn.tormerio.base.R;
import cn.tormerio.base.utilities.HttpRequest;
import cn.tormerio.base.utilities.HttpRequestListener;
import cn.tormerio.base.utilities.CommonUtils;
import cn.tormerio.base.views.AppsRefreshListView;
import cn.tormerio.base.views.LoadingDialog;
import cn.tormerio.base.views.LoadingDialogCancelListener;
import cn.tormerio.base.vo.AppsDataInfo;
import cn.tormerio.base.vo.AppsProjectInfo;
import cn.tormerio.base.vo.ClassIfiationInfo;

import com.alibaba.fastjson.JSON;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

@SuppressLint("ValidFragment")
public class MineStore_SupplyShoper_TypeFragment extends AppsRootFragment
		implements OnClickListener, HttpRequestListener,
		LoadingDialogCancelListener, AdapterView.OnItemClickListener {

	/**
	 * Type "2" fills distributeTypeName/distributeType and any other type typeName/typeDesc (the
	 * category id). All four start empty.
	 */
	public static String distributeTypeName = "";
	public static String distributeType = "";
	public static String typeName = "";
	public static String typeDesc = "";
	private AppsRefreshListView listView;
	private HttpRequest request;
	private LoadingDialog loadingDialog;
	private String server;
	private String url;
	private List<ClassIfiationInfo> categorys;
	private MineStore_SupplyShoper_TypeAdapter typeAdapter;
	private FragmentActivity activity;
	private String orderType;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		activity = getActivity();
		request = new HttpRequest(activity);
		loadingDialog = new LoadingDialog(activity, R.style.loading_dialog,
				MineStore_SupplyShoper_TypeFragment.this);
		server = AppsDataInfo.getInstance(activity).getServer();
		url = server + "/EPlus/member_getClassification.action";

		// getArguments() must be non-null, and applyOrderType must be present, because later code
		// calls methods on it.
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
		// Sends the order type to the server, so the list it returns depends on that type.
		params.put("type", orderType);
		params.put("appId", AppsProjectInfo.getInstance(activity).getAppID());
		params.put("jsoncallback", "appjsoncallback");
		if (loadingDialog != null) {
			loadingDialog.show();
		}
		request.post(MineStore_SupplyShoper_TypeFragment.this, url, params);

		return root;
	}

	@Override
	public void onResume() {
		super.onResume();
		// Only "1" (case ignored) gets the supply-type title. Any other value, "2" included, gets
		// the distribution-type title.
		if (orderType.equalsIgnoreCase("1")) {
			setTitle("供货类型");
		} else {
			setTitle("分销类型");
		}
		showNavigationBar(true);
	}

	@Override
	public void httpRequestDidFinish(HttpRequest request, String tag, String content) {
		onCancelLoadingDialog();
		if (!TextUtils.isEmpty(content)) {
			content = CommonUtils.subString(content);
			try {
				// If parsing throws, the error is only printed and categorys stays unassigned. A
				// later tap would then reach a null list.
				categorys = JSON.parseArray(content, ClassIfiationInfo.class);
				typeAdapter = new MineStore_SupplyShoper_TypeAdapter(categorys,
						activity, listView);
				listView.setAdapter(typeAdapter);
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
		if (orderType.equals("2")) {
			// String.valueOf turns a null category name into the text "null" rather than throwing.
			distributeTypeName = String.valueOf(categorys.get(position)
					.getCategoryName());
			distributeType = String.valueOf(categorys.get(position)
					.getId());
		} else {
			typeName = String.valueOf(categorys.get(position)
					.getCategoryName());
			typeDesc = String.valueOf(categorys.get(position)
					.getId());
		}

		// A category choice takes a single screen, so one pop returns to the caller, unlike the
		// three-level region picker.
		navigationFragment.pop();
	}

}
