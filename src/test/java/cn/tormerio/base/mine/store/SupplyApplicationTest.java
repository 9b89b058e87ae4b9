package cn.tormerio.base.mine.store;

import static cn.tormerio.weishang.ShopTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Bundle;
import android.os.Looper;
import android.widget.TextView;

import cn.tormerio.base.R;
import cn.tormerio.base.utilities.PhotoPaths;

import com.alibaba.fastjson.JSONObject;

import java.io.File;
import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

/**
 * J2 (supplier application) with J4 and J5 (region and type pickers), from the store page.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class SupplyApplicationTest extends ApplyPages {

	// ---- J2, J4, J5 ----

	@Test
	public void supplierAppliesWithTypeRegionGalleryPictureAndCaptcha() throws Exception {
		MineStore_SupplyShoperFragment form = openSupplierForm();
		assertEquals("13812345678", text(R.id.msm_phone_tv));

		click(R.id.msm_type_rl);
		pick("供货类型", "食品饮料,服装鞋帽", "服装鞋帽");
		assertEquals("服装鞋帽", text(R.id.msm_sshp_type_tv));

		click(R.id.msm_area_ll);
		pick("地区选择", "浙江省,江苏省", "浙江省");
		pick("地区选择", "杭州市,宁波市", "杭州市");
		pick("地区选择", "西湖区,滨江区", "滨江区");
		assertEquals(2, activity.getNavigation().size());
		assertEquals("浙江省杭州市滨江区", text(R.id.msm_sshp_area_tv));

		File picture = bigPicture(activity.getCacheDir() + "/shop.jpg");
		assertTrue(picture.length() > 500000);
		chooseFromGallery(R.id.msm_sshp_takephoto_iv, picture);
		waitFor(() -> picture.getAbsolutePath().equals(PhotoPaths.uploadPhotoPath));
		assertTrue(showsPicture(activity.findViewById(R.id.msm_sshp_takephoto_iv)));

		String captcha = requestCaptcha(R.id.msm_captcha_tv, () -> form.smsCaptcha);
		assertEquals("重新获取(60)", text(R.id.msm_captcha_tv));
		assertFalse(activity.findViewById(R.id.msm_captcha_tv).isEnabled());
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		assertEquals("重新获取(59)", text(R.id.msm_captcha_tv));

		type(R.id.msm_sshp_name_et, "鲜果工厂");
		type(R.id.msm_sshp_address_et, "文三路1号");
		type(R.id.msm_sshp_manager_et, "陈明");
		type(R.id.msm_captcha_et, captcha);
		type(R.id.msm_sshp_email_et, "chen@example.com");
		click(R.id.msm_submit_bt);
		waitFor(() -> "提交成功".equals(messageDialogText()));

		JSONObject sent = application("1");
		assertEquals("12", sent.getString("factoryType"));
		assertEquals("鲜果工厂", sent.getString("factoryName"));
		assertEquals("浙江省杭州市滨江区", sent.getString("area"));
		assertEquals("p33/c3301/d330108",
				sent.getString("province") + "/" + sent.getString("city") + "/" + sent.getString("district"));
		assertEquals("陈明/13812345678/chen@example.com",
				sent.getString("head") + "/" + sent.getString("mobilePhone") + "/" + sent.getString("manageEmail"));
		String image = sent.getString("image");
		int uploaded = server.image(image.substring(image.lastIndexOf('/') + 1)).length;
		assertTrue("shrunk to " + uploaded, uploaded > 0 && uploaded < 500000);

		ShadowDialog.getLatestDialog().findViewById(R.id.message_dialog_left).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(1, activity.getNavigation().size());
		assertEquals("我的店铺", text(cn.tormerio.weishang.R.id.home_title_text));
	}

	// ---- the rules they rest on ----

	@Test
	public void submitChecksEachFieldInTheFormsOrder() throws Exception {
		MineStore_SupplyShoperFragment form = openSupplierForm();
		click(R.id.msm_submit_bt);
		assertEquals("请选择供货商类型", toast());
		MineStore_SupplyShoper_TypeFragment.typeName = "食品饮料";
		MineStore_SupplyShoper_TypeFragment.typeDesc = "11";
		form.onResume();
		click(R.id.msm_submit_bt);
		assertEquals("供货商名称不能为空！", toast());
		type(R.id.msm_sshp_name_et, "鲜果工厂");
		click(R.id.msm_submit_bt);
		assertEquals("请选择地区", toast());
		MineStore_SupplyShoper_ProvinceFragment.provinceName = "浙江省";
		form.onResume();
		click(R.id.msm_submit_bt);
		assertEquals("详细地址不能为空", toast());
		type(R.id.msm_sshp_address_et, "文三路1号");
		click(R.id.msm_submit_bt);
		assertEquals("请上传照片", toast());
		PhotoPaths.uploadPhotoPath = bigPicture(activity.getCacheDir() + "/p.jpg").getAbsolutePath();
		click(R.id.msm_submit_bt);
		assertEquals("负责人不能为空", toast());
		type(R.id.msm_sshp_manager_et, "陈明");
		click(R.id.msm_submit_bt);
		assertEquals("验证码不能为空", toast());
		String captcha = requestCaptcha(R.id.msm_captcha_tv, () -> form.smsCaptcha);
		type(R.id.msm_captcha_et, captcha.equals("123456") ? "654321" : "123456");
		click(R.id.msm_submit_bt);
		assertEquals("验证码有误", toast());
		type(R.id.msm_captcha_et, captcha);
		click(R.id.msm_submit_bt);
		assertEquals("请选输入邮箱地址", toast());
		type(R.id.msm_sshp_email_et, "chen@example");
		click(R.id.msm_submit_bt);
		assertEquals("邮箱地址格式不正确!", toast());
		assertNull(application("1"));
	}

	@Test
	public void captchaNeedsTheMembersElevenDigitPhone() {
		openSupplierForm();
		((TextView) activity.findViewById(R.id.msm_phone_tv)).setText("1381234");
		click(R.id.msm_captcha_tv);
		assertEquals("手机号码格式不对", toast());
		assertTrue(server.data.getJSONObject("captchas").isEmpty());
	}

	@Test
	public void refusedUploadShowsTheLimitMessageAndSubmitsNothing() throws Exception {
		server.data.put("imageUploadLimit", 0);
		MineStore_SupplyShoperFragment form = openSupplierForm();
		MineStore_SupplyShoper_TypeFragment.typeName = "食品饮料";
		MineStore_SupplyShoper_ProvinceFragment.provinceName = "浙江省";
		form.onResume();
		takeWithCamera(R.id.msm_sshp_takephoto_iv);
		assertTrue(showsPicture(activity.findViewById(R.id.msm_sshp_takephoto_iv)));
		type(R.id.msm_sshp_name_et, "鲜果工厂");
		type(R.id.msm_sshp_address_et, "文三路1号");
		type(R.id.msm_sshp_manager_et, "陈明");
		type(R.id.msm_captcha_et, requestCaptcha(R.id.msm_captcha_tv, () -> form.smsCaptcha));
		type(R.id.msm_sshp_email_et, "chen@example.com");
		click(R.id.msm_submit_bt);
		waitFor(() -> "上传图片已达上限".equals(messageDialogText()));
		assertFalse(form.uploadLimitReached);
		assertNull(application("1"));
	}

	@Test
	public void pickersOpenedForDistributorsFillTheDistributorFields() {
		MineStore_SupplyShoper_TypeFragment typePicker = new MineStore_SupplyShoper_TypeFragment();
		Bundle args = new Bundle();
		args.putString("applyOrderType", "2");
		typePicker.setArguments(args);
		activity.getNavigation().pushNext(typePicker, true);
		pick("分销类型", "社区便利店,网络微店", "网络微店");
		assertEquals("网络微店/22", MineStore_SupplyShoper_TypeFragment.distributeTypeName + "/"
				+ MineStore_SupplyShoper_TypeFragment.distributeType);

		MineStore_SupplyShoper_ProvinceFragment provincePicker = new MineStore_SupplyShoper_ProvinceFragment();
		provincePicker.setArguments(args);
		activity.getNavigation().pushNext(provincePicker, true);
		pick("地区选择", "浙江省,江苏省", "江苏省");
		pick("地区选择", "南京市", "南京市");
		pick("地区选择", "玄武区", "玄武区");
		assertEquals(1, activity.getNavigation().size());
		assertEquals("江苏省南京市玄武区/p32/c3201/d320102", MineStore_SupplyShoper_ProvinceFragment.selectedProvinceName
				+ MineStore_SupplyShoper_CityFragment.secondaryCityName
				+ MineStore_SupplyShoper_DistrictFragment.selectedDistrictName + "/"
				+ MineStore_SupplyShoper_ProvinceFragment.selectedProvinceId + "/"
				+ MineStore_SupplyShoper_CityFragment.secondaryCityId + "/"
				+ MineStore_SupplyShoper_DistrictFragment.selectedDistrictId);
		assertEquals("", MineStore_SupplyShoper_TypeFragment.typeName + MineStore_SupplyShoper_ProvinceFragment.provinceName
				+ MineStore_SupplyShoper_CityFragment.cityName + MineStore_SupplyShoper_DistrictFragment.districtName);
	}
}
