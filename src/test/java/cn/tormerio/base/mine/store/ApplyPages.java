/*
 * Base class for the store application tests. Before each test it starts ShopServer, logs in
 * against it, mounts external storage, clears the statics that the type, province, city and
 * district pickers share, clears the upload path and builds the home activity. Those statics live
 * as long as the process, so clearing them keeps one test's choices out of the next. The helpers
 * then work the screens as a user would: they tap and idle the main looper, type, read and tap the
 * picker lists, answer gallery and camera requests with files, and read back what the server
 * stored.
 */
package cn.tormerio.base.mine.store;

import static cn.tormerio.weishang.ShopTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.HeaderViewListAdapter;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import cn.tormerio.base.R;
import cn.tormerio.base.utilities.PhotoPaths;
import cn.tormerio.base.views.MessageDialog;
import cn.tormerio.stubs.ShopServer;
import cn.tormerio.weishang.ShopTestSupport;
import cn.tormerio.weishang.home_page.Home_PageFragmentActivity;

import com.alibaba.fastjson.JSONObject;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.util.Random;

import org.junit.After;
import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.fakes.RoboCursor;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

/**
 * The application pages driven from the store page as a user does, against the shop server
 * stand-in: taps, typing, the picker lists, the camera and the gallery.
 */
abstract class ApplyPages {

	/**
	 * The server is started anew for each test and stopped in tearDown. Its data object holds both
	 * the seeded records and whatever the pages posted.
	 */
	ShopServer server;
	Home_PageFragmentActivity activity;

	@Before
	public void setUp() throws Exception {
		server = ShopServer.start();
		ShopTestSupport.login(RuntimeEnvironment.getApplication(), server);
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		// Chained assignments clear two statics per picker at once, so no earlier choice is
		// carried into the form.
		MineStore_SupplyShoper_TypeFragment.typeName = MineStore_SupplyShoper_TypeFragment.distributeTypeName = "";
		MineStore_SupplyShoper_TypeFragment.typeDesc = MineStore_SupplyShoper_TypeFragment.distributeType = "";
		MineStore_SupplyShoper_ProvinceFragment.provinceName = MineStore_SupplyShoper_ProvinceFragment.selectedProvinceName = "";
		MineStore_SupplyShoper_CityFragment.cityName = MineStore_SupplyShoper_CityFragment.secondaryCityName = "";
		MineStore_SupplyShoper_DistrictFragment.districtName = MineStore_SupplyShoper_DistrictFragment.selectedDistrictName = "";
		PhotoPaths.uploadPhotoPath = null;
		activity = Robolectric.buildActivity(Home_PageFragmentActivity.class).setup().get();
	}

	@After
	public void tearDown() {
		server.stop();
	}

	void click(int id) {
		activity.findViewById(id).performClick();
		// A click may post work to the main looper. Idling the looper runs that work before the
		// next assertion.
		shadowOf(Looper.getMainLooper()).idle();
	}

	String text(int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}

	/**
	 * Sets the text with no looper idle, so only the listeners that setText runs directly take
	 * effect before the call returns.
	 */
	void type(int id, String text) {
		((EditText) activity.findViewById(id)).setText(text);
	}

	/** Waits for the picker list to load, checks its rows and taps the one with the text. */
	void pick(String title, String rows, String choice) {
		// The list counts as loaded once its adapter is wrapped in a HeaderViewListAdapter, which
		// a ListView does when it has header or footer views.
		waitFor(() -> activity.findViewById(R.id.msp_list_rlv) != null
				&& ((ListView) activity.findViewById(R.id.msp_list_rlv)).getAdapter() instanceof HeaderViewListAdapter);
		assertEquals(title, text(cn.tormerio.weishang.R.id.home_title_text));
		ListView list = (ListView) activity.findViewById(R.id.msp_list_rlv);
		// Rows are read from the wrapped adapter, so header views are left out of both the row
		// text and the chosen index.
		ListAdapter rowsAdapter = ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter();
		StringBuilder shown = new StringBuilder();
		int chosen = -1;
		for (int i = 0; i < rowsAdapter.getCount(); i++) {
			String row = ((TextView) rowsAdapter.getView(i, null, list)).getText().toString();
			shown.append(i == 0 ? "" : ",").append(row);
			// When several rows match, the last one wins. With no match, chosen stays -1.
			chosen = row.equals(choice) ? i : chosen;
		}
		assertEquals(rows, shown.toString());
		// performItemClick takes the list position, which counts header views, while the id
		// argument is the data index. For example, with one header the second row is position 2
		// and id 1.
		list.performItemClick(null, chosen + list.getHeaderViewsCount(), chosen);
		shadowOf(Looper.getMainLooper()).idle();
	}

	String toast() {
		return ShadowToast.getTextOfLatestToast();
	}

	/** A noisy picture file of about 1 MB, too big to upload as it is. */
	static File bigPicture(String path) throws Exception {
		// 360,000 random opaque pixels at JPEG quality 100 compress poorly, which makes the file
		// large. The fixed seed 7 makes the bytes the same on every run.
		Bitmap bitmap = Bitmap.createBitmap(600, 600, Bitmap.Config.ARGB_8888);
		Random random = new Random(7);
		int[] pixels = new int[600 * 600];
		for (int i = 0; i < pixels.length; i++) {
			// OR-ing in 0xFF000000 makes each pixel fully opaque, and nextInt(0xFFFFFF) supplies
			// the colour bits.
			pixels[i] = 0xFF000000 | random.nextInt(0xFFFFFF);
		}
		bitmap.setPixels(pixels, 0, 600, 0, 0, 600, 600);
		File file = new File(path);
		// The requested path may point into a folder that does not exist yet.
		file.getParentFile().mkdirs();
		try (FileOutputStream out = new FileOutputStream(file)) {
			bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);
		}
		return file;
	}

	/** Taps the picture, chooses the gallery and answers with the file as a media row (none for null). */
	void chooseFromGallery(int pictureId, File file) throws Exception {
		click(pictureId);
		// In the picture dialog, item 1 is the gallery and item 0 is the camera.
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
		Intent asked = shadowOf(activity).getNextStartedActivityForResult().intent;
		assertEquals("android.intent.action.GET_CONTENT", asked.getAction());
		Uri uri = Uri.parse("content://gallery/pictures/7");
		// With a null file, no cursor or stream is registered for this uri, so the page cannot
		// read a picture from it. The distributor test expects a read-failure dialog in that case.
		if (file != null) {
			RoboCursor cursor = new RoboCursor();
			// The one-row cursor answers a lookup of the file path in the _data column.
			cursor.setColumnNames(java.util.Arrays.asList("_data"));
			cursor.setResults(new Object[][] { { file.getAbsolutePath() } });
			shadowOf(activity.getContentResolver()).setCursor(uri, cursor);
			shadowOf(activity.getContentResolver()).registerInputStream(uri, new FileInputStream(file));
		}
		shadowOf(activity).receiveResult(asked, Activity.RESULT_OK, new Intent().setData(uri));
	}

	/** Taps the picture, chooses the camera and answers after writing the picture where it asked. */
	void takeWithCamera(int pictureId) throws Exception {
		click(pictureId);
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
		Intent asked = shadowOf(activity).getNextStartedActivityForResult().intent;
		assertEquals("android.media.action.IMAGE_CAPTURE", asked.getAction());
		// The camera result carries no data, so the picture is written first to
		// PhotoPaths.cameraPhotoPath, the path the page reads from.
		bigPicture(PhotoPaths.cameraPhotoPath);
		shadowOf(activity).receiveResult(asked, Activity.RESULT_OK, null);
	}

	/** The width of the picture the view shows (as its image or background), or -1. */
	static int pictureWidth(View view) {
		// The page may show a picture either as the ImageView's drawable or as the view's
		// background, so the drawable is tried first.
		Drawable shown = view instanceof ImageView && ((ImageView) view).getDrawable() != null
				? ((ImageView) view).getDrawable() : view.getBackground();
		return shown instanceof BitmapDrawable ? ((BitmapDrawable) shown).getBitmap().getWidth() : -1;
	}

	/** The message of the latest dialog when it is a shown MessageDialog. */
	static String messageDialogText() {
		android.app.Dialog dialog = ShadowDialog.getLatestDialog();
		// Returns null when no dialog is up, when the latest dialog is another kind, or when it is
		// hidden. This lets waitFor poll until the expected text appears.
		return dialog instanceof MessageDialog && dialog.isShowing()
				? ((TextView) dialog.findViewById(R.id.message_dialog_text)).getText().toString() : null;
	}

	JSONObject application(String applyOrderType) {
		// applyOrders is keyed first by member id and then by apply order type. The result is null
		// when the member has no entry, for example after a test removed it.
		JSONObject orders = server.data.getJSONObject("applyOrders").getJSONObject(ShopTestSupport.MEMBER_ID);
		return orders == null ? null : orders.getJSONObject(applyOrderType);
	}

	/** Opens the store entry and returns its page. */
	<T> T open(int entryId, String title) {
		click(entryId);
		assertEquals(title, text(cn.tormerio.weishang.R.id.home_title_text));
		// The page is returned through an unchecked cast to whatever type the caller assigns it
		// to.
		return (T) activity.getNavigation().getTopFragment();
	}

	void answerDialog() {
		// The left button of the latest MessageDialog answers it, and idling the looper then runs
		// what that answer posted.
		ShadowDialog.getLatestDialog().findViewById(R.id.message_dialog_left).performClick();
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Asks for the captcha and lets the page take the answer; returns the one the server sent. */
	String requestCaptcha(int captchaId) {
		click(captchaId);
		// The wait ends when no thread named HttpRequest is alive. Idling the looper afterwards
		// runs whatever the request posted back to the page.
		waitFor(() -> Thread.getAllStackTraces().keySet().stream().noneMatch(t -> t.getName().equals("HttpRequest")));
		shadowOf(Looper.getMainLooper()).idle();
		// The code is read from the server's own record rather than from the page, so a test can
		// type it back.
		return server.data.getJSONObject("captchas").getString("13812345678");
	}
}
