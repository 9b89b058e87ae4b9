/*
 * Tests the store sub-pages of the home activity against ShopServer. These are fitment with its
 * picture gallery, logo and shop head uploads and save, the big picture view with its page dots,
 * the web preview with its mail links and file chooser, and the password change. setUp logs in and
 * waits for the store name, so each test starts from a loaded store page. Pages are opened by
 * tapping their entry and taking the top fragment of the activity's navigation. Pictures are small
 * PNG files written into a temporary folder, or to the path the camera request names.
 */
package cn.tormerio.base.mine.store;

import static cn.tormerio.weishang.ShopTestSupport.waitFor;
import static java.nio.charset.StandardCharsets.UTF_8;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.EditText;
import android.widget.Gallery;
import android.widget.ImageView;
import android.widget.TextView;

import cn.tormerio.base.R;
import cn.tormerio.base.utilities.ConfigUtils;
import cn.tormerio.base.views.MessageDialog;
import cn.tormerio.stubs.ShopServer;
import cn.tormerio.weishang.ShopTestSupport;
import cn.tormerio.weishang.home_page.Home_PageFragmentActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.net.URL;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

/**
 * Store fitment, store preview, pictures shown big and password change, each reached from the
 * store page.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StoreFitmentTest {

	/**
	 * Gives each test a fresh folder for its picture files, removed after the test.
	 */
	@Rule
	public TemporaryFolder folder = new TemporaryFolder();

	private ShopServer server;
	private Home_PageFragmentActivity activity;

	@Before
	public void setUp() throws Exception {
		server = ShopServer.start();
		ShopTestSupport.login(RuntimeEnvironment.getApplication(), server);
		activity = Robolectric.buildActivity(Home_PageFragmentActivity.class).setup().get();
		// The store name fills in only after the server answers, so waiting for it means the page
		// data has loaded.
		waitFor(() -> storeName().length() > 0);
	}

	@After
	public void tearDown() {
		server.stop();
	}

	private String storeName() {
		return ((TextView) activity.findViewById(R.id.mine_store_name)).getText().toString();
	}

	private Object open(int entryId) {
		activity.findViewById(entryId).performClick();
		// The top fragment is read right after the tap, with no looper idle, so the entry is
		// expected to push its page synchronously.
		return activity.getNavigation().getTopFragment();
	}

	private MineStore_FitmentFragment openFitment() {
		MineStore_FitmentFragment page = (MineStore_FitmentFragment) open(R.id.mine_store_fitment_entry);
		// The fitment gallery holds three pictures, and the indicator reading 1/3 shows they have
		// loaded with the first selected.
		waitFor(() -> "1/3".equals(page.pageIndicator.getText().toString()));
		return page;
	}

	private File picture(File file) throws IOException {
		try (FileOutputStream out = new FileOutputStream(file)) {
			// A blank 40 × 30 PNG is enough for an upload and keeps the files small.
			Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		return file;
	}

	/** Taps the view, chooses the gallery and picks a picture file there. */
	private void pickFromGallery(View view) throws IOException {
		view.performClick();
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
		Intent gallery = shadowOf(activity).getNextStartedActivityForResult().intent;
		assertEquals(Intent.ACTION_GET_CONTENT, gallery.getAction());
		// The gallery answer carries a file uri that points at a new file in the temporary folder.
		shadowOf(activity).receiveResult(gallery, Activity.RESULT_OK,
				new Intent().setData(Uri.fromFile(picture(folder.newFile()))));
	}

	private void save() {
		activity.findViewById(R.id.fitment_save).performClick();
		closeDialog("店铺信息已保存");
		// After the dialog is answered, the main looper runs what was posted for up to one second.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
	}

	private void closeDialog(String message) {
		// Both checks are needed, because the latest dialog may be an earlier one that is already
		// dismissed.
		waitFor(() -> ShadowDialog.getLatestDialog() instanceof MessageDialog && ShadowDialog.getLatestDialog().isShowing());
		Dialog dialog = ShadowDialog.getLatestDialog();
		assertEquals(message, ((TextView) dialog.findViewById(R.id.message_dialog_text)).getText().toString());
		dialog.findViewById(R.id.message_dialog_left).performClick();
	}

	@Test
	public void fitmentSavesNameAndLogoThatTheStorePageShows() throws Exception {
		MineStore_FitmentFragment page = openFitment();
		assertEquals("小陈的微店", page.brandNameEdit.getText().toString());
		((Gallery) activity.findViewById(R.id.fitment_gallery)).setSelection(2);
		waitFor(() -> "3/3".equals(page.pageIndicator.getText().toString()));

		pickFromGallery(page.logoView);
		// The upload is done once logoUrl points into the server's images path.
		waitFor(() -> page.logoUrl.startsWith(server.url() + "/images/"));
		page.brandNameEdit.setText("小陈的新店");
		save();

		waitFor(() -> "小陈的新店".equals(storeName()));
		// The saved logo url has to reach the server's branch record and the store page, which
		// keeps the url as the logo view's tag.
		assertEquals(page.logoUrl, server.branch("b2001").getString("logo"));
		assertEquals(page.logoUrl, activity.findViewById(R.id.mine_store_logo).getTag());
		// The new name is also written to the loginFile config, and a broadcast with action
		// FXLogininapp001 is sent.
		assertEquals("小陈的新店", ConfigUtils.readConfig(activity, "loginFile", "BrandInfoName", null, 5));
		assertTrue(shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents().stream()
				.anyMatch(intent -> "FXLogininapp001".equals(intent.getAction())));
	}

	@Test
	public void cameraPictureBecomesTheShopHeadAndJoinsThePictures() throws Exception {
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		MineStore_FitmentFragment page = openFitment();
		page.branchHeadView.performClick();
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
		Intent camera = shadowOf(activity).getNextStartedActivityForResult().intent;
		// The camera request names its output file in EXTRA_OUTPUT. Writing a picture there before
		// the result arrives gives the page something to upload.
		picture(new File(((Uri) camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getPath()));
		shadowOf(activity).receiveResult(camera, Activity.RESULT_OK, null);
		waitFor(() -> page.pictureUrl != null);
		save();

		assertEquals(page.pictureUrl, server.branch("b2001").getString("branchHead"));
		// The shop head also joins the pictures: the three loaded ones plus the new one make four.
		assertEquals(4, server.branch("b2001").getJSONArray("pictures").size());
	}

	@Test
	public void headPictureUploadedWhileTheLogoIsTappedBecomesTheBranchHead() throws Exception {
		MineStore_FitmentFragment page = openFitment();
		pickFromGallery(page.branchHeadView);
		// The logo is tapped while the head picture's upload is still under way. The finished url
		// then lands in logoUrl, and the shop info's branch head holds that same url.
		page.logoView.performClick();
		waitFor(() -> page.logoUrl.startsWith(server.url() + "/images/"));
		assertEquals(page.logoUrl, page.shopInfo.getBranchHead());
	}

	@Test
	public void failedUploadShowsTheDefaultLogoAndABlankNameIsNotSaved() throws Exception {
		// Setting this token's upload count to the limit makes the next upload fail.
		server.data.put("uploads:tk1001", server.data.getIntValue("imageUploadLimit"));
		MineStore_FitmentFragment page = openFitment();
		pickFromGallery(page.logoView);
		closeDialog("获取图片失败！");
		// After the failed upload, the logo falls back to the default_logo drawable.
		assertEquals(R.drawable.default_logo, shadowOf(page.logoView.getDrawable()).getCreatedFromResId());

		page.brandNameEdit.setText("");
		// A blank name still closes the page, leaving one page, but the server and the config keep
		// the old name.
		save();
		assertEquals(1, activity.getNavigation().size());
		assertEquals("小陈的微店", server.branch("b2001").getString("branchName"));
		assertEquals("小陈的微店", ConfigUtils.readConfig(activity, "loginFile", "BrandInfoName", null, 5));
	}

	private static List<Integer> markedDots(MineStore_ImageBigShowFragment page) {
		List<Integer> marked = new ArrayList<Integer>();
		for (int i = 0; i < page.indicatorLayout.getChildCount(); i++) {
			// A dot counts as marked when its background came from page_dot_current. The list
			// holds the indices of all marked dots.
			if (shadowOf(page.indicatorLayout.getChildAt(i).getBackground()).getCreatedFromResId() == R.drawable.page_dot_current) {
				marked.add(i);
			}
		}
		return marked;
	}

	@Test
	public void tappedPictureIsShownBigWithItsDotMarked() {
		openFitment();
		Gallery gallery = (Gallery) activity.findViewById(R.id.fitment_gallery);
		// Position 1 is the second picture. The big view opens on it, with the second of three
		// dots marked.
		gallery.performItemClick(null, 1, 1);
		MineStore_ImageBigShowFragment page = (MineStore_ImageBigShowFragment) activity.getNavigation().getTopFragment();
		waitFor(() -> markedDots(page).equals(List.of(1)));
		assertEquals(3, page.indicatorLayout.getChildCount());

		((Gallery) activity.findViewById(R.id.image_big_show_gallery)).setSelection(2);
		waitFor(() -> markedDots(page).equals(List.of(2)));
	}

	@Test
	public void previewShowsProgressMailsTheShopAndHandsThePickedFileToThePage() throws Exception {
		mineStore_StoreShowFragment page = (mineStore_StoreShowFragment) open(R.id.mine_store_show_entry);
		WebView webView = (WebView) ((ViewGroup) page.getView()).getChildAt(0);
		String url = shadowOf(webView).getLastLoadedUrl();
		// The preview html is fetched from the same url the WebView loaded, so the test can find
		// its links and inputs.
		String html = new String(new URL(url).openStream().readAllBytes(), UTF_8);
		WebViewClient client = shadowOf(webView).getWebViewClient();
		// The shadowed WebView runs no page load of its own, so the client callbacks are called by
		// hand. Page start shows the progress dialog, and page finish hides it.
		client.onPageStarted(webView, url, null);
		assertTrue(page.progressDialog.isShowing());
		client.onPageFinished(webView, url);
		assertTrue(!page.progressDialog.isShowing());

		Matcher mailto = Pattern.compile("href=\"(mailto:[^\"]*)\"").matcher(html);
		assertTrue(mailto.find());
		// The client handles a mailto link by starting a chooser that wraps an ACTION_SEND intent.
		// For the page's own link, the text is a welcome line with the store name and the preview
		// url.
		assertTrue(client.shouldOverrideUrlLoading(webView, mailto.group(1)));
		Intent mail = shadowOf(activity).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_SEND, mail.getAction());
		assertEquals("欢迎光临小陈的微店：" + url, mail.getStringExtra(Intent.EXTRA_TEXT));
		// An encoded address in a mailto link is decoded into EXTRA_EMAIL, and with no body the
		// text is empty.
		assertTrue(client.shouldOverrideUrlLoading(webView, "mailto:chen%40example.com"));
		mail = shadowOf(activity).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
		assertArrayEquals(new String[] { "chen@example.com" }, mail.getStringArrayExtra(Intent.EXTRA_EMAIL));
		assertEquals("", mail.getStringExtra(Intent.EXTRA_TEXT));

		assertTrue(html.contains("<input type=\"file\""));
		List<Uri[]> received = new ArrayList<Uri[]>();
		WebChromeClient chrome = shadowOf(webView).getWebChromeClient();
		assertTrue(chrome.onShowFileChooser(webView, received::add, null));
		IntentForResult started = shadowOf(activity).getNextStartedActivityForResult();
		// The request code is the page's unique tag times ten plus one, so tag 7 gives 71, which
		// routes the result back to this page.
		assertEquals(Integer.parseInt(page.getUniqueTag()) * 10 + 1, started.requestCode);
		Intent chooser = started.intent;
		assertEquals(Intent.ACTION_GET_CONTENT, ((Intent) chooser.getParcelableExtra(Intent.EXTRA_INTENT)).getAction());
		Uri picked = Uri.fromFile(picture(folder.newFile()));
		shadowOf(activity).receiveResult(chooser, Activity.RESULT_OK, new Intent().setData(picked));
		// The picked uri reaches the callback as a one-element array.
		assertArrayEquals(new Uri[] { picked }, received.get(0));

		assertTrue(chrome.onShowFileChooser(webView, received::add, null));
		// A cancelled chooser still calls back, this time with null.
		shadowOf(activity).receiveResult(shadowOf(activity).getNextStartedActivityForResult().intent,
				Activity.RESULT_CANCELED, null);
		assertEquals(2, received.size());
		assertNull(received.get(1));
	}

	private void submitPassword(String oldPassword, String newPassword, String repeat) {
		((EditText) activity.findViewById(R.id.password_old)).setText(oldPassword);
		((EditText) activity.findViewById(R.id.password_new)).setText(newPassword);
		((EditText) activity.findViewById(R.id.password_repeat)).setText(repeat);
		// All three fields are filled before submit. A mismatch is caught locally with a toast,
		// while a wrong old password is answered by the server.
		activity.findViewById(R.id.password_submit).performClick();
	}

	@Test
	public void passwordChangeIsPostedAndItsDialogGoesBack() {
		open(R.id.mine_store_password_entry);
		submitPassword("123456", "654321", "654321");
		closeDialog("密码修改成功");
		// Answering the success dialog goes back to the store page, leaving one page.
		assertEquals(1, activity.getNavigation().size());
		assertEquals("654321", server.data.getJSONObject("passwords").getString("m1001"));
	}

	@Test
	public void passwordChangeRefusesAMismatchAndAWrongOldPassword() {
		open(R.id.mine_store_password_entry);
		submitPassword("123456", "654321", "654320");
		assertEquals("两次输入的新密码不一致", ShadowToast.getTextOfLatestToast());

		submitPassword("111111", "654321", "654321");
		// The failure dialog closes, but the password page stays, two pages deep, and the server
		// keeps the old password.
		closeDialog("原密码错误");
		assertEquals(2, activity.getNavigation().size());
		assertEquals("123456", server.data.getJSONObject("passwords").getString("m1001"));
	}
}
