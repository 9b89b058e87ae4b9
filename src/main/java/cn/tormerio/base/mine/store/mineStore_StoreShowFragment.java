/*
 * Shows the shop's page in a WebView built in code, with JavaScript on. The page URL is the server
 * with the shop's branchInfoId added. The chrome client can store a pending file callback in
 * fileCallback. onActivityResult answers that callback for request 1 with the picked uri, or null,
 * then clears it.
 */
package cn.tormerio.base.mine.store;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.ValueCallback;
import android.webkit.WebView;

import cn.tormerio.base.AppsNormalFragment;
import cn.tormerio.base.R;
import cn.tormerio.base.utilities.CommonUtils;
import cn.tormerio.base.views.LoadingDialog;
import cn.tormerio.base.vo.AppsDataInfo;

/**
 * 店铺预览: the shop's page as buyers see it. A file input of the page gets the picked picture
 * back (result 1).
 */
public class mineStore_StoreShowFragment extends AppsNormalFragment {

	FragmentActivity activity;
	LoadingDialog progressDialog;
	/**
	 * Set while the page waits for a picked file; null when no pick is pending.
	 */
	ValueCallback<Uri> fileCallback;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		activity = getActivity();
		progressDialog = new LoadingDialog(activity, R.style.loading_dialog, null);
		WebView webView = new WebView(activity);
		webView.getSettings().setJavaScriptEnabled(true);
		webView.setWebViewClient(new StoreWebViewClient(this));
		webView.setWebChromeClient(new StoreFileChooserClient(this));
		webView.loadUrl(AppsDataInfo.getInstance(activity).getServer() + "/EPlus/branch_showBranchPage.action?branchInfoId="
				+ CommonUtils.getBrandInfoId(activity));
		return webView;
	}

	@Override
	public void onResume() {
		super.onResume();
		setTitle(getString(R.string.mine_store_show));
		showNavigationBar(true);
		setShowBottomTabbar(false);
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (requestCode == 1 && fileCallback != null) {
			// A cancelled pick still answers with null, so the page's file input is not left
			// waiting.
			fileCallback.onReceiveValue(resultCode == Activity.RESULT_OK && data != null ? data.getData() : null);
			// Cleared so that a later result cannot reach a callback that has already been
			// answered.
			fileCallback = null;
		}
	}
}
