package cn.tormerio.base.utilities;

import android.app.Dialog;
import android.content.Context;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.Window;

import cn.tormerio.base.R;
import cn.tormerio.base.views.MessageDialog;
import cn.tormerio.base.views.MessageDialogListener;
import cn.tormerio.base.vo.MemberInfo;

import com.alibaba.fastjson.JSON;

import org.json.JSONObject;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.regex.Pattern;

/**
 * Shared helpers: JSONP answers, dialogs, money, the logged-in member and input checks.
 */
public class CommonUtils {

	private static final Pattern MOBILE = Pattern.compile("^1[3-9]\\d{9}$");
	private static final Pattern EMAIL = Pattern.compile("^[\\w.+-]+@[\\w-]+(\\.[\\w-]+)+$");
	private static final Pattern EMAIL_DOMAIN = Pattern.compile("^\\S+@\\S+\\.[A-Za-z]{2,6}$");

	/** The JSON inside a JSONP answer such as callback({...}); plain JSON stays as it is. */
	public static String subString(String response) {
		if (response == null) {
			return null;
		}
		String text = response.trim();
		int start = text.indexOf('(');
		int end = text.lastIndexOf(')');
		if (text.startsWith("{") || text.startsWith("[") || start < 0 || end < start) {
			return text;
		}
		return text.substring(start + 1, end).trim();
	}

	public static String subStringToString(String response) {
		return subString(response);
	}

	/** The answer as a JSON object, or null when it is none. */
	public static JSONObject subStringToJSONObject(String response) {
		try {
			return new JSONObject(subString(response));
		} catch (Exception e) {
			return null;
		}
	}

	public static Dialog showDialog(Context context, String message) {
		return showDialog(context, message, null);
	}

	/** A one-button message; the button closes it, then tells the listener (position 0). */
	public static Dialog showDialog(Context context, String message, final DialogBackListener listener) {
		final MessageDialog dialog = new MessageDialog(context, 1);
		dialog.show();
		dialog.setDialogMessage(message);
		dialog.setDialogSumitButText(R.string.confirm);
		dialog.setDialogBtClickinterfaceListen(new MessageDialogListener() {
			@Override
			public void DialogOneButton() {
				dialog.DialgCancel();
				if (listener != null) {
					listener.Back(0);
				}
			}

			@Override
			public void DialogLeftBTOnClick() {
			}

			@Override
			public void DialogRigtBTOnClick() {
			}

			@Override
			public void callBack() {
			}
		});
		return dialog;
	}

	/** Two decimals, e.g. "150.0" gives "150.00"; empty stays "0.00". */
	public static String getDoubleDigit(String value) {
		if (TextUtils.isEmpty(value)) {
			return "0.00";
		}
		return new BigDecimal(value.trim()).setScale(2, RoundingMode.HALF_UP).toPlainString();
	}

	public static String getMemBerId(Context context) {
		return (String) ConfigUtils.readConfig(context, "loginFile", "memberId", null, 5);
	}

	public static String getBrandInfoId(Context context) {
		return (String) ConfigUtils.readConfig(context, "loginFile", "branchInfoId", null, 5);
	}

	/** The logged-in member, kept as JSON under "member" in loginFile. */
	public static MemberInfo getMember(Context context) {
		String json = (String) ConfigUtils.readConfig(context, "loginFile", "member", null, 5);
		MemberInfo member = TextUtils.isEmpty(json) ? null : JSON.parseObject(json, MemberInfo.class);
		return member == null ? new MemberInfo() : member;
	}

	/** Whether the member has set a withdrawal password. */
	public static boolean isSetDrawMoney(Context context) {
		return "1".equals(ConfigUtils.readConfig(context, "loginFile", "isSetDrawMoney", null, 5));
	}

	public static boolean isMobileNO(String mobile) {
		return mobile != null && MOBILE.matcher(mobile).matches();
	}

	public static boolean isEmail(String email) {
		return email != null && EMAIL.matcher(email).matches();
	}

	public static boolean isEmail_(String email) {
		return email != null && EMAIL_DOMAIN.matcher(email).matches();
	}

	/** Shows the dialog at the bottom of the screen. */
	public static void setDialogAnation(Dialog dialog) {
		Window window = dialog.getWindow();
		if (window != null) {
			window.setGravity(Gravity.BOTTOM);
		}
	}
}
