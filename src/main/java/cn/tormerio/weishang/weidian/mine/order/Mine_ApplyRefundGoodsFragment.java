/*
 * Lets the user choose which items of one order to return, give a reason, attach one photo and
 * send the request, with the remaining items sent as accepted. onResume posts the order id to the
 * detail action while no items are held. The adapter's choose callback or the select-all toggle
 * then rebuild the parallel checked and unchecked lists, id lists and amount totals. A camera or
 * gallery image arrives through onActivityResult and is uploaded by uploadImage into imageUrl.
 * Submit opens a confirm dialog only once an item is checked, a reason is typed and imageUrl is
 * set. submitRefund joins the id lists into comma strings and posts them, and the static
 * checkedStates array holds the per-row state passed to the adapter on every refresh.
 */
package cn.tormerio.weishang.weidian.mine.order;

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
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import cn.tormerio.base.AppsRootFragment;
import cn.tormerio.base.utilities.CommonUtils;
import cn.tormerio.base.utilities.ConfigUtils;
import cn.tormerio.base.utilities.HttpRequest;
import cn.tormerio.base.utilities.HttpRequestListener;
import cn.tormerio.base.utilities.LogUtil;
import cn.tormerio.base.utilities.PhotoPaths;
import cn.tormerio.base.utilities.PictureUtil;
import cn.tormerio.base.views.LoadingDialog;
import cn.tormerio.base.views.LoadingDialogCancelListener;
import cn.tormerio.base.views.MessageDialog;
import cn.tormerio.base.vo.AppsDataInfo;
import cn.tormerio.base.vo.AppsProjectInfo;
import cn.tormerio.base.vo.OrderChildBean;
import cn.tormerio.base.vo.OrderDetailBean;
import cn.tormerio.weishang.R;
import cn.tormerio.weishang.home_page.Home_PageFragmentActivity;

import com.alibaba.fastjson.JSON;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.lang.ref.SoftReference;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Map;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.mime.MultipartEntity;
import org.apache.http.entity.mime.content.FileBody;
import org.apache.http.entity.mime.content.StringBody;
import org.apache.http.impl.client.DefaultHttpClient;

/**
 * 申请退货(页面)
 * 
 */
public class Mine_ApplyRefundGoodsFragment extends AppsRootFragment implements OnClickListener, HttpRequestListener, LoadingDialogCancelListener, AppsOrChooseListener {
	private ListView listView;
	Home_PageFragmentActivity activity;
	/**
	 * Camera shot decoded from cameraPhotoPath; onActivityResult recycles the previous one before
	 * replacing it.
	 */
	public Bitmap photoBitmap;
	public Bitmap thumbnailBitmap;
	private final int fragmentTag = 1;
	/**
	 * Set by uploadImage when the server refuses an upload with the msg "image upload too many";
	 * only resetUploadLimit clears it.
	 */
	boolean uploadLimitReached = false;
	final int maxImageSize = 500 * 1000;
	Mine_ApplyRefundGoodsAdapter adapter;
	private final String tempFileName = "acme_temp.jpg";
	private ArrayList<Boolean> checkedMarks = new ArrayList<Boolean>();
	/**
	 * Unchecked counterpart of checkedMarks, rebuilt by choose and the select-all toggle.
	 */
	private ArrayList<Boolean> uncheckedMarks = new ArrayList<Boolean>();
	String orderId;
	/**
	 * Static, so every instance of this fragment shares one array; its length must match
	 * childOrders, because choose and the select-all toggle index it by item position.
	 */
	public static Boolean[] checkedStates;
	OrderDetailBean orderDetail;
	LoadingDialog loadingDialog;
	ArrayList<String> imageUrls = new ArrayList<String>();
	private boolean isAll = false;
	/**
	 * Folder under external storage where takePhoto writes camera shots, created on demand.
	 */
	public static final String storageDir = Environment.getExternalStorageDirectory() + "/" + "acme_soft";
	private Dialog photoDialog;
	/** 上传后的图片地址 */
	public String imageUrl = null;
	HttpRequest requester;
	private String eplusUrl;
	String serverEplusUrl;
	String refundUrl;
	String refundOrderIds;
	String acceptOrderIds;
	/**
	 * Soft reference to photoBitmap, used only to build the photo button's background.
	 */
	SoftReference<Bitmap> thumbnailRef = null;
	/** 拍照时间 */
	public Calendar calendar;
	private LoadingDialog uploadDialog;
	ArrayList<OrderChildBean> childOrders;// 订单项
	ImageView photoButton;// 上传图片
	private String detailUrl;
	EditText reasonInput;// 退货原因描述
	private TextView submitButton;// 提交
	/**
	 * Sum of getAmout over checked items, quoted in the confirm message.
	 */
	private int refund;
	/**
	 * Sum of getAmout over unchecked items, quoted in the confirm message.
	 */
	private int accept;

	private ImageView allSelect;
	ArrayList<String> unselectedIds = new ArrayList<String>();// 确认收货
	ArrayList<String> selectedIds = new ArrayList<String>();// 退货
	private ArrayList<OrderChildBean> selected = new ArrayList<OrderChildBean>();
	private ArrayList<OrderChildBean> unselected = new ArrayList<OrderChildBean>();

	/** 补零为两位数 */
	private static String formatTwoDigits(int n) {
		// For example, 7 gives "07" and 12 gives "12".
		return n < 10 ? "0" + n : String.valueOf(n);
	}

	/**
	 * Handler built around this fragment.
	 */
	final Handler handler = new ApplyRefundGoodsHandler(this);

	/**
	 * Starts an upload only after a camera or gallery image has set uploadPhotoPath; the task gets
	 * this fragment and the activity.
	 */
	final void uploadPhoto() {
		if (!TextUtils.isEmpty(PhotoPaths.uploadPhotoPath)) {
			new ImageUploadTask(Mine_ApplyRefundGoodsFragment.this, activity).execute();
		}
	}

	/**
	 * 图片上传
	 * 
	 * @param srcPath 图片路径
	 * @return 是否上传成功
	 */
	boolean uploadImage(String srcPath) {
		// Becomes the return value and is true only when the server's "status" is true.
		boolean isChangePhoto = false;
		String tokenId = (String) ConfigUtils.readConfig(activity, "tokenFile", "token", null, 5);
		StringBuffer sb = new StringBuffer();
		String uploadImageUrl = AppsDataInfo.getInstance(activity).getServer() + "/EPlus/imageUpload_uploadImage.action";
		// Multipart form holding the appId and token text parts, then the file part.
		MultipartEntity mHttpEntity = new MultipartEntity();
		org.json.JSONObject json = null;
		StringBody appId = null;
		try {
			appId = new StringBody(AppsProjectInfo.getInstance(activity).getAppID());
			StringBody token = new StringBody(tokenId);// 传入token
			mHttpEntity.addPart("appId", appId);
			mHttpEntity.addPart("token", token);
		} catch (Exception e1) {
			e1.printStackTrace();
		}

		try {
			// An empty path sends nothing and returns false.
			if (!TextUtils.isEmpty(srcPath)) { // 容错处理
				File file = new File(srcPath);
				// A missing file is skipped, so the post carries only appId and token.
				if (file.exists()) {
					mHttpEntity.addPart("file", new FileBody(file)); // 传入文件流
				}
				HttpPost httpPost = new HttpPost(uploadImageUrl);
				httpPost.setEntity(mHttpEntity);
				// Blocks until the whole reply is read, so this must not run on the UI thread.
				HttpResponse response = new DefaultHttpClient().execute(httpPost);
				HttpEntity responseEntity = response.getEntity();
				InputStream is = responseEntity.getContent();
				BufferedReader bReader = new BufferedReader(new InputStreamReader(is));
				String line = "";
				while ((line = bReader.readLine()) != null) {
					sb.append(line);
				}
				bReader.close();
				String json_result = sb.toString();
				// An empty body returns false and leaves imageUrl untouched.
				if (!TextUtils.isEmpty(json_result)) {
					json = new org.json.JSONObject(json_result);
					// Cleared on every parsed reply, so a reply without "url" leaves no earlier
					// address; {"status":false} returns false with imageUrl null.
					imageUrl = null;
					isChangePhoto = json.getBoolean("status");
					if (json.has("url")) {
						imageUrl = json.getString("url");
						LogUtil.e("URL----", imageUrl);
					}
				} else {
					return false;
				}

				// 解析失败时保留上传状态
				try {
					String result = json.getString("msg");
					// Only a failed status with this exact message marks the limit.
					if (!isChangePhoto && !TextUtils.isEmpty(result) && result.equals("image upload too many")) {
						uploadLimitReached = true;
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		} catch (Exception e) {
			// Any network or JSON error before or while reading "status" yields false.
			isChangePhoto = false;
			e.printStackTrace();
		}
		return isChangePhoto;
	}

	void resetUploadLimit() {
		uploadLimitReached = false;
	}

	/** 只显示可退货的订单项 */
	void showRefundableOrders() {
		// Adds to whatever childOrders already holds the items whose refundStatus is "2", then
		// gives every item a fresh unchecked state.
		for (int i = 0; i < orderDetail.getAppProductOrderList().size(); i++) {
			if (orderDetail.getAppProductOrderList().get(i).getRefundStatus().equals("2")) {
				childOrders.add(orderDetail.getAppProductOrderList().get(i));
			}
		}
		checkedStates = new Boolean[childOrders.size()];
		for (int i = 0; i < childOrders.size(); i++) {
			checkedStates[i] = false;
		}
		adapter.setDate(childOrders, checkedStates);
	}

	/** 显示全部订单项 */
	void showAllOrders() {
		// A null or empty list changes nothing, keeping the current items and states.
		if (orderDetail.getAppProductOrderList() != null && orderDetail.getAppProductOrderList().size() > 0) {
			childOrders.clear();
			childOrders.addAll(orderDetail.getAppProductOrderList());
			checkedStates = new Boolean[childOrders.size()];
			for (int i = 0; i < childOrders.size(); i++) {
				checkedStates[i] = false;
			}
			adapter.setDate(childOrders, checkedStates);
		}
	}

	/** 提交退货申请 */
	void submitRefund() {
		serverEplusUrl = AppsDataInfo.getInstance(activity).getServer() + "/EPlus";
		refundUrl = serverEplusUrl + "/appOrder_goodRefundApp.action";
		if (requester == null) {
			requester = new HttpRequest(activity);
		}
		Map<String, String> params = new HashMap<String, String>();
		// When unselectedIds holds as many ids as there are items, accept is sent as "" and refund
		// as "-1". Otherwise, with items a, b, c and only a checked through choose, refund is "a"
		// and accept is "b,c".
		if (unselectedIds.size() != childOrders.size()) {
			StringBuffer acceptBuffer = new StringBuffer();
			for (int i = 0; i < unselectedIds.size(); i++) {
				acceptBuffer.append(unselectedIds.get(i));
				if (i < unselectedIds.size() - 1) {
					acceptBuffer.append(",");
				}
			}
			acceptOrderIds = acceptBuffer.toString();
			StringBuffer refundBuffer = new StringBuffer();
			for (int i = 0; i < selectedIds.size(); i++) {
				refundBuffer.append(selectedIds.get(i));
				if (i < selectedIds.size() - 1) {
					refundBuffer.append(",");
				}
			}
			refundOrderIds = refundBuffer.toString();
		} else {
			acceptOrderIds = "";
			refundOrderIds = "-1";
		}
		String memberId = CommonUtils.getMemBerId(activity);
		params.put("acceptAppProductOrderIds", acceptOrderIds);
		params.put("refundAppProductOrderIds", refundOrderIds);
		params.put("disagreereason", reasonInput.getText().toString().trim());
		// Address from the last successful upload; submit will not open the confirm dialog while
		// it is null.
		params.put("imageUrl", imageUrl);
		params.put("memberId", memberId);
		params.put("jsoncallback", "appjsoncallback");
		params.put("AppOrderId", orderId);
		if (loadingDialog != null) {
			loadingDialog = new LoadingDialog(activity, R.style.dialog, this);
			loadingDialog.show("已发出申请");
		}
		Log.e("eee", refundUrl);
		Log.e("eee", "" + params);
		// This fragment is the listener, so the reply comes back in httpRequestDidFinish or
		// httpRequestDidFail.
		requester.post(this, refundUrl, params);
	}

	/** 调用相机拍照 */
	void takePhoto() {
		// Without an SD card only a toast appears and no camera starts.
		if (!PictureUtil.isHasSdcard()) {
			Toast.makeText(activity, R.string.no_sdcard, Toast.LENGTH_LONG).show();
		} else {
			try {
				File dir = new File(storageDir);
				if (!dir.exists()) {
					dir.mkdirs();
				}
				Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
				calendar = Calendar.getInstance();
				// Year, then two-digit month, day, hour, minute and second, so a shot at 9:05:03
				// ends in "090503.jpg"; MONTH counts from zero, hence the +1.
				String fileName = String.valueOf(calendar.get(Calendar.YEAR))
						+ formatTwoDigits(calendar.get(Calendar.MONTH) + 1)
						+ formatTwoDigits(calendar.get(Calendar.DAY_OF_MONTH))
						+ formatTwoDigits(calendar.get(Calendar.HOUR_OF_DAY))
						+ formatTwoDigits(calendar.get(Calendar.MINUTE))
						+ formatTwoDigits(calendar.get(Calendar.SECOND)) + ".jpg";
				File photoFile = new File(dir, fileName);
				// Kept in the shared PhotoPaths so onActivityResult can find the file once the
				// camera returns.
				PhotoPaths.cameraPhotoPath = photoFile.getAbsolutePath();
				Uri uri = Uri.fromFile(photoFile);
				intent.putExtra("orientation", 0);
				// With EXTRA_OUTPUT the camera writes the full image to this file instead of
				// returning it in the result data.
				intent.putExtra(MediaStore.EXTRA_OUTPUT, uri);
				// A tag of "3" gives 31; a non-numeric tag throws and is caught below, so no
				// camera opens.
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

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Refreshes rows first so checked states survive the trip to another activity.
		adapter.setDate(childOrders, checkedStates);
		// A cancelled result returns before the superclass call.
		if (resultCode == Activity.RESULT_CANCELED) {
			return;
		}
		if (requestCode == 1) {
			if (Activity.RESULT_OK == resultCode) {
				// Camera branch: drops the old upload path and url and frees the old bitmap before
				// decoding the new shot.
				PhotoPaths.uploadPhotoPath = null;
				imageUrl = null;
				if (photoBitmap != null && !photoBitmap.isRecycled()) {
					photoBitmap.recycle();
					photoBitmap = null;
				}

				if (!TextUtils.isEmpty(PhotoPaths.cameraPhotoPath)) {
					PhotoPaths.uploadPhotoPath = PhotoPaths.cameraPhotoPath;
					photoBitmap = PictureUtil.readPictureFroSDK(PhotoPaths.cameraPhotoPath, 10);
					thumbnailRef = null;
					thumbnailRef = new SoftReference<Bitmap>(photoBitmap);
					photoButton.setBackgroundDrawable(new BitmapDrawable(thumbnailRef.get()));
					uploadPhoto();
				} else {

					final MessageDialog dialog = new MessageDialog(activity, 1);
					dialog.show();
					dialog.setDialogMessage(R.string.activity_shop_operator_view_getpictrue_failed);
					dialog.setDialogLeftButText(R.string.cancle);
					dialog.setDialogBtClickinterfaceListen(new ImageSelectErrorDialogListener(this, dialog));
					return;
				}
			}
		}

		// Gallery branch: the picked Uri arrives in data.
		if (requestCode == 2) {
			imageUrl = null;

			if (data == null) {
				Toast.makeText(activity, "data null", Toast.LENGTH_LONG).show();
				return;
			}
			if (photoBitmap != null && !photoBitmap.isRecycled()) {
				// Only the reference is dropped here; the bitmap is not recycled.
				photoBitmap = null;
			}
			PhotoPaths.uploadPhotoPath = null;
			Uri mUri = data.getData();
			// Started with this fragment and the picked Uri.
			new ImageLoadThread(this, mUri).start();
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	@Override
	public void onCancelLoadingDialog() {
		// Created in onCreate, so it exists for the fragment's whole life.
		loadingDialog.dismiss();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.refund_all_select:// 全选
			unselectedIds.clear();
			// isAll toggles between checking and unchecking every item. The checkedMarks list is what
			// submit tests for "anything selected".
			if (!isAll) {
				// Checking all: every state becomes true, selected holds every item and accept
				// drops to 0.
				selected.clear();
				for (int i = 0; i < childOrders.size(); i++) {
					checkedStates[i] = true;
					checkedMarks.add(i, checkedStates[i]);
					// Every id goes into unselectedIds here, so submitRefund then sees a full-size
					// list and takes its "-1" branch.
					unselectedIds.add(childOrders.get(i).getId());
				}
				uncheckedMarks.clear();
				unselected.clear();
				selected.addAll(childOrders);
				accept = 0;
				adapter.setDate(childOrders, checkedStates);
				isAll = true;
				allSelect.setImageResource(R.drawable.ic_single_checked);
			} else {
				// Unchecking all: every state becomes false, unselected holds every item, refund
				// drops to 0 and checkedMarks is emptied.
				selectedIds.clear();
				unselected.clear();
				for (int i = 0; i < childOrders.size(); i++) {
					checkedStates[i] = false;
					uncheckedMarks.add(i, checkedStates[i]);
					selectedIds.add(childOrders.get(i).getId());
				}
				checkedMarks.clear();
				refund = 0;
				selected.clear();
				unselected.addAll(childOrders);
				adapter.setDate(childOrders, checkedStates);
				isAll = false;
				allSelect.setImageResource(R.drawable.ic_single_unchecked);
			}
			break;
		case R.id.changephoto:// 上传图片
			// The chooser is built once and reused; tapping while it shows closes it.
			if (photoDialog == null) {
				String[] photoDialogMenu = { activity.getResources().getString(R.string.activity_shop_g_imageselectview_phoneCamera_tip),
						activity.getResources().getString(R.string.activity_shop_g_imageselectview_phoneGalery_tip) };
				AlertDialog.Builder builder = new AlertDialog.Builder(activity);
				// The picked entry goes to PickImageDialogListener with this fragment.
				builder.setItems(photoDialogMenu, new PickImageDialogListener(this));
				photoDialog = builder.create();
			}

			if (photoDialog.isShowing()) {
				photoDialog.dismiss();
			} else {
				photoDialog.show();
			}
			
			break;
		case R.id.submit:// 提交
			// A non-empty checkedMarks means at least one item is checked.
			if (checkedMarks.size() <= 0) {//退货
				Toast.makeText(activity, "请选择申请退货的商品！", Toast.LENGTH_SHORT).show();
			} else if (reasonInput.getText().toString().trim().equals("")) {
				Toast.makeText(activity, "请输入申请退货原因！", Toast.LENGTH_SHORT).show();
			} else {
				if (imageUrl == null) {
					Toast.makeText(activity, "图片不能为空！！", Toast.LENGTH_SHORT).show();
				} else {
					final MessageDialog confirmDialog = new MessageDialog(activity, 2);
					confirmDialog.show();
					
					// If every item is in selected, one fixed message shows; otherwise refund and
					// accept are quoted, so amounts 2 checked and 3 unchecked read as 2 returning
					// and 3 signed for.
					if (childOrders.size() == selected.size()) {
						confirmDialog.setDialogMessage("是否确认全部产品退货");
					} else {
						confirmDialog.setDialogMessage("你有" + refund + "件产品正在申请退货,另外" + accept
								+ "件产品确认签收，确认签收部分产品费用将转入商家账号，请谨慎操作");
					}
					confirmDialog.setDialogLeftButText("确定");
					confirmDialog.setDialogRightButText("取消");
					// Button clicks go to RefundGoodsConfirmDialogListener with this fragment and
					// the dialog.
					confirmDialog.setDialogBtClickinterfaceListen(new RefundGoodsConfirmDialogListener(this, confirmDialog));
				}
			}
			break;
		}
	}

	@SuppressWarnings({ "rawtypes", "unchecked" })
	@Override
	public void choose(int position, Boolean[] isCheckedArray) {
		// Rebuilds every selection list from the adapter's array, which needs at least
		// childOrders.size() entries; position is not used.
		checkedMarks.clear();
		uncheckedMarks.clear();
		unselectedIds.clear();
		selectedIds.clear();
		selected.clear();
		unselected.clear();
		refund = 0;
		accept = 0;
		for (int i = 0; i < childOrders.size(); i++) {
			boolean ischeck = isCheckedArray[i];
			if (isCheckedArray[i]) {
				checkedMarks.add(ischeck);
				selectedIds.add(childOrders.get(i).getId());
				selected.add(childOrders.get(i));
			} else {
				uncheckedMarks.add(ischeck);
				unselectedIds.add(childOrders.get(i).getId());
				unselected.add(childOrders.get(i));
			}
			// Copied into the shared static array so later refreshes show the same states.
			checkedStates[i] = isCheckedArray[i];
		}
		// With all items checked, isAll is set so the next select-all tap unchecks everything.
		if (checkedMarks.size() == childOrders.size()) {
			allSelect.setImageResource(R.drawable.ic_single_checked);
			isAll = true;
		} else {
			isAll = false;
			allSelect.setImageResource(R.drawable.ic_single_unchecked);
		}
		adapter.setDate(childOrders, checkedStates);
		// selectedIds and selected grow together, so indexing selected by the id count stays in
		// range; amounts 2 and 3 with the first checked give refund 2 and accept 3.
		for (int i = 0; i < selectedIds.size(); i++) {
			refund +=selected.get(i).getAmout();
		}

		for (int i = 0; i < unselectedIds.size(); i++) {
			accept += unselected.get(i).getAmout();
		}
	}

	@Override
	public void httpRequestDidFinish(HttpRequest request, String url, String httpResponse) {
		// Only submitRefund posts with this fragment as listener, so this handles the refund
		// reply; the dialog is dismissed before parsing.
		onCancelLoadingDialog();
		// The reply passes through CommonUtils.subStringToString before fastjson parses it.
		httpResponse = CommonUtils.subStringToString(httpResponse);
		com.alibaba.fastjson.JSONObject json = JSON.parseObject(httpResponse);
		// "1" pops this page and broadcasts "reFresh"; any other value shows the server's reason.
		if (json.getString("isSuccess").equals("1")) {
			navigationFragment.pop();
			Intent intent = new Intent("reFresh");
			activity.sendBroadcast(intent);
		} else {
			Toast.makeText(activity, json.getString("reason"), Toast.LENGTH_SHORT).show();
		}
	}

	@Override
	public void httpRequestDidFail(HttpRequest request, String url) {
		onCancelLoadingDialog();
		// Shows a request-failed dialog after dismissing the loading dialog.
		CommonUtils.showDialog(activity, getString(R.string.fitment_request_failed));
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The host must be Home_PageFragmentActivity, or this cast throws.
		activity = (Home_PageFragmentActivity) getActivity();

		requester = new HttpRequest(activity);
		loadingDialog = new LoadingDialog(activity, R.style.dialog, this);
		uploadDialog = new LoadingDialog(activity, R.style.dialog, this);
		childOrders = new ArrayList<OrderChildBean>();
		// Arguments must carry the order id under "id"; it goes to the detail action and, as
		// AppOrderId, to the refund action.
		orderId = getArguments().getString("id");
		adapter = new Mine_ApplyRefundGoodsAdapter(childOrders, activity);
		// Zero length here because no items are loaded yet; the show methods rebuild it.
		checkedStates = new Boolean[childOrders.size()];

	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View navView = inflater.inflate(R.layout.fragment_mine_order_refundgoods, container, false);
		listView = (ListView) navView.findViewById(R.id.apprefundgoods_listview);
		// Footer holding the select-all, photo, reason and submit controls.
		View footerView = LayoutInflater.from(activity).inflate(R.layout.fragment_appdiscuss, null);
		allSelect = (ImageView) footerView.findViewById(R.id.refund_all_select);

		photoButton = (ImageView) footerView.findViewById(R.id.changephoto);
		submitButton = (TextView) footerView.findViewById(R.id.submit);
		reasonInput = (EditText) footerView.findViewById(R.id.et_send_msg);
		// The footer is added before setAdapter, which older ListView versions require.
		listView.addFooterView(footerView);
		listView.setAdapter(adapter);
		// Row toggles come back through choose.
		adapter.setAppsChooseListener(this);
		allSelect.setOnClickListener(this);
		photoButton.setOnClickListener(this);
		submitButton.setOnClickListener(this);

		activity.getRightMeunView().setVisibility(View.INVISIBLE);
		return navView;
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
	}

	@Override
	public void onDestroyView() {
		// Brings back the bottom tab bar that onResume hid.
		setShowBottomTabbar(true);
		super.onDestroyView();
	}

	@Override
	public void onResume() {
		super.onResume();
		// Fetches detail only while no items are held, so returning from the camera or gallery
		// keeps the list and selection and just refreshes the adapter.
		if (childOrders == null || childOrders.size() <= 0) {
			if (requester == null) {
				requester = new HttpRequest(activity);
			}
			eplusUrl = AppsDataInfo.getInstance(activity).getServer() + "/EPlus";
			detailUrl = eplusUrl + "/appOrder_getAppOrderDetail.action";
			// 加载详细信息
			Map<String, String> params = new HashMap<String, String>();
			params.put("id", orderId);
			params.put("jsoncallback", "appjsoncallback");
			// This reply goes to ApplyRefundDetailResponseHandler, not to httpRequestDidFinish.
			requester.post(new ApplyRefundDetailResponseHandler(this), detailUrl, params);
		} else {
			adapter.setDate(childOrders, checkedStates);
		}
		setShowBottomTabbar(false);
		navigationFragment.setTitle("申请退货");
	}
}
