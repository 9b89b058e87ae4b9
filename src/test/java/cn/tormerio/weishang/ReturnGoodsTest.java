/*
 * Tests the return-goods page opened from an order's action button, with OrderPages helpers plus
 * local ones that open the page, read row checks, submit and build pictures. Submit checks the
 * goods, then the reason, then the picture; a confirmation dialog then counts the returned and
 * accepted items before anything is posted. Pictures come from the gallery through a faked content
 * resolver or from the camera through a file written at PhotoPaths.cameraPhotoPath, and the
 * uploaded image's URL is sent with the return. server.on swaps a named endpoint's handler: a
 * lambda records the params and replies with JSON, while null makes the request fail.
 */
package cn.tormerio.weishang;

import static cn.tormerio.weishang.ShopTestSupport.texts;
import static cn.tormerio.weishang.ShopTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Environment;
import android.widget.ImageView;
import android.widget.ListView;

import cn.tormerio.base.utilities.PhotoPaths;
import cn.tormerio.base.views.LoadingDialog;
import cn.tormerio.weishang.weidian.mine.order.Mine_ApplyRefundGoodsFragment;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Random;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.fakes.BaseCursor;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

/**
 * Returning goods from an order's 申请退货 button.
 */
@RunWith(RobolectricTestRunner.class)
public class ReturnGoodsTest extends OrderPages {

	/** Opens 申请退货 of the order at the position and waits for its product rows. */
	private void openReturn(int position, int products) {
		openOrders();
		clickButton(position);
		// The adapter count is one more than the product rows.
		waitFor(() -> goods().getCount() == products + 1);
	}

	private ListView goods() {
		return list(R.id.apprefundgoods_listview);
	}

	private boolean checked(int row) {
		ImageView mark = (ImageView) goods().getChildAt(row).findViewById(R.id.order_goods_check);
		// Selection is read from the drawable resource the mark was created from.
		return shadowOf(mark.getDrawable()).getCreatedFromResId() == R.drawable.ic_single_checked;
	}

	private String submit() {
		activity.findViewById(R.id.submit).performClick();
		// Returns the latest toast even when this click showed none, so callers expecting a dialog
		// ignore the result.
		return ShadowToast.getTextOfLatestToast();
	}

	/** A noisy picture of more than 500000 bytes. */
	private static File bigPicture(File dir) throws Exception {
		int[] pixels = new int[600 * 600];
		// Seed 1 gives the same bytes on every run. Random opaque colours compress poorly, which
		// keeps a 600 by 600 PNG above 500000 bytes.
		Random random = new Random(1);
		for (int i = 0; i < pixels.length; i++) {
			pixels[i] = 0xFF000000 | random.nextInt(0xFFFFFF);
		}
		File file = new File(dir, "picture.PNG");
		dir.mkdirs();
		try (FileOutputStream out = new FileOutputStream(file)) {
			Bitmap.createBitmap(pixels, 600, 600, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		assertTrue(file.length() > 500000);
		return file;
	}

	/** Picks 上传图片's item: 0 the camera, 1 the gallery; returns what the page started. */
	private Intent pickPicture(int item) {
		activity.findViewById(R.id.changephoto).performClick();
		// Presses the chosen item of the picture dialog; the started intent is returned so the
		// test can answer it with a result.
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(item);
		return shadowOf(activity).getNextStartedActivityForResult().intent;
	}

	@Test
	public void returnsCheckedGoodsWithAGalleryPicture() throws Exception {
		// The order at position 3 has two products.
		openReturn(3, 2);
		assertEquals(List.of("玫瑰保湿面膜", "￥39.00 x2"), texts(goods().getChildAt(0)));
		assertFalse(checked(0) || checked(1));
		// The checks run in order: no goods checked, then no reason, then no picture.
		assertEquals("请选择申请退货的商品！", submit());
		goods().getChildAt(0).performClick();
		assertTrue(checked(0));
		assertEquals("请输入申请退货原因！", submit());
		setText(R.id.et_send_msg, "包装破损");
		assertEquals("图片不能为空！！", submit());

		File picture = bigPicture(new File(Environment.getExternalStorageDirectory(), "DCIM"));
		Uri uri = Uri.parse("content://gallery.test/pictures/7");
		// Any column resolves to index 0, and reading it gives the picture's path, so the page
		// finds the file behind the URI.
		shadowOf(activity.getContentResolver()).setCursor(uri, new BaseCursor() {
			@Override
			public int getColumnIndexOrThrow(String column) {
				return 0;
			}

			@Override
			public boolean moveToFirst() {
				return true;
			}

			@Override
			public String getString(int column) {
				return picture.getPath();
			}
		});
		// Also serves the file's bytes for the same URI.
		shadowOf(activity.getContentResolver()).registerInputStream(uri, new FileInputStream(picture));
		shadowOf(activity).receiveResult(pickPicture(1), Activity.RESULT_OK, new Intent().setData(uri));
		waitFor(() -> "图片上传成功".equals(ShadowToast.getTextOfLatestToast()));
		// After the upload the button's background is no longer the b_5 drawable.
		assertNotEquals(R.drawable.b_5,
				shadowOf(activity.findViewById(R.id.changephoto).getBackground()).getCreatedFromResId());

		submit();
		// Row 0 (quantity 2) is checked and the other product is not, so the counts read 2
		// returned and 1 accepted.
		assertEquals("你有2件产品正在申请退货,另外1件产品确认签收，确认签收部分产品费用将转入商家账号，请谨慎操作", dialogText());
		clickDialog(R.id.message_dialog_left);
		waitFor(() -> activity.getNavigation().size() == 1);
		assertEquals("[3, 4, 1]", order("o4").getJSONArray("products").stream()
				.map(item -> ((Map<?, ?>) item).get("refundStatus")).toList().toString());
		assertEquals("包装破损", order("o4").getString("returnReason"));
		String returnImage = order("o4").getString("returnImage");
		// The stored returnImage points at the server's /images/ path, and its bytes are fewer
		// than the picture's, so it was shrunk.
		assertTrue(returnImage.startsWith(server.url() + "/images/"));
		assertTrue(server.image(returnImage.substring(returnImage.lastIndexOf('/') + 1)).length < picture.length());
		waitFor(() -> row(3).contains("填写退货物流"));
	}

	@Test
	public void failedCameraUploadShowsItsDialogAndDropsThePicture() throws Exception {
		// Mounted external storage lets the camera option go ahead.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		server.data.put("imageUploadLimit", 0);
		openReturn(3, 2);
		Intent camera = pickPicture(0);
		assertEquals("android.media.action.IMAGE_CAPTURE", camera.getAction());
		File photo = new File(PhotoPaths.cameraPhotoPath);
		// Puts a big picture where the page expects the camera photo; the camera result itself
		// carries no data.
		bigPicture(photo.getParentFile()).renameTo(photo);
		shadowOf(activity).receiveResult(camera, Activity.RESULT_OK, null);
		waitFor(() -> "今天上传的图片已达上限".equals(dialogText()));
		// The refused upload leaves the b_5 placeholder, and submit still asks for a picture.
		assertEquals(R.drawable.b_5,
				shadowOf(activity.findViewById(R.id.changephoto).getBackground()).getCreatedFromResId());
		goods().getChildAt(0).performClick();
		setText(R.id.et_send_msg, "尺码不合适");
		assertEquals("图片不能为空！！", submit());
	}

	@Test
	public void totalsAndIdListsFollowTheChecks() {
		List<Map<String, String>> sent = new ArrayList<Map<String, String>>();
		// Records each submit's params and answers with isSuccess "0", whose reason is shown as a
		// toast.
		server.on("appOrder_goodRefundApp", (s, params, files) -> {
			sent.add(params);
			return "{\"isSuccess\":\"0\",\"reason\":\"商家暂不受理\"}";
		});
		// Status 4 lists every product, the one that may not be returned too.
		openReturn(4, 3);
		Mine_ApplyRefundGoodsFragment page = (Mine_ApplyRefundGoodsFragment) activity.getNavigation().getTopFragment();
		// Setting imageUrl directly skips the picture upload.
		page.imageUrl = server.url() + "/images/9.jpg";
		setText(R.id.et_send_msg, "不想要了");

		goods().getChildAt(0).performClick();
		goods().getChildAt(2).performClick();
		submit();
		// Rows 0 and 2 are checked and row 1 is not, giving 4 returned and 2 accepted items. The
		// ids follow the same split: i51,i53 returned and i52 accepted.
		assertEquals("你有4件产品正在申请退货,另外2件产品确认签收，确认签收部分产品费用将转入商家账号，请谨慎操作", dialogText());
		clickDialog(R.id.message_dialog_left);
		waitFor(() -> "商家暂不受理".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals("i51,i53", sent.get(0).get("refundAppProductOrderIds"));
		assertEquals("i52", sent.get(0).get("acceptAppProductOrderIds"));
		assertEquals("o5", sent.get(0).get("AppOrderId"));

		activity.findViewById(R.id.refund_all_select).performClick();
		assertTrue(checked(0) && checked(1) && checked(2));
		submit();
		assertEquals("是否确认全部产品退货", dialogText());
		clickDialog(R.id.message_dialog_left);
		waitFor(() -> sent.size() == 2);
		// Returning everything sends "-1" as the return ids and an empty accept list.
		assertEquals("-1", sent.get(1).get("refundAppProductOrderIds"));
		assertEquals("", sent.get(1).get("acceptAppProductOrderIds"));

		// A second press of select-all clears every check.
		activity.findViewById(R.id.refund_all_select).performClick();
		assertFalse(checked(0) || checked(1) || checked(2));
		assertEquals("请选择申请退货的商品！", submit());
	}

	@Test
	public void failedDetailRequestIsShown() {
		// A null handler makes the detail request fail.
		server.on("appOrder_getAppOrderDetail", null);
		openOrders();
		clickButton(3);
		waitFor(() -> "请求失败，请稍后再试".equals(dialogText()));
	}

	@Test
	public void failedSubmitClosesTheSpinnerAndIsShown() {
		server.on("appOrder_goodRefundApp", null);
		openReturn(3, 2);
		((Mine_ApplyRefundGoodsFragment) activity.getNavigation().getTopFragment()).imageUrl = "x";
		goods().getChildAt(0).performClick();
		setText(R.id.et_send_msg, "包装破损");
		submit();
		clickDialog(R.id.message_dialog_left);
		waitFor(() -> "请求失败，请稍后再试".equals(dialogText()));
		// The failed submit leaves no LoadingDialog showing.
		assertFalse(ShadowDialog.getShownDialogs().stream().anyMatch(d -> d instanceof LoadingDialog && d.isShowing()));
	}
}
