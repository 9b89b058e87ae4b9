/*
 * Drives the supplier application form on the store page through the ApplyPages helpers and checks
 * both what the form shows and what the server recorded for application "1". The first test walks
 * the whole path: a type pick, a three-level region pick, a failed and then a large gallery
 * picture, the captcha countdown, a wrong and then the right captcha, and finally the fields sent.
 * The other tests check that a stopped server makes each picker close its loading dialog and
 * report the failure, that submit checks one field at a time in form order, and that a refused
 * upload stops the submission. Picker results live in static fields (typeName, typeDesc,
 * provinceName, PhotoPaths.uploadPhotoPath), so some tests set those directly and call onResume to
 * have the form show them.
 */
package cn.tormerio.base.mine.store;

import static cn.tormerio.weishang.ShopTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.widget.HeaderViewListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import cn.tormerio.base.R;
import cn.tormerio.base.utilities.PhotoPaths;
import cn.tormerio.base.views.LoadingDialog;

import com.alibaba.fastjson.JSONObject;

import java.io.File;
import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

/**
 * The supplier application with its region and type pickers, from the store page.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class SupplyApplicationTest extends ApplyPages {

	@Test
	public void supplierAppliesWithTypeRegionGalleryPictureAndCaptcha() throws Exception {
		open(R.id.mine_store_supply_entry, "供货商认证");
		// The phone is already filled in when the form opens; the captcha request and the sent
		// mobilePhone both use it.
		assertEquals("13812345678", text(R.id.msm_phone_tv));

		click(R.id.msm_type_rl);
		// The choice's name appears on the form at once, and its code is what is sent later as
		// factoryType (12 for 服装鞋帽).
		pick("供货类型", "食品饮料,服装鞋帽", "服装鞋帽");
		assertEquals("服装鞋帽", text(R.id.msm_sshp_type_tv));

		click(R.id.msm_area_ll);
		// The region picker opens three levels in turn (province, city, district) and closes back
		// to the form only after the district.
		pick("地区选择", "浙江省,江苏省", "浙江省");
		pick("地区选择", "杭州市,宁波市", "杭州市");
		pick("地区选择", "西湖区,滨江区", "滨江区");
		assertEquals(2, activity.getNavigation().size());
		// Navigation size 2 means all three pickers are gone. The shown area is the three names
		// joined, 浙江省 + 杭州市 + 滨江区, while the codes p33/c3301/d330108 are sent separately.
		assertEquals("浙江省杭州市滨江区", text(R.id.msm_sshp_area_tv));

		// A gallery result with no readable file ends in the 图片读取失败 dialog, which has to be
		// answered before the next pick.
		chooseFromGallery(R.id.msm_sshp_takephoto_iv, null);
		waitFor(() -> "图片读取失败".equals(messageDialogText()));
		answerDialog();
		File picture = bigPicture(activity.getCacheDir() + "/shop.jpg");
		// The picture is over 500000 bytes so that the final assertion can show the form shrank it
		// before uploading.
		assertTrue(picture.length() > 500000);
		chooseFromGallery(R.id.msm_sshp_takephoto_iv, picture);
		waitFor(() -> picture.getAbsolutePath().equals(PhotoPaths.uploadPhotoPath));
		// The preview is 60 pixels wide, whatever the size of the source picture.
		assertEquals(60, pictureWidth(activity.findViewById(R.id.msm_sshp_takephoto_iv)));

		String captcha = requestCaptcha(R.id.msm_captcha_tv);
		// Requesting a captcha disables the button and starts a countdown at 60. Each second of
		// main-looper time lowers it by one, so 60 becomes 59 after idleFor.
		assertEquals("重新获取(60)", text(R.id.msm_captcha_tv));
		assertFalse(activity.findViewById(R.id.msm_captcha_tv).isEnabled());
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		assertEquals("重新获取(59)", text(R.id.msm_captcha_tv));

		type(R.id.msm_sshp_name_et, "鲜果工厂");
		type(R.id.msm_sshp_address_et, "文三路1号");
		type(R.id.msm_sshp_manager_et, "陈明");
		// Any captcha other than the real one will do; the choice between two values makes sure it
		// differs.
		type(R.id.msm_captcha_et, captcha.equals("123456") ? "654321" : "123456");
		type(R.id.msm_sshp_email_et, "chen@example.com");
		click(R.id.msm_submit_bt);
		waitFor(() -> "验证码错误".equals(toast()));
		// A wrong captcha is rejected with a toast and stores nothing for application "1".
		assertNull(application("1"));
		type(R.id.msm_captcha_et, captcha);
		click(R.id.msm_submit_bt);
		waitFor(() -> "提交成功".equals(messageDialogText()));

		JSONObject sent = application("1");
		// All sent fields are joined with "|" so that one assertion covers type code, name, area
		// text, region codes and contact details.
		assertEquals("12|鲜果工厂|浙江省杭州市滨江区|p33/c3301/d330108|陈明/13812345678/chen@example.com",
				String.join("|", sent.getString("factoryType"), sent.getString("factoryName"), sent.getString("area"),
						sent.getString("province") + "/" + sent.getString("city") + "/" + sent.getString("district"),
						sent.getString("head") + "/" + sent.getString("mobilePhone") + "/" + sent.getString("manageEmail")));
		String image = sent.getString("image");
		// The upload name is the last path segment of the image URL, and the server returns the
		// stored bytes for it.
		int uploaded = server.image(image.substring(image.lastIndexOf('/') + 1)).length;
		assertTrue("shrunk to " + uploaded, uploaded > 0 && uploaded < 500000);

		answerDialog();
		// Answering the success dialog leaves one navigation entry, the store page titled 我的店铺.
		assertEquals(1, activity.getNavigation().size());
		assertEquals("我的店铺", text(cn.tormerio.weishang.R.id.home_title_text));
	}

	@Test
	public void eachPickerClosesItsLoadingAndSaysSoWhenTheServerIsDown() {
		open(R.id.mine_store_supply_entry, "供货商认证");
		click(R.id.msm_area_ll);
		pick("地区选择", "浙江省,江苏省", "浙江省");
		// Waits until the list's adapter is wrapped with headers, so the city request has finished
		// before the server stops.
		waitFor(() -> ((ListView) activity.findViewById(R.id.msp_list_rlv)).getAdapter() instanceof HeaderViewListAdapter);
		server.stop();
		// Picking a city now needs the district list, and that request fails.
		pick("地区选择", "杭州市,宁波市", "杭州市");
		// The district, then the city and the province shown again by going back, then the type.
		for (int picker = 0; picker < 4; picker++) {
			// By the fourth round every picker is gone, so the type picker is opened to make the
			// last failing request.
			if (picker == 3) {
				click(R.id.msm_type_rl);
			}
			waitFor(() -> "请求失败，请稍后再试".equals(messageDialogText()));
			answerDialog();
			// After each failure no LoadingDialog may still be showing.
			assertTrue(ShadowDialog.getShownDialogs().stream().noneMatch(d -> d instanceof LoadingDialog && d.isShowing()));
			// Going back shows the previous picker, which reloads and fails again for the next
			// round.
			activity.onBackPressed();
		}
	}

	@Test
	public void submitChecksEachFieldInTheFormsOrderAndTheCaptchaThePhone() throws Exception {
		// open returns the form fragment so that the test can call onResume after setting picker
		// statics.
		MineStore_SupplyShoperFragment form = open(R.id.mine_store_supply_entry, "供货商认证");
		click(R.id.msm_submit_bt);
		assertEquals("请选择供货商类型", toast());
		MineStore_SupplyShoper_TypeFragment.typeName = "食品饮料";
		MineStore_SupplyShoper_TypeFragment.typeDesc = "11";
		// Without onResume the form would not pick up the static type, and the same type toast
		// would come back.
		form.onResume();
		click(R.id.msm_submit_bt);
		assertEquals("供货商名称不能为空！", toast());
		type(R.id.msm_sshp_name_et, "鲜果工厂");
		click(R.id.msm_submit_bt);
		assertEquals("请选择地区", toast());
		// A province name alone is enough to pass the region check.
		MineStore_SupplyShoper_ProvinceFragment.provinceName = "浙江省";
		form.onResume();
		click(R.id.msm_submit_bt);
		assertEquals("详细地址不能为空", toast());
		type(R.id.msm_sshp_address_et, "文三路1号");
		click(R.id.msm_submit_bt);
		assertEquals("请上传照片", toast());
		// No onResume is needed here, because submit reads the photo path at click time.
		PhotoPaths.uploadPhotoPath = "shop.jpg";
		click(R.id.msm_submit_bt);
		assertEquals("负责人不能为空", toast());
		type(R.id.msm_sshp_manager_et, "陈明");
		click(R.id.msm_submit_bt);
		assertEquals("验证码不能为空", toast());
		type(R.id.msm_captcha_et, "123456");
		click(R.id.msm_submit_bt);
		assertEquals("请选输入邮箱地址", toast());
		type(R.id.msm_sshp_email_et, "chen@example");
		click(R.id.msm_submit_bt);
		assertEquals("邮箱地址格式不正确!", toast());
		// No failed check sends anything.
		assertNull(application("1"));

		((TextView) activity.findViewById(R.id.msm_phone_tv)).setText("1381234");
		click(R.id.msm_captcha_tv);
		assertEquals("手机号码格式不对", toast());
	}

	@Test
	public void refusedUploadShowsTheLimitMessageAndSubmitsNothing() throws Exception {
		// An upload limit of 0 makes the server refuse every image upload.
		server.data.put("imageUploadLimit", 0);
		MineStore_SupplyShoperFragment form = open(R.id.mine_store_supply_entry, "供货商认证");
		MineStore_SupplyShoper_TypeFragment.typeName = "食品饮料";
		MineStore_SupplyShoper_ProvinceFragment.provinceName = "浙江省";
		form.onResume();
		takeWithCamera(R.id.msm_sshp_takephoto_iv);
		assertEquals(60, pictureWidth(activity.findViewById(R.id.msm_sshp_takephoto_iv)));
		type(R.id.msm_sshp_name_et, "鲜果工厂");
		type(R.id.msm_sshp_address_et, "文三路1号");
		type(R.id.msm_sshp_manager_et, "陈明");
		// A real captcha leaves the refused upload as the only thing that can stop the submission.
		type(R.id.msm_captcha_et, requestCaptcha(R.id.msm_captcha_tv));
		type(R.id.msm_sshp_email_et, "chen@example.com");
		click(R.id.msm_submit_bt);
		waitFor(() -> "上传图片已达上限".equals(messageDialogText()));
		// The form's uploadLimitReached flag is still false after the refusal dialog.
		assertFalse(form.uploadLimitReached);
		assertNull(application("1"));
	}
}
