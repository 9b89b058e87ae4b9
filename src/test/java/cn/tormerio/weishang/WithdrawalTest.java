/*
 * Drives withdrawals from the store page against a fresh ShopServer per test. Only the server
 * starts in setUp; openWithdrawal logs in and builds the activity, so a test can change the server
 * data first. Helpers pick a card in the bank dialog, submit and read the latest toast, and wait
 * for the server's message dialog. Assertions on server.data then tell whether money or the
 * password actually changed.
 */
package cn.tormerio.weishang;

import static cn.tormerio.weishang.ShopTestSupport.texts;
import static cn.tormerio.weishang.ShopTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import cn.tormerio.stubs.ShopServer;
import cn.tormerio.weishang.home_page.Home_PageFragmentActivity;

import com.alibaba.fastjson.JSONObject;

import java.util.Arrays;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/**
 * A withdrawal from the store page, its checks, and the withdrawal password reset.
 */
@RunWith(RobolectricTestRunner.class)
public class WithdrawalTest {

	private ShopServer server;
	private Home_PageFragmentActivity activity;

	@Before
	public void setUp() throws Exception {
		server = ShopServer.start();
	}

	@After
	public void tearDown() {
		server.stop();
	}

	/** Opens 提现 from the store page once the balance is there and the cards are loaded. */
	private void openWithdrawal() {
		// Login happens here, not in setUp, so a test can change the member's withdrawal password
		// in the server data before the isSetDrawMoney flag is saved.
		ShopTestSupport.login(RuntimeEnvironment.getApplication(), server);
		activity = Robolectric.buildActivity(Home_PageFragmentActivity.class).setup().get();
		waitFor(() -> text(R.id.mine_store_balance).length() > 0);
		activity.findViewById(R.id.mine_store_drawmoney).performClick();
		waitFor(() -> !ShadowDialog.getLatestDialog().isShowing());
	}

	private String text(int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}

	private void type(int id, String text) {
		((EditText) activity.findViewById(id)).setText(text);
	}

	/** Opens the bank dialog and picks the card at this row; returns the dialog's list. */
	private ListView pickCard(int row) {
		activity.findViewById(R.id.account_choose_layout).performClick();
		Dialog dialog = ShadowDialog.getLatestDialog();
		ListView banks = (ListView) dialog.findViewById(R.id.listview_bank);
		// List rows exist as children only after layout, and performItemClick needs
		// getChildAt(row) to be non-null. So this waits until every adapter item has its view,
		// which holds only while all cards fit in the list's height.
		waitFor(() -> banks.getChildCount() == banks.getAdapter().getCount());
		banks.performItemClick(banks.getChildAt(row), row, row);
		assertFalse(dialog.isShowing());
		return banks;
	}

	private String submit() {
		activity.findViewById(R.id.draw).performClick();
		// When this submit shows no toast, the latest one may be left over from an earlier call;
		// tests that expect a server answer ignore the result.
		return ShadowToast.getTextOfLatestToast();
	}

	/** Waits for the server's answer and returns the message dialog's text. */
	private String answer() {
		// Both checks are needed. The latest dialog may lack the message view, where findViewById
		// gives null, or it may be the message dialog before it shows.
		waitFor(() -> ShadowDialog.getLatestDialog().findViewById(R.id.message_dialog_text) != null
				&& ShadowDialog.getLatestDialog().isShowing());
		return ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.message_dialog_text)).getText().toString();
	}

	private void confirmAnswer() {
		ShadowDialog.getLatestDialog().findViewById(R.id.message_dialog_left).performClick();
	}

	@Test
	public void withdrawsToAPickedCardAndTheStorePageShowsTheLowerBalance() {
		openWithdrawal();
		assertEquals("￥1280.50", text(R.id.balance));
		ListView banks = pickCard(0);
		assertEquals(Arrays.asList("陈小明", "6222*****7890"), texts(banks.getChildAt(0)));
		assertEquals(Arrays.asList("陈小明", "6217*****3445"), texts(banks.getChildAt(1)));
		assertEquals("6222*****7890", text(R.id.account));
		assertEquals("中国工商银行", text(R.id.bankName));

		type(R.id.amountInput, "150");
		type(R.id.passwordInput, "123456");
		submit();
		assertEquals("提现成功！", answer());
		// Read from the server data, this shows the money moved there: 1280.50 − 150 = 1130.50.
		assertEquals("1130.50", server.member("m1001").getString("memberMoney"));
		confirmAnswer();
		// findViewById gives null while the withdrawal page replaces the store page, so the null
		// check guards the text read until the app is back.
		waitFor(() -> activity.findViewById(R.id.mine_store_balance) != null
				&& text(R.id.mine_store_balance).equals("可提现余额 ￥1130.50"));
	}

	@Test
	public void amountAndPasswordChecksAndTheServersRefusal() {
		openWithdrawal();
		// The app's checks are expected in this order, each a toast that stops the submit: amount
		// entered, account picked, password entered, password of at least 6 characters, amount a
		// number, at least 100, at most 20000, within the 1280.50 balance.
		assertEquals("请输入提现金额！", submit());
		type(R.id.amountInput, "150");
		assertEquals("请选择转入账号！", submit());
		pickCard(1);
		assertEquals("6217*****3445", text(R.id.account));
		assertEquals("请输入提现密码！", submit());
		type(R.id.passwordInput, "12345");
		assertEquals("提现密码不能少于6位！", submit());
		type(R.id.passwordInput, "654321");
		// A lone "." leaves the amount non-empty but not a number.
		type(R.id.amountInput, ".");
		assertEquals("提现金额错误！", submit());
		type(R.id.amountInput, "99.99");
		assertEquals("提现金额不能少于100！", submit());
		type(R.id.amountInput, "20000.01");
		assertEquals("提现金额不能超过20000！", submit());
		type(R.id.amountInput, "1300");
		assertEquals("提现金额不能超过可提现金额！", submit());
		// Fen is the smallest unit: a third decimal is cut while typing.
		type(R.id.amountInput, "150.456");
		assertEquals("150.45", text(R.id.amountInput));

		// Every app check now passes, since 150.45 lies between 100 and 20000 and within the
		// balance, so the request reaches the server. The server refuses 654321 because the stored
		// password is the 123456 accepted in the first test, so memberMoney stays 1280.50.
		submit();
		assertEquals("提现密码错误", answer());
		assertEquals("1280.50", server.member("m1001").getString("memberMoney"));
	}

	@Test
	public void withoutAPasswordNoneIsAskedFor() {
		// Removing the entry before openWithdrawal logs in makes login save isSetDrawMoney as "0".
		// The server skips the password check when no password is stored.
		server.data.getJSONObject("drawMoneyPasswords").remove("m1001");
		openWithdrawal();
		assertFalse(activity.findViewById(R.id.passwordLayout).isShown());
		assertFalse(activity.findViewById(R.id.forgetPasswordView).isShown());
		pickCard(0);
		type(R.id.amountInput, "100");
		submit();
		assertEquals("提现成功！", answer());
	}

	@Test
	public void forgottenPasswordIsResetAndTheNextWithdrawalNeedsTheNewOne() {
		openWithdrawal();
		activity.findViewById(R.id.forgetPasswordView).performClick();
		assertEquals("设置提现密码", text(R.id.home_title_text));
		type(R.id.newPasswordInput, "12345");
		activity.findViewById(R.id.savePassword).performClick();
		// The short password is refused in the app as a toast, before any request.
		assertEquals("提现密码不能少于6位！", ShadowToast.getTextOfLatestToast());
		type(R.id.newPasswordInput, "888888");
		activity.findViewById(R.id.savePassword).performClick();
		assertEquals("提现密码设置成功！", answer());
		assertEquals("888888", server.data.getJSONObject("drawMoneyPasswords").getString("m1001"));

		// Coming back to the withdrawal page loads the cards again.
		server.data.getJSONObject("bankCards").getJSONArray("m1001").add(JSONObject.parseObject(
				"{\"id\":\"mb03\",\"userName\":\"陈小明\",\"cartNO\":\"6228480011112222\",\"bank\":{\"bankName\":\"中国农业银行\"}}"));
		confirmAnswer();
		assertEquals("提现", text(R.id.home_title_text));
		waitFor(() -> !ShadowDialog.getLatestDialog().isShowing());
		// A third row exists only if the cards were fetched again after the card was added, so the
		// row count and the new bank name check that reload.
		assertEquals(3, pickCard(2).getChildCount());
		assertEquals("中国农业银行", text(R.id.bankName));
		type(R.id.amountInput, "100");
		type(R.id.passwordInput, "888888");
		submit();
		assertEquals("提现成功！", answer());
		assertTrue(activity.findViewById(R.id.forgetPasswordView).isShown());
	}
}
