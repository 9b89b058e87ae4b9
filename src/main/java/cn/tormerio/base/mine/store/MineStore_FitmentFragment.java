/*
 * Loads the shop's info and lets the owner change the brand name, logo and head picture, then save
 * them. onCreate posts the info request. Its answer fills shopInfo, logoUrl and pictures, and
 * showShopInfo copies these into the views once both the answer and the views exist. A tap on the
 * logo or head picture records photoType and asks for a picture source. onActivityResult then
 * previews the picture and uploads it through a callback chosen by photoType. Save posts the
 * trimmed name with logoUrl and pictureUrl, and the answer's status picks the dialog.
 */
package cn.tormerio.base.mine.store;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v4.app.FragmentActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.Gallery;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import cn.tormerio.base.AppsNormalFragment;
import cn.tormerio.base.R;
import cn.tormerio.base.utilities.BitmapUtils;
import cn.tormerio.base.utilities.CommonUtils;
import cn.tormerio.base.utilities.HttpRequest;
import cn.tormerio.base.utilities.HttpRequestListener;
import cn.tormerio.base.utilities.ImageLoadUtil;
import cn.tormerio.base.utilities.LogUtil;
import cn.tormerio.base.utilities.PhotoPaths;
import cn.tormerio.base.utilities.PhotoResultCallback;
import cn.tormerio.base.utilities.PhotoUploadTask;
import cn.tormerio.base.utilities.PictureUtil;
import cn.tormerio.base.vo.AppsDataInfo;
import cn.tormerio.base.vo.ShopInfo;

import com.alibaba.fastjson.JSON;

import org.json.JSONObject;

import java.io.File;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 店铺装修: the brand name, the logo, the shop head picture and the shop's pictures. Save posts
 * them; closing its dialog tells the store page and goes back to it.
 */
public class MineStore_FitmentFragment extends AppsNormalFragment implements HttpRequestListener,
		View.OnClickListener, AdapterView.OnItemClickListener {

	FragmentActivity activity;
	Context context;
	private HttpRequest httpRequest;
	/**
	 * Both URLs are kept in fields because httpRequestDidFinish tells the answers apart by
	 * comparing the url it gets with these same string objects.
	 */
	private String shopInfoUrl;
	private String saveUrl;

	ShopInfo shopInfo;
	/**
	 * Starts as the logo from the server's shop info; save sends whatever it holds at that moment.
	 */
	String logoUrl;
	/**
	 * While null, showShopInfo shows the server's head picture instead; save sends it as pic as it
	 * stands, null included.
	 */
	String pictureUrl;
	/**
	 * Starts as an empty list so the gallery adapter always has one; it is replaced only when the
	 * server's list is not null.
	 */
	List<String> pictures = new ArrayList<String>();
	/**
	 * The gallery position reselected each time showShopInfo refills the views; 0 until something
	 * sets it.
	 */
	int currentPosition;
	/** What is being picked: 0 the logo, 1 the shop head picture. */
	int photoType;

	EditText brandNameEdit;
	ImageView logoView;
	ImageView branchHeadView;
	TextView pageIndicator;
	private Gallery gallery;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		activity = getActivity();
		context = activity.getApplicationContext();
		httpRequest = new HttpRequest(activity);
		String baseUrl = AppsDataInfo.getInstance(activity).getServer() + "/EPlus";
		shopInfoUrl = baseUrl + "/branch_getBranchInfo.action";
		saveUrl = baseUrl + "/branch_updateBranchInfo.action";
		// The answer can arrive before or after onCreateView, so showShopInfo is called from both
		// places and draws only once the data and the views exist.
		httpRequest.post(this, shopInfoUrl, params());
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.mine_store_fitment, container, false);
		brandNameEdit = (EditText) view.findViewById(R.id.fitment_brand_name);
		logoView = (ImageView) view.findViewById(R.id.fitment_logo);
		branchHeadView = (ImageView) view.findViewById(R.id.fitment_branch_head);
		pageIndicator = (TextView) view.findViewById(R.id.fitment_page_indicator);
		gallery = (Gallery) view.findViewById(R.id.fitment_gallery);
		logoView.setOnClickListener(this);
		branchHeadView.setOnClickListener(this);
		view.findViewById(R.id.fitment_save).setOnClickListener(this);
		gallery.setOnItemSelectedListener(new FitmentPageSelectListener(this));
		gallery.setOnItemClickListener(this);
		showShopInfo();
		return view;
	}

	@Override
	public void onResume() {
		super.onResume();
		setTitle(getString(R.string.mine_store_fitment));
		showNavigationBar(true);
		setShowBottomTabbar(false);
	}

	/**
	 * Returns a new map on each call, so save can add its fields without touching the map of the
	 * info request.
	 */
	private Map<String, String> params() {
		Map<String, String> params = new HashMap<String, String>();
		params.put("branchInfoId", CommonUtils.getBrandInfoId(activity));
		params.put("memberId", CommonUtils.getMemBerId(activity));
		params.put("jsoncallback", "appjsoncallback");
		return params;
	}

	private void showShopInfo() {
		// Either half may be missing: the views are not inflated yet, or the info answer has not
		// arrived.
		if (shopInfo == null || brandNameEdit == null) {
			return;
		}
		brandNameEdit.setText(shopInfo.getBranchName());
		ImageLoadUtil.imageload(activity, logoView, logoUrl);
		ImageLoadUtil.imageload(activity, branchHeadView, pictureUrl != null ? pictureUrl : shopInfo.getBranchHead());
		// The adapter is rebuilt on each refill so it uses the current pictures list, which the
		// info answer may have replaced.
		gallery.setAdapter(new MineStore_ImageBigShowFragment.GalleryListAdapter(pictures, activity));
		gallery.setSelection(currentPosition);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.fitment_logo:
			pickPhoto(0);
			break;
		case R.id.fitment_branch_head:
			pickPhoto(1);
			break;
		case R.id.fitment_save:
			Map<String, String> params = params();
			// The name is trimmed, so "  Shop " is sent as "Shop".
			params.put("branchName", brandNameEdit.getText().toString().trim());
			params.put("logo", logoUrl);
			params.put("pic", pictureUrl);
			httpRequest.post(this, saveUrl, params);
			break;
		}
	}

	/** A tapped picture is shown big. */
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		MineStore_ImageBigShowFragment page = new MineStore_ImageBigShowFragment();
		// The big page gets its own copy of the list.
		page.imageUrls = new ArrayList<String>(pictures);
		page.selectedIndex = position;
		navigationFragment.pushNext(page, true);
	}

	/** Asks for the camera (result 1) or the gallery (result 2). */
	private void pickPhoto(int type) {
		// Kept in a field because the result arrives later in onActivityResult, where it picks
		// both the preview view and the upload callback.
		photoType = type;
		new AlertDialog.Builder(activity).setItems(R.array.fitment_photo_sources, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				// If the tag is "3" and the second item is tapped (which 1), the code is 3 * 10 +
				// 1 + 1 = 32. The tag must parse as an integer, or parseInt throws.
				int requestCode = Integer.parseInt(getUniqueTag()) * 10 + which + 1;
				// Item 1 opens the gallery; any other item takes the camera path below.
				if (which == 1) {
					activity.startActivityForResult(new Intent(Intent.ACTION_GET_CONTENT).setType("image/*"), requestCode);
				} else if (!PictureUtil.isHasSdcard()) {
					Toast.makeText(activity, R.string.no_sdcard, Toast.LENGTH_SHORT).show();
				} else {
					File file = new File(Environment.getExternalStorageDirectory(), "fitment_camera.jpg");
					// The camera writes into the EXTRA_OUTPUT file rather than the result intent,
					// so its path is stored statically for onActivityResult to read back.
					PhotoPaths.cameraPhotoPath = file.getAbsolutePath();
					activity.startActivityForResult(new Intent(MediaStore.ACTION_IMAGE_CAPTURE)
							.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(file)), requestCode);
				}
			}
		}).show();
	}

	/** The picked picture is shown, then uploaded; its callback keeps the url. */
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// A cancelled pick changes nothing.
		if (resultCode != Activity.RESULT_OK) {
			return;
		}
		Bitmap bitmap = null;
		try {
			// Code 1 reads the camera file; any other code reads the content uri returned in data.
			if (requestCode == 1) {
				bitmap = PictureUtil.readPictureFroSDK(PhotoPaths.cameraPhotoPath, 4);
			} else if (data != null && data.getData() != null) {
				InputStream in = activity.getContentResolver().openInputStream(data.getData());
				bitmap = BitmapFactory.decodeStream(in);
				in.close();
			}
		} catch (Exception e) {
			// On failure the bitmap stays null and is handled below like a missing picture.
			LogUtil.e("MineStore_FitmentFragment", String.valueOf(e));
		}
		PhotoResultCallback callback = photoType == 0 ? new LogoPhotoCallback(this) : new BranchHeadPhotoCallback(this);
		// A ratio of 0.8 writes the JPEG at quality 80. renameBitmap returns null for a null
		// bitmap or a failed write.
		PhotoPaths.uploadPhotoPath = BitmapUtils.renameBitmap(bitmap, "fitment_upload.jpg", 0.8f);
		if (PhotoPaths.uploadPhotoPath == null) {
			// With nothing to upload, the callback is still told, and no preview or upload
			// happens.
			callback.backImagFile();
			return;
		}
		(photoType == 0 ? logoView : branchHeadView).setImageBitmap(bitmap);
		new PhotoUploadTask(activity, PhotoPaths.uploadPhotoPath, callback).execute();
	}

	@Override
	public void httpRequestDidFinish(HttpRequest request, String url, String response) {
		// The url is matched by identity (==), so a match needs HttpRequest to hand back the very
		// string passed to post.
		if (url == shopInfoUrl) {
			shopInfo = JSON.parseObject(CommonUtils.subString(response), ShopInfo.class);
			logoUrl = shopInfo.getLogo();
			// A missing list keeps the current one rather than setting null.
			if (shopInfo.getPictures() != null) {
				pictures = shopInfo.getPictures();
			}
			showShopInfo();
		} else if (url == saveUrl) {
			JSONObject answer = CommonUtils.subStringToJSONObject(response);
			// optBoolean gives false when "status" is missing, so such an answer counts as a
			// failure.
			if (answer != null && answer.optBoolean("status")) {
				CommonUtils.showDialog(activity, getString(R.string.fitment_saved), new LoginBroadcastCallback(this));
			} else {
				// An answer that is not JSON shows the generic failure text; otherwise the
				// server's "msg" is shown, or "" when it has none.
				CommonUtils.showDialog(activity, answer == null ? getString(R.string.fitment_request_failed) : answer.optString("msg"));
			}
		}
	}

	@Override
	public void httpRequestDidFail(HttpRequest request, String url) {
		// The same message is shown whichever request failed.
		CommonUtils.showDialog(activity, getString(R.string.fitment_request_failed));
	}
}
