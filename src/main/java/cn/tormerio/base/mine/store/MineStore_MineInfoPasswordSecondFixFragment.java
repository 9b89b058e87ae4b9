/*
 * Changes the member's password. onClick checks that the old and new passwords are not empty and
 * that the repeat matches the new one, then posts the old and new passwords with the member id.
 * httpRequestDidFinish reads the answer's status to show either the success dialog or the server's
 * message. Only the submit button is wired to onClick, so the handler does not check the view id.
 */
package cn.tormerio.base.mine.store;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.Toast;

import cn.tormerio.base.AppsNormalFragment;
import cn.tormerio.base.R;
import cn.tormerio.base.utilities.CommonUtils;
import cn.tormerio.base.utilities.HttpRequest;
import cn.tormerio.base.utilities.HttpRequestListener;
import cn.tormerio.base.vo.AppsDataInfo;

import org.json.JSONObject;

import java.util.HashMap;
import java.util.Map;

/**
 * 修改密码: the old password and the new one twice; once changed, the dialog goes back.
 */
public class MineStore_MineInfoPasswordSecondFixFragment extends AppsNormalFragment implements HttpRequestListener,
		View.OnClickListener {

	private FragmentActivity activity;
	private EditText oldPasswordEdit;
	private EditText newPasswordEdit;
	private EditText repeatPasswordEdit;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		activity = getActivity();
		View view = inflater.inflate(R.layout.mine_store_password_fix, container, false);
		oldPasswordEdit = (EditText) view.findViewById(R.id.password_old);
		newPasswordEdit = (EditText) view.findViewById(R.id.password_new);
		repeatPasswordEdit = (EditText) view.findViewById(R.id.password_repeat);
		view.findViewById(R.id.password_submit).setOnClickListener(this);
		return view;
	}

	@Override
	public void onResume() {
		super.onResume();
		setTitle(getString(R.string.mine_store_password));
		showNavigationBar(true);
		setShowBottomTabbar(false);
	}

	@Override
	public void onClick(View v) {
		// Passwords are taken as typed, without trimming, so spaces count.
		String oldPassword = oldPasswordEdit.getText().toString();
		String newPassword = newPasswordEdit.getText().toString();
		// Empty checks come first, so an empty old password is reported even when the two new
		// fields differ.
		if (TextUtils.isEmpty(oldPassword) || TextUtils.isEmpty(newPassword)) {
			Toast.makeText(activity, R.string.password_empty, Toast.LENGTH_SHORT).show();
		} else if (!newPassword.equals(repeatPasswordEdit.getText().toString())) {
			Toast.makeText(activity, R.string.password_mismatch, Toast.LENGTH_SHORT).show();
		} else {
			Map<String, String> params = new HashMap<String, String>();
			params.put("memberId", CommonUtils.getMemBerId(activity));
			params.put("oldPassword", oldPassword);
			params.put("newPassword", newPassword);
			params.put("jsoncallback", "appjsoncallback");
			// Each valid tap builds and posts a new request, so repeated taps send repeated
			// requests.
			new HttpRequest(activity).post(this, AppsDataInfo.getInstance(activity).getServer()
					+ "/EPlus/member_updatePassword.action", params);
		}
	}

	@Override
	public void httpRequestDidFinish(HttpRequest request, String url, String response) {
		// Only one request goes through this listener, so the url is not checked.
		JSONObject answer = CommonUtils.subStringToJSONObject(response);
		// optBoolean gives false for a missing "status", and that is treated as a failure.
		if (answer != null && answer.optBoolean("status")) {
			CommonUtils.showDialog(activity, getString(R.string.password_changed), new NavigationBackCallback(this));
		} else {
			// An answer that is not JSON shows the generic failure text; otherwise the server's
			// "msg" is shown.
			CommonUtils.showDialog(activity, answer == null ? getString(R.string.fitment_request_failed) : answer.optString("msg"));
		}
	}

	@Override
	public void httpRequestDidFail(HttpRequest request, String url) {
		CommonUtils.showDialog(activity, getString(R.string.fitment_request_failed));
	}
}
