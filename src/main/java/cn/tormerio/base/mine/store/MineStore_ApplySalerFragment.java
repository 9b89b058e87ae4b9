/*
 * Drives a form for applying to become a distributor: it loads any earlier application from the
 * server, lets the user pick a distribution type, an area and a shop photo, requests an SMS
 * captcha, and submits everything. onCreate builds the server URLs and immediately requests the
 * saved application, and httpRequestDidFinish tells replies apart by comparing the returned flag
 * against those URL strings. Choices made on the type and area screens come back through static
 * fields of those fragments, which onResume and submitApply read. A photo from the camera or
 * gallery arrives through onActivityResult; if a local photo path is set at submit time, an upload
 * task runs before anything is sent, otherwise the already known imageUrl is submitted directly.
 */
package cn.tormerio.base.mine.store;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.provider.MediaStore;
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

import cn.tormerio.base.AppsRootFragment;
import cn.tormerio.base.R;
import cn.tormerio.base.utilities.HttpRequest;
import cn.tormerio.base.utilities.HttpRequestListener;
import cn.tormerio.base.utilities.CommonUtils;
import cn.tormerio.base.utilities.ConfigUtils;
import cn.tormerio.base.utilities.ImageLoadUtil;
import cn.tormerio.base.utilities.PhotoPaths;
import cn.tormerio.base.utilities.PictureUtil;
import cn.tormerio.base.utilities.WordCountUtil;
import cn.tormerio.base.views.LoadingDialog;
import cn.tormerio.base.views.LoadingDialogCancelListener;
import cn.tormerio.base.views.MessageDialog;
import cn.tormerio.base.vo.ApplyOrderInfo;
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

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.mime.MultipartEntity;
import org.apache.http.entity.mime.content.FileBody;
import org.apache.http.entity.mime.content.StringBody;
import org.apache.http.impl.client.DefaultHttpClient;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 申请成为经销商
 */
@SuppressLint("ValidFragment")
public class MineStore_ApplySalerFragment extends AppsRootFragment implements
		View.OnClickListener, HttpRequestListener, LoadingDialogCancelListener {

	/**
	 * Camera photos are written into this folder on external storage; takePhoto creates it when it
	 * is absent.
	 */
	public static final String appStorageDir = Environment.getExternalStorageDirectory() + "/example_app";
	Context context;
	private LinearLayout distributeTypeLayout;
	private RelativeLayout shopTypeLayout, provinceLayout;
	EditText branchNameEdit, addressEdit, headEdit, captchaEdit;
	ImageView photoView;
	private TextView distributeTypeText, areaText;
	TextView mobileText, sendCaptchaView;
	private Button submitButton;
	private Dialog photoChoiceDialog;

	/**
	 * Message code passed to countdownHandler when a captcha is requested.
	 */
	int handlerWhat = 1;
	int captchaTimeout = 60000;
	private String captchaUrl, applyUrl, getApplyOrderUrl, appUrl;
	String memberId;
	private Dialog successDialog;
	private HttpRequest httpClient;
	private LoadingDialog loadingDialog;
	private ShopApplyInfo shopApplyInfo;
	private ApplyOrderInfo applyOrderInfo;
	public Calendar calendar;
	public Bitmap capturedBitmap;
	public Bitmap thumbnailBitmap;
	public String imageUrl = null;
	String distributeType;
	private final int photoRequestCode = 1;
	/**
	 * Set by uploadImage when the server reports the upload limit, and reset through
	 * clearImageUploadTooMany.
	 */
	boolean imageUploadTooMany = false;
	final int maxImageSize = 500000;
	final String tempImageName = "example_temp.jpg";
	/**
	 * Must be non-empty before submitting; it is filled from the saved application or, in
	 * onResume, from the three area selections joined together.
	 */
	String areaName = "";
	@SuppressWarnings("unused")
	private String distributeTypeName = "";
	/**
	 * Sent as applyOrderType both when loading the saved application and when submitting, and
	 * handed to the shop-type and province screens.
	 */
	String applyOrderType = "2";

	/**
	 * Kept so onResume can reapply the captured bitmap to photoView after navigating back.
	 */
	SoftReference<Bitmap> capturedBitmapRef = null;

	// 定时器
	Handler countdownHandler = new ApplySalerCountdownHandler(this);

	final Handler uiHandler = new ApplySalerImageHandler(this);

	/**
	 * Zero-pads single digits so every date field in a photo name has a fixed width, e.g. 7 gives
	 * "07" and 12 gives "12".
	 */
	private static String padTwoDigits(int num) {
		if (num < 10) {
			return "0" + num;
		}
		return String.valueOf(num);
	}

	/**
	 * Package-level bridge so helper classes in this package can reach the private uploadImage and
	 * the fields it sets.
	 */
	static boolean callUploadImage(MineStore_ApplySalerFragment fragment, String path) {
		return fragment.uploadImage(path);
	}

	static void clearImageUploadTooMany(MineStore_ApplySalerFragment fragment) {
		fragment.imageUploadTooMany = false;
	}

	// 拍照，图片按当前时间命名保存到存储目录
	static void takePhoto(MineStore_ApplySalerFragment fragment) {
		// Without external storage there is nowhere to save the photo, so only a toast is shown.
		if (!PictureUtil.isHasSdcard()) {
			Toast.makeText(fragment.context, R.string.no_sdcard, Toast.LENGTH_LONG).show();
		} else {
			try {
				File dir = new File(appStorageDir);
				if (!dir.exists()) {
					dir.mkdirs();
				}
				Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
				// Calendar.MONTH is zero-based, hence the +1; the name is a four-digit year
				// followed by five two-digit fields, 14 digits plus ".jpg", so photos taken in
				// different seconds do not overwrite each other.
				fragment.calendar = Calendar.getInstance();
				String year = String.valueOf(fragment.calendar.get(Calendar.YEAR));
				String fileName = year
						+ padTwoDigits(fragment.calendar.get(Calendar.MONTH) + 1)
						+ padTwoDigits(fragment.calendar.get(Calendar.DAY_OF_MONTH))
						+ padTwoDigits(fragment.calendar.get(Calendar.HOUR_OF_DAY))
						+ padTwoDigits(fragment.calendar.get(Calendar.MINUTE))
						+ padTwoDigits(fragment.calendar.get(Calendar.SECOND))
						+ ".jpg";
				File imageFile = new File(dir, fileName);
				// The path is stored statically before the camera starts because the capture
				// intent returns no path; onActivityResult reads it back from here.
				PhotoPaths.cameraPhotoPath = imageFile.getAbsolutePath();
				Uri uri = Uri.fromFile(imageFile);
				intent.putExtra("orientation", 0);
				intent.putExtra(MediaStore.EXTRA_OUTPUT, uri);
				// The request code is built from this fragment's tag, e.g. tag "3" gives 3 * 10 +
				// 1 = 31.
				int requestCode = Integer.parseInt(fragment.getUniqueTag()) * 10 + 1;
				// When the activity is hosted inside a parent activity, the parent must launch the
				// camera so that the result is delivered back through it.
				if (fragment.getActivity().getParent() == null) {
					fragment.getActivity().startActivityForResult(intent, requestCode);
				} else {
					fragment.getActivity().getParent().startActivityForResult(intent, requestCode);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// A cancelled result skips all handling, including the call to super.
		if (resultCode != Activity.RESULT_CANCELED) {
			if (requestCode == 1) {
				// 相机
				if (resultCode == Activity.RESULT_OK) {
					PhotoPaths.uploadPhotoPath = null;
					imageUrl = null;
					// The previous photo is recycled before loading the new one so two full
					// bitmaps are not held at once.
					if (capturedBitmap != null && !capturedBitmap.isRecycled()) {
						capturedBitmap.recycle();
						capturedBitmap = null;
					}

					// 判断照片是否存储,有无sd卡等
					if (!TextUtils.isEmpty(PhotoPaths.cameraPhotoPath)) {
						// 读取本地保存的图片
						PhotoPaths.uploadPhotoPath = PhotoPaths.cameraPhotoPath;
						// The photo saved by the camera becomes the upload path; onClick later
						// sees this non-empty path and uploads it before submitting.
						capturedBitmap = PictureUtil.readPictureFroSDK(PhotoPaths.uploadPhotoPath, 10);
						capturedBitmapRef = null;
						capturedBitmapRef = new SoftReference<Bitmap>(
								capturedBitmap);
						photoView.setImageDrawable(new BitmapDrawable(
								capturedBitmapRef.get()));
					} else {
						final MessageDialog dialog = new MessageDialog(context, 1);
						dialog.show();
						dialog.setDialogMessage(R.string.SD_disable);
						dialog.setDialogLeftButText(R.string.confirm);
						dialog.setDialogBtClickinterfaceListen(new ApplySalerDialogListener(this,dialog));
						// Returning here skips super.onActivityResult for the missing-photo case.
						return;
					}

				}

			}
			// Gallery result: the chosen Uri is decoded on a separate thread, and the previous
			// bitmap reference is dropped without being recycled.
			if (requestCode == 2) {
				imageUrl = null;
				if (data == null) {
					Toast.makeText(context, "data null", Toast.LENGTH_LONG)
							.show();
					return;
				} else {
					if (capturedBitmap != null && !capturedBitmap.isRecycled()) {
						capturedBitmap = null;
					}
					PhotoPaths.uploadPhotoPath = null;
					// 相册
					Uri uri = data.getData();
					new ApplySalerImageLoadThread(this, uri).start();
				}
			}
			super.onActivityResult(requestCode, resultCode, data);
		}
	}

	@Override
	public void httpRequestDidFail(HttpRequest requestObj, String downFlag) {
		// A failed request only closes the progress dialog; for a captcha request the send button
		// stays disabled.
		onCancelLoadingDialog();
	}

	@Override
	public void httpRequestDidFinish(HttpRequest requestObj,
			String downFlag, String data) {
		onCancelLoadingDialog();
		// Every request's URL doubles as its flag, so each branch below matches one of the three
		// requests.
		if (!TextUtils.isEmpty(data)) {

			// 获取短信验证码
			if (downFlag.equals(captchaUrl)) {

				try {
					JSONObject jsonObject = CommonUtils.subStringToJSONObject(data);
					if (jsonObject != null) {
						// Any status other than 1 re-enables the send button so the user can try
						// again.
						if (jsonObject.getInt("status") != 1) {
							sendCaptchaView.setEnabled(true);
							Toast.makeText(
									context,
									context.getResources().getString(
											R.string.message_get_fail),
									Toast.LENGTH_SHORT).show();
						}
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}

			}
			// 提交申请
			if (downFlag.equals(applyUrl)) {
				// 提交加盟接口
				try {
					// The reply is trimmed by CommonUtils.subString before fastjson parses it; any
					// exception, including a null code, shows the generic failure toast.
					data = CommonUtils.subString(data);
					shopApplyInfo = JSON.parseObject(data, ShopApplyInfo.class);
					if (shopApplyInfo.getCode().equals("1")) {
						// The success dialog is created only once, so a second successful reply
						// does not stack another dialog.
						if (successDialog == null) {
							successDialog = CommonUtils.showDialog(context, "提交成功！",
									new ApplySalerSuccessListener(this));
						}

					} else {
						Toast.makeText(context, shopApplyInfo.getReason(),
								Toast.LENGTH_SHORT).show();
					}

				} catch (Exception e) {
					e.printStackTrace();
					Toast.makeText(context, R.string.fitment_request_failed, Toast.LENGTH_SHORT).show();
				}
			}

			// 获取提交的信息
			if (downFlag.equals(getApplyOrderUrl)) {

				try {
					data = CommonUtils.subString(data);
					applyOrderInfo = JSON.parseObject(data, ApplyOrderInfo.class);
					ApplyOrderInfo orderInfo = applyOrderInfo;
					// Prefills the form from the saved application; imageUrl, areaName and
					// distributeType are copied too, so a resubmission can reuse them without new
					// choices.
					if (orderInfo != null) {
						distributeTypeText.setText(orderInfo
								.getDistributeTypeName());
						// 店名为空设置默认店名
						if (orderInfo.getBranchName() != null) {
							branchNameEdit.setText(orderInfo.getBranchName());
						} else {
							// With no saved branch name, the brand name stored at login is used as
							// the default shop name.
							String shopNameStr = (String) ConfigUtils.readConfig(
									context, "loginFile",
									"BrandInfoName", null, 5);
							branchNameEdit.setText(shopNameStr);
						}
						areaText.setText(orderInfo.getArea());
						addressEdit.setText(orderInfo.getAddress());
						ImageLoadUtil.imageload(context, photoView,
								orderInfo.getImage());
						headEdit.setText(orderInfo.getHead());
						imageUrl = orderInfo.getImage();
						areaName = orderInfo.getArea();
						distributeTypeName = orderInfo
								.getDistributeTypeName();
						distributeType = orderInfo.getDistributeType();

					}

				} catch (Exception e) {
					e.printStackTrace();

				}
			}
		}
	}

	@Override
	public void onCancelLoadingDialog() {
		if (loadingDialog != null)
			loadingDialog.dismiss();

	}

	@Override
	public void onClick(View v) {

		switch (v.getId()) {
		case R.id.button_submit:
			// 提交加盟表单
			if (TextUtils.isEmpty(distributeTypeText.getText().toString().trim())) {
				Toast.makeText(context, "请选择分销类型", Toast.LENGTH_SHORT).show();
			}

			else if (TextUtils.isEmpty(branchNameEdit.getText().toString()
					.trim())) {
				Toast.makeText(context, "店名不能为空", Toast.LENGTH_SHORT).show();
			} else if (WordCountUtil.getWordCount(branchNameEdit.getText()
					.toString()) > 32) {
				Toast.makeText(
						context,
						getResources().getString(
								R.string.Shop_length_more_errors),
						Toast.LENGTH_SHORT).show();

			} else if (TextUtils.isEmpty(branchNameEdit.getText().toString())) {
				Toast.makeText(context, "店名不能为空", Toast.LENGTH_SHORT).show();
			} else if (TextUtils.isEmpty(areaName)) {
				Toast.makeText(context, "请选择地区", Toast.LENGTH_SHORT)
						.show();
			} else if (TextUtils.isEmpty(addressEdit.getText().toString())) {
				Toast.makeText(context, "详细地址不能为空", Toast.LENGTH_SHORT)
						.show();
			} else if ((TextUtils.isEmpty(PhotoPaths.uploadPhotoPath) && TextUtils
					.isEmpty(imageUrl))) {
				Toast.makeText(
						context,
						context.getResources().getString(
								R.string.Store_type_picture_toast),
						Toast.LENGTH_SHORT).show();
			} else if (TextUtils.isEmpty(headEdit.getText().toString())) {
				Toast.makeText(context, "负责人不能为空", Toast.LENGTH_SHORT).show();
			} else if (TextUtils.isEmpty(mobileText.getText().toString())) {
				Toast.makeText(context, "电话号码不能为空", Toast.LENGTH_SHORT).show();
			} else if (TextUtils.isEmpty(captchaEdit.getText().toString())) {
				Toast.makeText(context, "验证码不能为空", Toast.LENGTH_SHORT).show();
			} else {
				// 判断图片是否上传
				if (!TextUtils.isEmpty(PhotoPaths.uploadPhotoPath)) {
					// 上传图片
					ApplySalerImageUploadTask task = new ApplySalerImageUploadTask(
							this, context);
					task.execute();
				} else {
					String branchNameStr = branchNameEdit.getText().toString();
					String addressStr = addressEdit.getText().toString();
					AppsProjectInfo.getInstance(context).getAppID();
					String headStr = headEdit.getText().toString();
					String mobilPhoneStr = mobileText.getText().toString();
					// memberId comes from login config read in onCreate, and imageUrl is the URL
					// loaded with the saved application or returned by an earlier upload.
					submitApply(branchNameStr, addressStr, memberId,
							headStr, mobilPhoneStr, imageUrl, areaName,
							applyOrderType, distributeType);
				}
			}
			break;
		case R.id.scan_distribute_type_layout:
			// 分销类型
			MineStore_Saler_type_desctributionFragment fragment = new MineStore_Saler_type_desctributionFragment();
			navigationFragment.pushNext(fragment, true);
			break;

		case R.id.shop_type_layout:
			// 店铺类型
			MineStore_SupplyShoper_TypeFragment shopTypeFragment = new MineStore_SupplyShoper_TypeFragment();
			Bundle bundle = new Bundle();
			// The order type is passed along so the next screen can use the same application kind.
			bundle.putString("applyOrderType", applyOrderType);
			shopTypeFragment.setArguments(bundle);
			navigationFragment.pushNext(shopTypeFragment, true);
			break;
		case R.id.province_layout:
			// 省级地区
			MineStore_SupplyShoper_ProvinceFragment provinceFragment = new MineStore_SupplyShoper_ProvinceFragment();
			Bundle provinceBundle = new Bundle();
			provinceBundle.putString("applyOrderType", applyOrderType);
			provinceFragment.setArguments(provinceBundle);
			navigationFragment.pushNext(provinceFragment, true);
			break;
		case R.id.photo:
			// 拍照
			if (photoChoiceDialog == null) {
				String[] choice = {"拍照", "从相册获取"};
				AlertDialog.Builder builder = new AlertDialog.Builder(context);
				builder.setItems(choice, new ApplySalerImagePickListener(this));
				photoChoiceDialog = builder.create();
			}

			if (photoChoiceDialog.isShowing()) {
				photoChoiceDialog.dismiss();
			} else {
				photoChoiceDialog.show();
			}
			break;

		case R.id.capture_text:
			if (TextUtils.isEmpty(mobileText.getText().toString())) {
				Toast.makeText(
						context,
						context.getResources().getString(
								R.string.password_null),
						Toast.LENGTH_SHORT).show();

			} else {
				// The number must pass CommonUtils.isMobileNO and be exactly 11 characters long.
				if (!CommonUtils.isMobileNO(mobileText.getText().toString())
						|| mobileText.getText().toString().length() != 11) {
					Toast.makeText(
							context,
							context.getResources().getString(
									R.string.password_format_error),
							Toast.LENGTH_SHORT).show();

				} else {
					// The button is disabled before the request is sent; it is re-enabled only
					// when the server replies with a non-1 status.
					sendCaptchaView.setEnabled(false);// 设置验证码按钮不可用
					countdownHandler.sendEmptyMessage(handlerWhat);
					if (httpClient == null)
						httpClient = new HttpRequest(context);
					// 参数
					Map<String, String> param = new HashMap<String, String>();
					param.put("phoneNumber", mobileText.getText().toString());
					param.put("jsoncallback", "Appjsoncallback");
					// Request flag "3" goes to the captcha service together with the phone number.
					param.put("flag", "3");
					httpClient.post(this, captchaUrl, param);
				}
			}
			break;
		default:
			break;
		}

	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// The hosting activity serves as the context for all dialogs, toasts, config reads and
		// requests.
		context = getActivity();

		httpClient = new HttpRequest(context);

		// 进度提示框
		loadingDialog = new LoadingDialog(context, R.style.alertdialog, this);

		memberId = (String) ConfigUtils
				.readConfig(context, "loginFile",
						"memberId", null, 5);
		// All three endpoints share the server address plus "/EPlus"; these exact strings are also
		// the flags compared in httpRequestDidFinish, so they must stay unchanged between sending
		// and receiving.
		appUrl = AppsDataInfo.getInstance(context).getServer() + "/EPlus";
		captchaUrl = appUrl + "/member_getSMSCaptcha.action";
		applyUrl = appUrl + "/member_memberApplyOrder.action";
		getApplyOrderUrl = appUrl + "/member_getMemberApplyOrder.action";

		if (httpClient == null)
			httpClient = new HttpRequest(context);
		// 参数
		Map<String, String> param = new HashMap<String, String>();
		param.put("memberId", memberId);
		param.put("jsoncallback", "appjsoncallback");
		param.put("applyOrderType", applyOrderType);
		if (loadingDialog != null)
			loadingDialog.show(getResources().getString(R.string.loading));
		// Loading the earlier application starts at creation; the reply fills the views assigned
		// in onCreateView.
		httpClient.post(this, getApplyOrderUrl, param);

	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.mine_saler_apply_main, container,
				false);

		distributeTypeLayout = (LinearLayout) view
				.findViewById(R.id.scan_distribute_type_layout);
		shopTypeLayout = (RelativeLayout) view
				.findViewById(R.id.shop_type_layout);
		branchNameEdit = (EditText) view.findViewById(R.id.branch_name_edit);
		provinceLayout = (RelativeLayout) view
				.findViewById(R.id.province_layout);
		addressEdit = (EditText) view.findViewById(R.id.address_edit);
		photoView = (ImageView) view.findViewById(R.id.photo);
		headEdit = (EditText) view.findViewById(R.id.head_edit);
		mobileText = (TextView) view.findViewById(R.id.mobile_text);
		captchaEdit = (EditText) view.findViewById(R.id.captcha_edit);
		submitButton = (Button) view.findViewById(R.id.button_submit);

		sendCaptchaView = (TextView) view.findViewById(R.id.capture_text);
		distributeTypeText = (TextView) view
				.findViewById(R.id.distribute_type_text);
		areaText = (TextView) view.findViewById(R.id.province_city_text);

		photoView.setImageDrawable(getResources().getDrawable(R.drawable.upload_image));
		submitButton.setOnClickListener(this);

		distributeTypeLayout.setOnClickListener(this);
		shopTypeLayout.setOnClickListener(this);
		provinceLayout.setOnClickListener(this);
		photoView.setOnClickListener(this);
		// captchaEdit has no case in onClick, so its clicks fall through to default and do
		// nothing.
		captchaEdit.setOnClickListener(this);
		sendCaptchaView.setOnClickListener(this);
		branchNameEdit
				.addTextChangedListener(new ApplySalerNameWatcher(this));
		// The phone number comes from the stored member and is only shown here; the captcha
		// request and the submission read it back from this view.
		mobileText.setText(CommonUtils.getMember(context).getMobilePhone());

		return view;
	}

	@Override
	public void onResume() {

		super.onResume();
		this.setTitle(context.getResources().getString(
				R.string.Mine_Store_Saler_Apply_Title));
		this.showNavigationBar(true);

		// 分销类型
		if (!MineStore_SupplyShoper_TypeFragment.distributeType.equals(""))
			distributeType = MineStore_SupplyShoper_TypeFragment.distributeType;
		else {
			if (applyOrderInfo != null) {
				distributeType = applyOrderInfo.getDistributeType();
			}

		}

		// 地区
		if (!MineStore_SupplyShoper_ProvinceFragment.selectedProvinceName.equals("")
				&& !MineStore_SupplyShoper_CityFragment.secondaryCityName.equals("")
				&& !MineStore_SupplyShoper_DistrictFragment.selectedDistrictName.equals(""))
			areaName = MineStore_SupplyShoper_ProvinceFragment.selectedProvinceName
					+ MineStore_SupplyShoper_CityFragment.secondaryCityName
					+ MineStore_SupplyShoper_DistrictFragment.selectedDistrictName;
		areaText.setText(areaName);


		// 分销类型显示
		if (!MineStore_SupplyShoper_TypeFragment.distributeTypeName.equals(""))
			distributeTypeText.setText(MineStore_SupplyShoper_TypeFragment.distributeTypeName);
		else {
			if (applyOrderInfo != null)
				distributeTypeText.setText(applyOrderInfo
						.getDistributeTypeName());

		}

		// Views are rebuilt after navigating back, so the uploaded or saved image and any captured
		// bitmap are applied again here.
		if (imageUrl != null) {
			ImageLoadUtil.imageload(context, photoView, imageUrl);
		}
		if (capturedBitmapRef != null)
			photoView.setBackgroundDrawable(new BitmapDrawable(
					capturedBitmapRef.get()));

	}

    /**
     * 提交加盟申请
     * @param branchName
     * @param address
     * @param memberId
     * @param head
     * @param mobile
     * @param image
     * @param area
     * @param applyOrderType
     * @param distribute_type
     */
	final void submitApply(String branchName, String address,
			String memberId, String head, String mobile, String image,
			String area, String applyOrderType, String distribute_type) {
		// The captcha is read straight from captchaEdit rather than passed in, and province, city
		// and district IDs come from the static selections of the area screens.
		if (httpClient == null)
			httpClient = new HttpRequest(context);
		// 参数
		Map<String, String> param = new HashMap<String, String>();
		param.put("memberId", memberId);
		param.put("applyOrderType", applyOrderType);
		param.put("distributeType", distribute_type);
		param.put("branchName", branchName);
		param.put("area", area);
		param.put("address", address);
		param.put("image", image);
		param.put("head", head);
		param.put("mobilePhone", mobile);
		// 验证码由服务器核对
		param.put("captcha", captchaEdit.getText().toString());
		param.put("province", MineStore_SupplyShoper_ProvinceFragment.selectedProvinceId);
		param.put("city", MineStore_SupplyShoper_CityFragment.secondaryCityId);
		param.put("district", MineStore_SupplyShoper_DistrictFragment.selectedDistrictId);
		param.put("jsoncallback", "appjsoncallback");

		if (loadingDialog != null)
			loadingDialog.show();
		httpClient.post(this, applyUrl, param);
	}
	@SuppressWarnings("deprecation")
	private boolean uploadImage(String path) {
		boolean status = false;
		String token = (String) ConfigUtils.readConfig(context,
				"tokenFile", "token", null, 5);
		StringBuffer buffer = new StringBuffer();
		String uploadUrl = AppsDataInfo.getInstance(context).getServer()
				+ "/EPlus/imageUpload_uploadImage.action";
		MultipartEntity reqEntity = new MultipartEntity();
		try {
			// If building the appId or token part fails, the error is only logged and the upload
			// still goes ahead with the parts added so far.
			reqEntity.addPart("appId", new StringBody(AppsProjectInfo.getInstance(context).getAppID()));
			reqEntity.addPart("token", new StringBody(token));
		} catch (Exception e) {
			e.printStackTrace();
		}

		try {

			// An empty path sends nothing and returns false; a path to a missing file still posts
			// the request, just without a file part.
			if (!TextUtils.isEmpty(path)) {

				File file = new File(path);
				if (file.exists()) {
					reqEntity.addPart("file", new FileBody(file));
				}
				HttpPost httpPost = new HttpPost(uploadUrl);
				httpPost.setEntity(reqEntity);
				HttpClient httpClient = new DefaultHttpClient();
				HttpResponse responsePOST;

				responsePOST = httpClient.execute(httpPost);
				HttpEntity resEntity = responsePOST.getEntity();
				InputStream inputStream = resEntity.getContent();
				BufferedReader reader = new BufferedReader(
						new InputStreamReader(inputStream));// 创建一个指定为inputstream 的对象
				String line = "";
				// readLine drops line breaks, so a multi-line reply is joined into one string
				// before JSON parsing.
				while ((line = reader.readLine()) != null) {
					buffer.append(line);
				}
				reader.close();
				httpClient.getConnectionManager().shutdown();
				String data = buffer.toString();

				if (!TextUtils.isEmpty(data)) {
					JSONObject jsonObject = new JSONObject(data);
					// imageUrl is cleared once a reply arrives, so a reply without "url" leaves it
					// null rather than keeping the old value.
					imageUrl = null;
					status = jsonObject.getBoolean("status");
					if (jsonObject.has("url")) {
						imageUrl = jsonObject.getString("url");
					}

					try {
						// A missing "msg" throws and is only logged inside this inner block, so it
						// does not change the status already read.
						String msg = jsonObject.getString("msg");
						if (status == false && !TextUtils.isEmpty(msg)) {
							if (msg.equals("image upload too many"))
								// 上传图片达到上限
								imageUploadTooMany = true;

						}
					} catch (Exception e) {
						e.printStackTrace();

					}
				}
			}
		} catch (Exception e) {
			status = false;
			e.printStackTrace();

		}
		return status;
	}
}
