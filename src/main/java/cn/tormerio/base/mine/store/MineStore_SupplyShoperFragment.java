/*
 * Collects a supplier application (type, name, area, address, photo, manager, phone, SMS captcha,
 * email) and sends it to the server. Taps on the delivery-range, type and area rows push selection
 * screens on navigationFragment. Those screens leave their choices in static fields, and onResume
 * copies them back into typeName, areaName and the labels. The photo arrives through
 * onActivityResult and is shared through PhotoPaths. Submitting validates every field and then
 * starts SupplyShoperUploadTask; uploadImage must run off the main thread, while submitApplyOrder
 * posts the form. Captcha and apply responses both return to httpRequestDidFinish, which tells
 * them apart by URL.
 */
package cn.tormerio.base.mine.store;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.provider.MediaStore;
import android.support.v4.app.FragmentActivity;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.tormerio.base.AppsNormalFragment;
import cn.tormerio.base.R;
import cn.tormerio.base.utilities.CommonUtils;
import cn.tormerio.base.utilities.ConfigUtils;
import cn.tormerio.base.utilities.HttpRequest;
import cn.tormerio.base.utilities.HttpRequestListener;
import cn.tormerio.base.utilities.PictureUtil;
import cn.tormerio.base.utilities.PhotoPaths;
import cn.tormerio.base.views.LoadingDialog;
import cn.tormerio.base.views.LoadingDialogCancelListener;
import cn.tormerio.base.views.MessageDialog;
import cn.tormerio.base.vo.AppsDataInfo;
import cn.tormerio.base.vo.AppsProjectInfo;
import cn.tormerio.base.vo.ShopApplyInfo;

import com.alibaba.fastjson.JSON;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.lang.ref.SoftReference;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Map;

import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.mime.MultipartEntity;
import org.apache.http.entity.mime.content.FileBody;
import org.apache.http.entity.mime.content.StringBody;
import org.apache.http.impl.client.DefaultHttpClient;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 供货商认证页面
 */
@SuppressLint("ValidFragment")
public class MineStore_SupplyShoperFragment extends AppsNormalFragment implements View.OnClickListener, HttpRequestListener, LoadingDialogCancelListener {

	/**
	 * Host activity, cached in onCreate and used for every toast, dialog and request built here.
	 */
	FragmentActivity activity;

	private String baseUrl;					// 初始URL(需要拼接具体服务器名称)
	private String captchaUrl;				// 验证码URL
	String applyOrderUrl;					// 提交信息URL
	private String categoryUrl;

	/**
	 * Created on first use by either the captcha tap or submitApplyOrder, then shared so both
	 * responses come back to this listener.
	 */
	HttpRequest requestHelper;
	MessageDialog resultDialog;				// 提交成功提示框
	LoadingDialog loadingDialog;			// 进度条

	private Button submitButton;			// 提交按钮

	private LinearLayout distributionLayout;// 配送范围
	private RelativeLayout typeLayout;		// 类型
	private LinearLayout provinceLayout;	// 地区
	ImageView pictureView;					// 选择照片

	private TextView typeText;				// 显示类别
	private TextView areaText;				// 显示地区
	TextView phoneText;						// 手机号
	TextView captchaText;					// 验证码点击控件

	EditText factoryNameEdit;				// 工厂名称
	EditText addressEdit;					// 详细地址
	EditText managerEdit;					// 负责人
	EditText captchaEdit;					// 验证码输入框
	EditText emailEdit;				// 电子邮箱

	private Dialog chooseDialog;

	/**
	 * Evaluated once when the class loads; takePhoto creates the directory if it is missing.
	 */
	public final static String appStorageDir = Environment.getExternalStorageDirectory() + "/xinpu_soft";

	String manageEmail;
	/**
	 * Decoded camera photo; a new camera result recycles the old one before replacing it.
	 */
	public Bitmap pictureBitmap;
	public Bitmap photoBitmap;
	public Calendar captureTime;					// 拍照创建时间
	public String imageUrl = null;
	String memberId;								// 会员ID
	String typeDesc;
	private String phoneNumber;
	private ShopApplyInfo applyInfo;				// 提交申请返回数据

	/**
	 * Message code sent to countdownHandler when a captcha request starts.
	 */
	int captchaWhat = 1;
	int timeoutMillis = 1000 * 60;					// 有效期60s
	/**
	 * Captcha status that means the SMS was accepted; any other status re-enables the captcha
	 * button.
	 */
	private final int defaultFlag = 1;				// 默认状态

	/**
	 * Set by uploadImage when the server answers with the message "image upload too many"; only
	 * resetUploadLimit clears it.
	 */
	boolean uploadLimitReached = false;
	/**
	 * 500 * 1000 = 500,000 bytes, a decimal limit rather than 512,000.
	 */
	final int maxUploadBytes = 500 * 1000; 	// 上传图片的最大容量500K
	final String tempImageName = "xinpu_temp.jpg"; // 返回结果图片名

	/**
	 * Stays empty until onResume joins the province, city and district names; submit rejects the
	 * form while it equals "".
	 */
	String areaName = "";							// 地区
	private String typeName = "";					// 类别
	/**
	 * Passed to the type and area screens; the city screen fills cityName/cityId for any value
	 * other than "2", and this screen reads those fields.
	 */
	String applyOrderType = "1";					// 类型 标记
	/**
	 * Soft reference so onResume can put the photo back on the recreated view after returning from
	 * a sub-screen.
	 */
	SoftReference<Bitmap> cachedBitmap = null;

	final Handler imageHandler = new CacheImageHandler(this);
	Handler countdownHandler = new CountdownHandler(this);

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		activity = getActivity();

        // A server value S gives S + "/EPlus", and each action URL below is S +
        // "/EPlus/<action>.action".
        baseUrl = AppsDataInfo.getInstance(activity).getServer() + "/EPlus";
        captchaUrl = baseUrl + "/member_getSMSCaptcha.action";
        applyOrderUrl = baseUrl + "/member_memberApplyOrder.action";
        categoryUrl = baseUrl + "/member_getClassification.action";

        /** 提交加载提示框 */
        loadingDialog = new LoadingDialog(activity, R.style.loading_dialog, this);

        // 取出保存的memberId
		memberId = (String) ConfigUtils.readConfig(activity, "loginFile", "memberId", null, 5);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.mine_store_supplyshoper, container, false);

		// 初始化控件
		distributionLayout = (LinearLayout) view.findViewById(R.id.msm_distribution_ll);
		typeText = (TextView) view.findViewById(R.id.msm_sshp_type_tv);
		typeLayout = (RelativeLayout) view.findViewById(R.id.msm_type_rl);
		factoryNameEdit = (EditText) view.findViewById(R.id.msm_sshp_name_et);
		areaText = (TextView) view.findViewById(R.id.msm_sshp_area_tv);
		provinceLayout = (LinearLayout) view.findViewById(R.id.msm_area_ll);
		addressEdit = (EditText) view.findViewById(R.id.msm_sshp_address_et);
		pictureView = (ImageView) view.findViewById(R.id.msm_sshp_takephoto_iv);
		managerEdit = (EditText) view.findViewById(R.id.msm_sshp_manager_et);
		phoneText = (TextView) view.findViewById(R.id.msm_phone_tv);
		captchaText = (TextView) view.findViewById(R.id.msm_captcha_tv);
		captchaEdit = (EditText) view.findViewById(R.id.msm_captcha_et);
		emailEdit = (EditText) view.findViewById(R.id.msm_sshp_email_et);
		submitButton = (Button) view.findViewById(R.id.msm_submit_bt);
		submitButton.setOnClickListener(this);

        distributionLayout.setOnClickListener(this);
        typeLayout.setOnClickListener(this);
        provinceLayout.setOnClickListener(this);
        pictureView.setOnClickListener(this);
        captchaText.setOnClickListener(this);

		return view;
	}

	/** 监听用户点击动作 */
	@Override
	public void onClick(View v) {
		// Each view id matches one listener registered in onCreateView.
		switch (v.getId()) {
			case R.id.msm_distribution_ll:
				// 供货商配送范围
				MineStore_Shoper_type_desctributionFragment distribution = new MineStore_Shoper_type_desctributionFragment();
				navigationFragment.pushNext(distribution, true);
				break;
			case R.id.msm_type_rl:
				// 供货商类型
				MineStore_SupplyShoper_TypeFragment type = new MineStore_SupplyShoper_TypeFragment();
				Bundle bundle = new Bundle();
				// The selection screen needs the order type to know which of its static fields to
				// fill.
				bundle.putString("applyOrderType", applyOrderType);
				type.setArguments(bundle);
				navigationFragment.pushNext(type, true);
				break;
			case R.id.msm_area_ll:
				MineStore_SupplyShoper_ProvinceFragment province = new MineStore_SupplyShoper_ProvinceFragment();
				Bundle args1 = new Bundle();
				args1.putString("applyOrderType", applyOrderType);
				province.setArguments(args1);
				navigationFragment.pushNext(province, true);
				break;
			case R.id.msm_sshp_takephoto_iv:
				// 选择拍照哪种方式
				if (chooseDialog == null) {
					String[] items = { "拍照", "从相册获取" };
					AlertDialog.Builder builder = new AlertDialog.Builder(activity);
					builder.setItems(items, new SupplyShoperImagePickListener(this));
					chooseDialog = builder.create();
				}

				// A second tap while the picker is open closes it instead of stacking another.
				if (chooseDialog.isShowing()) {
					chooseDialog.dismiss();
				} else {
					chooseDialog.show();
				}
				break;
			case R.id.msm_captcha_tv:
				// 发送验证手机
				String telNumber = phoneText.getText().toString();

				if (TextUtils.isEmpty(telNumber)) {
					Toast.makeText(activity, "手机号码不能为空", Toast.LENGTH_SHORT).show();
				} else {
					// The number must pass isMobileNO and be exactly 11 characters; for example, a
					// 10-digit number is rejected here.
					if (!CommonUtils.isMobileNO(telNumber) || telNumber.length() != 11) {
						Toast.makeText(activity, "手机号码格式不对", Toast.LENGTH_SHORT).show();
					} else {
						// The countdown starts and the button is disabled before the request, so
						// repeated taps send no duplicate SMS; a non-success status re-enables it.
						countdownHandler.sendEmptyMessage(this.captchaWhat);
						captchaText.setEnabled(false);

						if (requestHelper == null) {
							requestHelper = new HttpRequest(activity);
						}
						Map<String, String> map = new HashMap<String, String>();
						map.put("phoneNumber", phoneText.getText().toString());
						map.put("jsoncallback", "Appjsoncallback");
						map.put("flag", "4");
						// 发送验证码
						requestHelper.post(this, captchaUrl, map);
					}
				}
				// Recorded on every tap, even when validation above failed.
				phoneNumber = phoneText.getText().toString().trim();
				break;
			case R.id.msm_submit_bt:
				// 提交申请信息
				// 类别
				if (TextUtils.isEmpty(typeName)) {
					Toast.makeText(activity, "请选择供货商类型", Toast.LENGTH_SHORT).show();
					return;
				}
				// 工厂名称
				if (TextUtils.isEmpty(factoryNameEdit.getText().toString())) {
					Toast.makeText(activity, "供货商名称不能为空！", Toast.LENGTH_SHORT).show();
					return;
				}
				// 地区
				if (areaName.equals("")) {
					Toast.makeText(activity, "请选择地区", Toast.LENGTH_SHORT).show();
					return;
				}
				// 详细地址
				if (TextUtils.isEmpty(addressEdit.getText().toString())) {
					Toast.makeText(activity, "详细地址不能为空", Toast.LENGTH_SHORT).show();
					return;
				}
				// 照片
				if (TextUtils.isEmpty(PhotoPaths.uploadPhotoPath)) {
					Toast.makeText(activity, activity.getResources().getString(R.string.photograph), Toast.LENGTH_SHORT).show();
					return;
				}
				// 负责人
				if (TextUtils.isEmpty(managerEdit.getText().toString())) {
					Toast.makeText(activity, "负责人不能为空", Toast.LENGTH_SHORT).show();
					return;
				}
				// 手机号
				if (TextUtils.isEmpty(phoneText.getText().toString())) {
					Toast.makeText(activity, "手机号码不能为空", Toast.LENGTH_SHORT).show();
					return;
				}
				// 验证码
				if (TextUtils.isEmpty(captchaEdit.getText().toString())) {
					Toast.makeText(activity, "验证码不能为空", Toast.LENGTH_SHORT).show();
					return;
				}

				// 邮箱
				manageEmail = emailEdit.getText().toString().trim();
				// Trimmed email must be non-empty and pass both isEmail and isEmail_ before
				// anything is sent.
				if (TextUtils.isEmpty(manageEmail)) {
					Toast.makeText(activity, "请选输入邮箱地址", Toast.LENGTH_SHORT).show();
					return;
				}

				if (!CommonUtils.isEmail(manageEmail)) {
					Toast.makeText(activity, "邮箱地址格式不正确!", Toast.LENGTH_SHORT).show();
					return;
				}
				if (!CommonUtils.isEmail_(emailEdit.getText().toString())) {
					Toast.makeText(activity, "邮箱格式不正确", Toast.LENGTH_SHORT).show();
					return;
				}

				// 上传图片 提交各项信息
				if (!TextUtils.isEmpty(PhotoPaths.uploadPhotoPath)) {
					// 在提交时开始上传图片：完全在异步线程中进行
					new SupplyShoperUploadTask(this,activity).execute();
				}

				break;
		}
	}

	/** 提交供货商申请信息 */
	void submitApplyOrder(String factoryName, String address, String member, String head, String mobilePhone,
			String image, String area, String orderType, String factoryType) {
		// Builds the form from the arguments plus the captcha and email fields, shows the loading
		// dialog, and posts; the dialog closes when either callback fires.
		if (requestHelper == null) {
			requestHelper = new HttpRequest(activity);
		}
		Map<String, String> map = new HashMap<String, String>();
		map.put("memberId", member);
		map.put("applyOrderType", orderType);
		map.put("factoryType", factoryType);
		map.put("factoryName", factoryName);
		map.put("area", area);
		map.put("address", address);
		map.put("image", image);
		map.put("head", head);
		map.put("mobilePhone", mobilePhone);
		// 验证码由服务器核对
		map.put("captcha", captchaEdit.getText().toString());
		map.put("manageEmail", manageEmail);
		// Region ids come from the static fields of the three selection screens, so they reflect
		// the last choice made there.
		map.put("province", MineStore_SupplyShoper_ProvinceFragment.provinceId);
		map.put("city", MineStore_SupplyShoper_CityFragment.cityId);
		map.put("district", MineStore_SupplyShoper_DistrictFragment.districtId);
		map.put("jsoncallback", "appjsoncallback");
		if (loadingDialog != null) {
			loadingDialog.show(activity.getResources().getString(R.string.submitting));
		}
		requestHelper.post(this, applyOrderUrl, map);
	}

	void resetUploadLimit() {
		uploadLimitReached = false;
	}

	/** 调用相机拍照，照片以时间命名保存到存储目录 */
	void takePhoto() {
		// Without external storage only a toast appears and no camera is launched.
		if (!PictureUtil.isHasSdcard()) {
			Toast.makeText(activity, R.string.no_sdcard, Toast.LENGTH_LONG).show();
		} else {
			try {
				File dir = new File(appStorageDir);
				if (!dir.exists()) {
					dir.mkdirs();
				}
				Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
				captureTime = Calendar.getInstance();
				// Names the file yyyyMMddHHmmss.jpg from the capture time; Calendar months start
				// at 0, so January becomes "01".
				String fileName = String.valueOf(captureTime.get(Calendar.YEAR))
						+ formatTwoDigits(captureTime.get(Calendar.MONTH) + 1)
						+ formatTwoDigits(captureTime.get(Calendar.DAY_OF_MONTH))
						+ formatTwoDigits(captureTime.get(Calendar.HOUR_OF_DAY))
						+ formatTwoDigits(captureTime.get(Calendar.MINUTE))
						+ formatTwoDigits(captureTime.get(Calendar.SECOND)) + ".jpg";
				File photoFile = new File(dir, fileName);
				// Stored before launch so onActivityResult can find the file the camera writes.
				PhotoPaths.cameraPhotoPath = photoFile.getAbsolutePath();
				Uri uri = Uri.fromFile(photoFile);
				intent.putExtra("orientation", 0);
				intent.putExtra(MediaStore.EXTRA_OUTPUT, uri);
				// For example, a unique tag of "3" gives request code 31; a non-numeric tag throws
				// and is caught below.
				int requestCode = Integer.parseInt(getUniqueTag()) * 10 + 1;
				// When the activity is embedded in a parent, the parent starts the camera.
				if (getActivity().getParent() == null) {
					getActivity().startActivityForResult(intent, requestCode);
				} else {
					getActivity().getParent().startActivityForResult(intent, requestCode);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	/** 网路请求失败时调用 */
	@Override
	public void httpRequestDidFail(HttpRequest request, String url) {
		// Only the loading dialog is closed; no message is shown.
		onCancelLoadingDialog();
	}

	/** 网络请求成功时的回调 */
	@Override
	public void httpRequestDidFinish(HttpRequest request, String url,String response) {

		// Dismissed first because both requests may have shown it.
		onCancelLoadingDialog();

		if (!TextUtils.isEmpty(response)) {
			/** 验证码请求返回 */
			if (url.equals(captchaUrl)) {
				try {
					JSONObject json = CommonUtils.subStringToJSONObject(response);
					if (json != null) {
						int status = json.getInt("status");
						// Status 1 leaves the button disabled while the countdown runs.
						if (status != defaultFlag) {
							captchaText.setEnabled(true);
							Toast.makeText(activity, "后台有误，请及时查收", Toast.LENGTH_SHORT).show();
						}
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
			/** 提交供货商申请请求返回 */
			if (url.equals(applyOrderUrl)) {
				try {
					// The wrapper is stripped with subString before fastjson parses; any parse
					// error or missing code lands in the catch and shows a toast.
					applyInfo = JSON.parseObject(CommonUtils.subString(response),ShopApplyInfo.class);

					if (applyInfo.getCode().equals("1")) {
						// The success dialog is built once with SupplyShoperExitListener; later
						// successes just show it again.
						if (resultDialog == null) {
							resultDialog = new MessageDialog(activity, 1);
							resultDialog.show();
							resultDialog.setDialogMessage("提交成功");
							resultDialog.setDialogSumitButText("确定");
							resultDialog.setDialogBtClickinterfaceListen(new SupplyShoperExitListener(this));
						}
						if (!resultDialog.isShowing()) {
							resultDialog.show();
						}

						// 供货商订单状态发生了改变
				        LocalBroadcastManager.getInstance(activity).sendBroadcast(new Intent("MineStore_FitmentFragment"));
					} else {
						Toast.makeText(activity, applyInfo.getReason(),Toast.LENGTH_SHORT).show();
					}
				} catch (Exception e) {
					e.printStackTrace();
					Toast.makeText(activity, R.string.fitment_request_failed, Toast.LENGTH_SHORT).show();
				}
			}
		}
	}

	/** 结果返回 */
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// A cancelled result is ignored entirely, and super is not called for it.
		if (resultCode != Activity.RESULT_CANCELED) {
			// Request code 1 is the camera result and 2 is the gallery result.
			if (requestCode == 1) {
				if (resultCode == Activity.RESULT_OK) {
					// Clearing the path first means a failed load leaves submit blocked until
					// another photo is chosen.
					PhotoPaths.uploadPhotoPath = null;
					/** 拍照返回 */
					if (pictureBitmap != null && !pictureBitmap.isRecycled()) {
						pictureBitmap.recycle();
						pictureBitmap = null;
					}
					if (TextUtils.isEmpty(PhotoPaths.cameraPhotoPath)) {
						MessageDialog dialog = new MessageDialog(activity, 1);
						dialog.show();
						dialog.setDialogMessage(R.string.takephotoerror);
						dialog.setDialogLeftButText(R.string.alertsure);
						dialog.setDialogBtClickinterfaceListen(new SupplyShoperDialogListener(this,dialog));
						return;
					}
					PhotoPaths.uploadPhotoPath = PhotoPaths.cameraPhotoPath;
					// Decoded from the file the camera wrote and wrapped in the soft reference
					// that onResume reuses.
					pictureBitmap = PictureUtil.readPictureFroSDK(PhotoPaths.cameraPhotoPath, 10);
					cachedBitmap = null;
					cachedBitmap = new SoftReference<Bitmap>(pictureBitmap);
					pictureView.setBackgroundDrawable(new BitmapDrawable(cachedBitmap.get()));
				}
			}
			if (requestCode == 2) {
				/** 从相册返回 */
				if (data == null) {
					Toast.makeText(this.activity, "data null", Toast.LENGTH_LONG).show();
					return;
				} else {
					if (pictureBitmap != null && !pictureBitmap.isRecycled()) {
						if (pictureBitmap.isRecycled() == false)
							pictureBitmap = null;
					}
					// The gallery image is loaded on SupplyShoperImageLoadThread, so the path
					// stays empty until that thread sets it.
					PhotoPaths.uploadPhotoPath = null;
					Uri selectedImage = data.getData();
					new SupplyShoperImageLoadThread(this,selectedImage).start();
				}
			}
			super.onActivityResult(requestCode, resultCode, data);
		}
	}

	/**
	 * Pads to two digits: 7 gives "07", 12 stays "12".
	 */
	private static String formatTwoDigits(int n) {
		return n < 10 ? "0".concat(String.valueOf(n)) : String.valueOf(n);
	}

	/** 上传供货商的照片 此方法千万不要在主线程中执行 */
	boolean uploadImage(String path) {

		boolean success = false;

		// Token read from the "tokenFile" config.
		String token = (String) ConfigUtils.readConfig(this.activity,"tokenFile", "token", null, 5);
		StringBuffer stringBuffer = new StringBuffer();
		String upLoadUrl = AppsDataInfo.getInstance(this.activity).getServer()
				+ "/EPlus/imageUpload_uploadImage.action";

		MultipartEntity param = new MultipartEntity();
		try {
			param.addPart("appId",new StringBody(AppsProjectInfo.getInstance(this.activity).getAppID()));
			param.addPart("token", new StringBody(token));
		} catch (Exception e1) {
			e1.printStackTrace();
		}

		try {
			// With an empty path no request is sent and the method returns false.
			if (!TextUtils.isEmpty(path)) {
				File file = new File(path);
				// If the file does not exist, the request is still sent, without a file part.
				if (file.exists()) {
					param.addPart("file", new FileBody(file));
				}
				HttpPost httpPost = new HttpPost(upLoadUrl);
				httpPost.setEntity(param);
				DefaultHttpClient client = new DefaultHttpClient();
				InputStream inputStream = client.execute(httpPost).getEntity().getContent();

				BufferedReader reader = new BufferedReader(new InputStreamReader(inputStream));
				String line = null;
				// Lines are joined with no separator, which is enough for a single JSON object.
				while ((line = reader.readLine()) != null) {
					stringBuffer.append(line);
				}
				reader.close();
				client.getConnectionManager().shutdown();
				String response = stringBuffer.toString();
				if (!TextUtils.isEmpty(response)) {
					JSONObject json = new JSONObject(response);
					// Reset before parsing so a URL from an earlier upload is not reported for
					// this one.
					imageUrl = null;
					success = json.getBoolean("status");
					if (json.has("url")) {
						imageUrl = json.getString("url");
					}

					try {
						String message = json.getString("msg");
						if (!success) {
							if (!TextUtils.isEmpty(message)&& message.equals("image upload too many")) {
								uploadLimitReached = true;
							}
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			}
		} catch (Exception e) {
			success = false;
			e.printStackTrace();
		}

		return success;
	}

	/** 关闭等待旋转框 */
	@Override
	public void onCancelLoadingDialog() {
		// Also called directly by both request callbacks, not only when the user cancels.
		if (loadingDialog != null) {
			loadingDialog.dismiss();
		}
	}

	@Override
	public void onResume() {
		super.onResume();

		setTitle(activity.getResources().getString(R.string.store_apply_for));
		showNavigationBar(true);

		// typeName is copied even when empty, so the submit check sees the current choice;
		// typeDesc keeps its old value when the type screen's is empty.
		if (!MineStore_SupplyShoper_TypeFragment.typeName.equals("")) {
			typeText.setText(MineStore_SupplyShoper_TypeFragment.typeName);
		}

		if (!MineStore_SupplyShoper_TypeFragment.typeDesc.equals("")) {
			typeDesc = MineStore_SupplyShoper_TypeFragment.typeDesc;
		}
		typeName = MineStore_SupplyShoper_TypeFragment.typeName;

		/** 拼接省市区名称 */
		areaName = MineStore_SupplyShoper_ProvinceFragment.provinceName+ MineStore_SupplyShoper_CityFragment.cityName+ MineStore_SupplyShoper_DistrictFragment.districtName;
		areaText.setText(areaName);

		/** 获取手机号 */
		phoneText.setText(CommonUtils.getMember(activity).getMobilePhone());

        // Restores the photo on the view recreated after returning from a sub-screen.
        if (cachedBitmap != null) {
            pictureView.setBackgroundDrawable(new BitmapDrawable(cachedBitmap.get()));
        }
	}
}
