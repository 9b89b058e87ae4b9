/*
 * Tests the distributor application form, apply order type "2", opened from the store page through
 * the ApplyPages helpers. One test opens the form over an earlier application the server holds,
 * changes the picture, type and area through the gallery, camera and pickers, and checks what the
 * server received. Other tests walk the submit checks in their order, cover a wrong captcha while
 * the earlier picture is kept, and cover a refused upload. Native graphics mode lets the tests
 * compress real JPEGs and read the pixels of the bitmaps shown.
 */
package cn.tormerio.base.mine.store;

import static cn.tormerio.weishang.ShopTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.widget.ImageView;

import cn.tormerio.base.R;
import cn.tormerio.base.utilities.PhotoPaths;

import com.alibaba.fastjson.JSONObject;

import java.io.ByteArrayOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

/**
 * The distributor application from the store page, with the pickers for apply type "2".
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class DistributorApplicationTest extends ApplyPages {

	/** Gives the earlier application a 50-pixel picture on the server and opens the form on it. */
	String openOnEarlierApplication() {
		// The earlier picture is 50 pixels wide, so seeing that width in the photo view shows the
		// form has loaded the earlier application.
		ByteArrayOutputStream jpeg = new ByteArrayOutputStream();
		Bitmap.createBitmap(50, 50, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, jpeg);
		String picture = server.saveImage(jpeg.toByteArray());
		// The picture url is stored on the earlier application of member m1001, type "2", before
		// the form is opened.
		server.data.getJSONObject("applyOrders").getJSONObject("m1001").getJSONObject("2").put("image", picture);
		open(R.id.mine_store_saler_entry, "申请分销商");
		waitFor(() -> pictureWidth(activity.findViewById(R.id.photo)) == 50);
		return picture;
	}

	@Test
	public void distributorAppliesOverTheEarlierApplicationWithPickersAndANewPicture() throws Exception {
		String earlier = openOnEarlierApplication();
		// Type, shop name, area, address and head are all filled in from the earlier application.
		assertEquals("社区便利店|小陈的微店|浙江省杭州市西湖区|文三路8号|陈明", text(R.id.distribute_type_text) + "|"
				+ text(R.id.branch_name_edit) + "|" + text(R.id.province_city_text) + "|" + text(R.id.address_edit)
				+ "|" + text(R.id.head_edit));

		// A gallery answer with no readable file must end in the read-failure dialog, which is
		// answered before the camera is tried.
		chooseFromGallery(R.id.photo, null);
		waitFor(() -> "图片读取失败".equals(messageDialogText()));
		answerDialog();
		takeWithCamera(R.id.photo);
		// The 600-pixel camera picture is shown 60 pixels wide, one tenth of its size.
		assertEquals(60, pictureWidth(activity.findViewById(R.id.photo)));
		click(R.id.shop_type_layout);
		// Each pick returns to the form. Choosing a province opens the city list and then the
		// district list, each listing only the rows under the one before.
		pick("分销类型", "社区便利店,网络微店", "网络微店");
		click(R.id.province_layout);
		pick("地区选择", "浙江省,江苏省", "江苏省");
		pick("地区选择", "南京市", "南京市");
		pick("地区选择", "玄武区", "玄武区");
		assertEquals("网络微店|江苏省南京市玄武区", text(R.id.distribute_type_text) + "|" + text(R.id.province_city_text));
		// After the picks, the pickers' typeName, provinceName, cityName and districtName are
		// empty again, while the form keeps the chosen text.
		assertEquals("", MineStore_SupplyShoper_TypeFragment.typeName + MineStore_SupplyShoper_ProvinceFragment.provinceName
				+ MineStore_SupplyShoper_CityFragment.cityName + MineStore_SupplyShoper_DistrictFragment.districtName);
		// Back from the pickers the picture is the photo's background, seen through the placeholder.
		ImageView photo = (ImageView) activity.findViewById(R.id.photo);
		assertEquals(60, ((BitmapDrawable) photo.getBackground()).getBitmap().getWidth());
		Bitmap placeholder = ((BitmapDrawable) photo.getDrawable()).getBitmap();
		// Counts the fully transparent pixels of the placeholder. More than half must be clear for
		// the background picture to show through.
		int clear = 0;
		for (int x = 0; x < placeholder.getWidth(); x++) {
			for (int y = 0; y < placeholder.getHeight(); y++) {
				clear += Color.alpha(placeholder.getPixel(x, y)) == 0 ? 1 : 0;
			}
		}
		assertTrue(2 * clear > placeholder.getWidth() * placeholder.getHeight());

		type(R.id.captcha_edit, requestCaptcha(R.id.capture_text));
		// Once a code is sent, the captcha button shows a countdown that starts at 60.
		assertEquals("重新获取(60)", text(R.id.capture_text));
		click(R.id.button_submit);
		waitFor(() -> "提交成功！".equals(messageDialogText()));

		JSONObject sent = application("2");
		// For the type and for the province, city and district the server gets codes, while
		// branchName keeps the shop name and area carries the text.
		assertEquals("22|小陈的微店|江苏省南京市玄武区|p32/c3201/d320102", sent.getString("distributeType") + "|"
				+ sent.getString("branchName") + "|" + sent.getString("area") + "|" + sent.getString("province") + "/"
				+ sent.getString("city") + "/" + sent.getString("district"));
		String image = sent.getString("image");
		assertNotEquals(earlier, image);
		// The upload is looked up by the last path segment of its url. A size under 500000 bytes
		// means the page shrank the camera picture before sending it.
		int uploaded = server.image(image.substring(image.lastIndexOf('/') + 1)).length;
		assertTrue("shrunk to " + uploaded, uploaded > 0 && uploaded < 500000);
		answerDialog();
		// Answering the success dialog closes the form, leaving one page in the navigation.
		assertEquals(1, activity.getNavigation().size());
	}

	@Test
	public void submitChecksInOrderAndNamesAreCutAt32() {
		// With no earlier application, submit stops at the first missing field, and each step
		// below fills that field to reach the next check.
		server.data.getJSONObject("applyOrders").remove("m1001");
		MineStore_ApplySalerFragment form = open(R.id.mine_store_saler_entry, "申请分销商");
		click(R.id.button_submit);
		assertEquals("请选择分销类型", toast());
		// Picker choices reach the form through the statics, which the form reads again in
		// onResume.
		MineStore_SupplyShoper_TypeFragment.distributeTypeName = "网络微店";
		form.onResume();
		click(R.id.button_submit);
		assertEquals("店名不能为空", toast());
		// Forty characters are typed. Only the first 32 are kept, and the over-length toast shows
		// at once.
		type(R.id.branch_name_edit, "一二三四五六七八九十".repeat(4));
		assertEquals("一二三四五六七八九十".repeat(3) + "一二", text(R.id.branch_name_edit));
		assertEquals("店铺名称长度不能超过32个字符\t", toast());
		click(R.id.button_submit);
		assertEquals("请选择地区", toast());
		MineStore_SupplyShoper_ProvinceFragment.selectedProvinceName = "江苏省";
		MineStore_SupplyShoper_CityFragment.secondaryCityName = "南京市";
		MineStore_SupplyShoper_DistrictFragment.selectedDistrictName = "玄武区";
		form.onResume();
		click(R.id.button_submit);
		assertEquals("详细地址不能为空", toast());
		type(R.id.address_edit, "中山路1号");
		click(R.id.button_submit);
		assertEquals("请上传店铺照片", toast());
		// Any non-null upload path satisfies the picture check here.
		PhotoPaths.uploadPhotoPath = "shop.jpg";
		click(R.id.button_submit);
		assertEquals("负责人不能为空", toast());
		type(R.id.head_edit, "陈明");
		click(R.id.button_submit);
		assertEquals("验证码不能为空", toast());
	}

	@Test
	public void withoutANewPictureTheEarlierOneIsSent() {
		String earlier = openOnEarlierApplication();
		String captcha = requestCaptcha(R.id.capture_text);
		// Picks a code that is sure to differ from the one the server sent.
		type(R.id.captcha_edit, captcha.equals("123456") ? "654321" : "123456");
		click(R.id.button_submit);
		waitFor(() -> "验证码错误".equals(toast()));
		// A wrong code leaves the stored application without a mobilePhone, so nothing was
		// submitted.
		assertNull(application("2").getString("mobilePhone"));
		type(R.id.captcha_edit, captcha);
		click(R.id.button_submit);
		waitFor(() -> "提交成功！".equals(messageDialogText()));
		// Without a new picture, the earlier image url is sent again unchanged.
		assertEquals(earlier, application("2").getString("image"));
	}

	@Test
	public void refusedUploadShowsTheLimitMessage() throws Exception {
		// An upload limit of 0 makes the server refuse the camera picture.
		server.data.put("imageUploadLimit", 0);
		MineStore_ApplySalerFragment form = open(R.id.mine_store_saler_entry, "申请分销商");
		// Waiting for the type text makes sure the form has loaded before the camera step.
		waitFor(() -> text(R.id.distribute_type_text).length() > 0);
		takeWithCamera(R.id.photo);
		type(R.id.captcha_edit, requestCaptcha(R.id.capture_text));
		click(R.id.button_submit);
		waitFor(() -> "上传图片已达上限".equals(messageDialogText()));
		// Once the limit dialog is up, the form's imageUploadTooMany flag reads false.
		assertFalse(form.imageUploadTooMany);
		assertNull(application("2").getString("mobilePhone"));
	}
}
