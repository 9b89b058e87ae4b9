/*
 * Takes a new withdrawal password, checks that it is not empty and has at least six characters,
 * and posts it with the member id. HttpRequest then calls httpRequestDidFinish or
 * httpRequestDidFail on this fragment; both close the loading dialog. On success the loginFile
 * config records that the password is set and, once the dialog is confirmed, the page pops. The
 * activity, request helper and dialog are made in onCreate and used by every later callback.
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
import cn.tormerio.base.utilities.AppUtils;
import cn.tormerio.base.utilities.CommonUtils;
import cn.tormerio.base.utilities.ConfigUtils;
import cn.tormerio.base.utilities.DialogBackListener;
import cn.tormerio.base.utilities.HttpRequest;
import cn.tormerio.base.utilities.HttpRequestListener;
import cn.tormerio.base.views.LoadingDialog;
import cn.tormerio.base.views.LoadingDialogCancelListener;
import cn.tormerio.base.vo.AppsDataInfo;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 忘记提现密码: sets a new withdrawal password, then goes back to the withdrawal page.
 */
public class MineStore_DrawMoneyPasswordForgetSetFragment extends AppsNormalFragment implements View.OnClickListener,
		HttpRequestListener, LoadingDialogCancelListener {

	private FragmentActivity activity;
	private HttpRequest httpRequest;
	private LoadingDialog loadingDialog;
	private EditText passwordInput;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		activity = getActivity();
		httpRequest = new HttpRequest(activity);
		loadingDialog = new LoadingDialog(activity, R.style.loading_dialog, this);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.mine_store_drawmoney_password_forget_set, container, false);
		passwordInput = (EditText) view.findViewById(R.id.newPasswordInput);
		view.findViewById(R.id.savePassword).setOnClickListener(this);
		return view;
	}

	@Override
	public void onResume() {
		super.onResume();
		// Set in onResume so the title and bar come back each time this page returns to the top,
		// also after a page over it is popped.
		setTitle(AppUtils.getString(activity, R.string.drawmoney_password_forget_title));
		showNavigationBar(true);
	}

	@Override
	public void onClick(View v) {
		// Trimming means spaces around the password don't count: "  12345 " becomes "12345",
		// length 5, and is rejected by the six-character check.
		String password = passwordInput.getText().toString().trim();
		if (TextUtils.isEmpty(password)) {
			Toast.makeText(activity, "请输入新的提现密码！", Toast.LENGTH_SHORT).show();
			return;
		} else if (password.length() < 6) {
			Toast.makeText(activity, "提现密码不能少于6位！", Toast.LENGTH_SHORT).show();
			return;
		}
		Map<String, String> params = new HashMap<String, String>();
		params.put("jsoncallback", "apps123callback");
		params.put("memberId", CommonUtils.getMemBerId(activity));
		params.put("password", password);
		// Shown just before the post; both the finish and the fail callbacks dismiss it, so each
		// request ends with the dialog closed.
		loadingDialog.show(AppUtils.getString(activity, R.string.submitting));
		httpRequest.post(this, AppsDataInfo.getInstance(activity).getServer()
				+ "/EPlus/member_resetDrawMoneyPassword.action", params);
	}

	@Override
	public void httpRequestDidFinish(HttpRequest request, String url, String response) throws JSONException {
		onCancelLoadingDialog();
		JSONObject answer = CommonUtils.subStringToJSONObject(response);
		// A null result means the reply could not be read as JSON; then no message is shown and
		// the page stays open.
		if (answer == null) {
			return;
		}
		// optString gives "" when isSuccess is missing, so a reply without it takes the failure
		// branch and shows its msg.
		if ("1".equals(answer.optString("isSuccess"))) {
			// Records in loginFile that a withdrawal password now exists, before the dialog, so it
			// holds even if the dialog is never confirmed.
			ConfigUtils.saveConfig(activity, "loginFile", "isSetDrawMoney", "1", 5, true);
			CommonUtils.showDialog(activity, "提现密码设置成功！", new DialogBackListener() {
				@Override
				public void Back(int position) {
					// Pops one page, back to the page that pushed this one.
					navigationFragment.pop();
				}
			});
		} else {
			CommonUtils.showDialog(activity, answer.optString("msg"));
		}
	}

	@Override
	public void httpRequestDidFail(HttpRequest request, String url) {
		// On failure only the dialog closes; no message is shown and the typed password stays for
		// another try.
		onCancelLoadingDialog();
	}

	@Override
	public void onCancelLoadingDialog() {
		// Also the cancel callback of the loading dialog; it only dismisses the dialog and does
		// not stop a request in flight.
		loadingDialog.dismiss();
	}
}
