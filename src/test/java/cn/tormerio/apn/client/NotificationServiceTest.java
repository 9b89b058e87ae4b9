/*
 * Starts a local prosody server once for the whole class through run.sh on a free port, points the
 * JVM's trust store at a file in its data directory, and then drives NotificationService inside
 * Robolectric. The first two tests point ProjectDB's XMPP settings at that server, and the third
 * gives the service a connection it has already logged in. The first test follows a push from a
 * second account to a shown notification, then a send request back to that account, and checks
 * that shutdown stops the manager's threads. The second checks that a rejected login is retried
 * after more than 9 s. The third checks how a send that throws is recorded in MessageDB.
 */
package cn.tormerio.apn.client;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;

import cn.tormerio.weishang.home_page.Home_PageFragmentActivity;

import java.io.File;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import org.jivesoftware.smack.ConnectionConfiguration.SecurityMode;
import org.jivesoftware.smack.SmackException.NotConnectedException;
import org.jivesoftware.smack.filter.IQTypeFilter;
import org.jivesoftware.smack.filter.PacketTypeFilter;
import org.jivesoftware.smack.packet.IQ;
import org.jivesoftware.smack.packet.Message;
import org.jivesoftware.smack.packet.Stanza;
import org.jivesoftware.smack.tcp.XMPPTCPConnection;
import org.jivesoftware.smack.tcp.XMPPTCPConnectionConfiguration;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowLog;

/**
 * The push client against a private prosody (src/test/resources/prosody): the service started by the launcher
 * logs in, shows pushed notifications and sends messages that the server acknowledges.
 */
@RunWith(RobolectricTestRunner.class)
public class NotificationServiceTest {

	/**
	 * The data directory handed to run.sh; the trust store file is read from it.
	 */
	private static final File DIR = new File("target/prosody");
	/**
	 * Shared by all tests and stopped once in stopProsody.
	 */
	private static Process prosody;
	private static int port;

	@BeforeClass
	public static void startProsody() throws Exception {
		// Binding port 0 lets the OS pick a free port; the socket is closed at once so prosody can
		// bind it.
		try (ServerSocket socket = new ServerSocket(0)) {
			port = socket.getLocalPort();
		}
		// The script receives the data directory, the port and two accounts as user:password, and
		// its output goes to the file that the startup assertion names.
		ProcessBuilder builder = new ProcessBuilder("bash", "src/test/resources/prosody/run.sh", DIR.getPath(),
				String.valueOf(port), "shop1:secret1", "sender:secret2").redirectErrorStream(true)
				.redirectOutput(new File("target/prosody.out"));
		// Gives the script the JVM that runs the tests.
		builder.environment().put("JAVA_HOME", System.getProperty("java.home"));
		prosody = builder.start();
		// Stops waiting as soon as a TCP connect succeeds or the process has died, so a crashed
		// server fails at the assertion below instead of after 20 s.
		waitFor(() -> {
			try (Socket socket = new Socket("127.0.0.1", port)) {
				return true;
			} catch (Exception e) {
				return !prosody.isAlive();
			}
		});
		assertTrue("prosody did not start, see target/prosody.out", prosody.isAlive());
		// JSSE reads these properties for its default trust store, so TLS connections opened after
		// this trust the certificates in that file.
		System.setProperty("javax.net.ssl.trustStore", new File(DIR, "truststore.p12").getAbsolutePath());
		System.setProperty("javax.net.ssl.trustStorePassword", "changeit");
	}

	@AfterClass
	public static void stopProsody() throws Exception {
		// destroy only asks the process to end; waitFor gives it up to 10 s to exit.
		prosody.destroy();
		prosody.waitFor(10, TimeUnit.SECONDS);
	}

	/** Waits up to 20 s for the condition. */
	static void waitFor(BooleanSupplier condition) throws InterruptedException {
		// The condition is always checked at least once, and it is polled every 50 ms until the
		// deadline.
		long end = System.currentTimeMillis() + 20000;
		while (!condition.getAsBoolean()) {
			if (System.currentTimeMillis() > end) {
				// An AssertionError makes JUnit report a failure here, not an error.
				throw new AssertionError("condition not met in 20 s");
			}
			Thread.sleep(50);
		}
	}

	/**
	 * Writes the XMPP_* entries into ProjectDB, where the service under test reads its server,
	 * domain and account.
	 */
	private static void setAccount(String password) {
		ProjectDB.init(RuntimeEnvironment.getApplication());
		ProjectDB db = ProjectDB.getInstance();
		db.setAVPValue("XMPP_HOST", "127.0.0.1");
		db.setAVPValue("XMPP_PORT", String.valueOf(port));
		db.setAVPValue("XMPP_DOMAIN", "pn2");
		// The name differs in case from the server account; XMPP folds the case of the local part,
		// so both name the same account.
		db.setAVPValue("XMPP_USERNAME", "Shop1");
		db.setAVPValue("XMPP_PASSWORD", password);
	}

	private static XMPPTCPConnectionConfiguration clientConfiguration() {
		// With SecurityMode.required, Smack refuses to go on without TLS, which is why the trust
		// store set in startProsody is needed.
		return XMPPTCPConnectionConfiguration.builder().setHost("127.0.0.1").setPort(port).setServiceName("pn2")
				.setSecurityMode(SecurityMode.required).build();
	}

	/**
	 * Generic in the connection type, so an anonymous subclass is returned as itself; connect must
	 * come before login.
	 */
	private static <T extends XMPPTCPConnection> T login(T connection, String user, String password) throws Exception {
		connection.connect();
		connection.login(user, password);
		return connection;
	}

	@Test
	public void logsInShowsPushedNotificationsAndSendsAcknowledgedMessages() throws Exception {
		setAccount("secret1");
		Application app = RuntimeEnvironment.getApplication();
		// setup runs the activity through create, start and resume. Robolectric records the
		// startService call instead of running the service, and getNextStartedService reads that
		// recorded intent.
		Robolectric.buildActivity(Home_PageFragmentActivity.class).setup();
		Intent start = shadowOf(app).getNextStartedService();
		assertEquals(NotificationService.class.getName(), start.getComponent().getClassName());
		// The service is built from the intent the activity sent; startCommand takes flags 0 and
		// start id 1.
		ServiceController<NotificationService> controller = Robolectric.buildService(NotificationService.class, start)
				.create().startCommand(0, 1);
		XmppManager manager = controller.get().xmppManager;
		// Authentication happens on the manager's own threads, so the test polls for it.
		waitFor(manager::isAuthenticated);

		XMPPTCPConnection sender = login(new XMPPTCPConnection(clientConfiguration()), "sender", "secret2");
		// The async listeners run on other threads, so the lists are CopyOnWriteArrayLists that
		// can be read here while they are written.
		List<Message> received = new CopyOnWriteArrayList<Message>();
		sender.addAsyncPacketListener(packet -> received.add((Message) packet), new PacketTypeFilter(Message.class));
		List<Stanza> errors = new CopyOnWriteArrayList<Stanza>();
		// Catches any error IQ, such as the one the server returns when an IQ's full JID has no
		// connected resource.
		sender.addAsyncPacketListener(errors::add, IQTypeFilter.ERROR);
		NotificationIQ push = new NotificationIQ();
		push.setType(IQ.Type.set);
		// Addressed to a full JID, so it reaches the client only if this is the resource the
		// service bound; otherwise the server answers with an error IQ.
		push.setTo("shop1@pn2/apps123_apnclient_v2");
		push.setId("n1");
		push.setTitle("新订单");
		push.setMessage("订单 1001 已付款");
		sender.sendPacket(push);
		NotificationManager notifications = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
		// Waits for exactly one notification, then reads the title and text from its extras.
		waitFor(() -> shadowOf(notifications).getAllNotifications().size() == 1);
		Notification shown = shadowOf(notifications).getAllNotifications().get(0);
		assertEquals("新订单", shown.extras.getString(Notification.EXTRA_TITLE));
		assertEquals("订单 1001 已付款", shown.extras.getString(Notification.EXTRA_TEXT));

		// A second start command with start id 2 carries the recipient and body; this is how the
		// shop asks the service to send a message.
		controller.withIntent(new Intent(start).putExtra(NotificationService.EXTRA_TO, "sender@pn2")
				.putExtra(NotificationService.EXTRA_MESSAGE, "发货了")).startCommand(0, 2);
		waitFor(() -> received.size() == 1);
		assertEquals("发货了", received.get(0).getBody());
		// Waits for the stored message with id 1 to reach status 1, the value this test expects
		// after a successful send; the failing-send test below expects 3.
		waitFor(() -> MessageDB.getInstance().getMessageStatusById(1) == 1);
		// The shop's message came after any answer to the push on the same stream.
		assertTrue(errors.isEmpty());

		// Copied before destroy, because afterwards the pool reports size 0 and its threads could
		// no longer be joined through it.
		List<Thread> threads = new ArrayList<Thread>(manager.threadPool.list);
		assertEquals(2, threads.size());
		controller.destroy();
		for (Thread thread : threads) {
			// Each thread gets up to 10 s to finish after destroy.
			thread.join(10000);
			assertFalse(thread.getName(), thread.isAlive());
		}
		assertFalse(manager.isConnected());
		assertEquals(0, manager.threadPool.poolSize());
		sender.disconnect();
	}

	private static long failedLogins() {
		// Counts the entries logged under tag "xxx" that begin with "Fail to login"; ShadowLog
		// keeps every entry, so the count only grows.
		return ShadowLog.getLogsForTag("xxx").stream().filter(item -> item.msg.startsWith("Fail to login")).count();
	}

	@Test
	public void aWrongPasswordKeepsRetryingOnTheBackOff() throws Exception {
		// The account exists, but this password is rejected.
		setAccount("wrong");
		ServiceController<NotificationService> controller = Robolectric.buildService(NotificationService.class)
				.create().startCommand(0, 1);
		XmppManager manager = controller.get().xmppManager;
		waitFor(() -> failedLogins() == 1);
		// Time is taken once the first failure is seen, so the gap measured is at most the real
		// gap between the two attempts.
		long firstFailure = System.currentTimeMillis();
		// waitFor's 20 s limit means the retry must come within 20 s of the first failure being
		// seen.
		waitFor(() -> failedLogins() == 2);
		// The second attempt must come more than 9 s after the first.
		assertTrue(System.currentTimeMillis() - firstFailure > 9000);
		assertFalse(manager.isAuthenticated());
		// The login thread is still registered in the pool after two failures, so retrying goes on
		// until the service is destroyed.
		assertTrue(manager.threadPool.isThreadExist(ThreadPool.THREAD_NAME_LOGIN_THREAD));
		controller.destroy();
	}

	@Test
	public void aSendThatFailsIsMarked3() throws Exception {
		// Messages fail with NotConnectedException, while other stanzas go through, so the
		// connection can still log in and take part in the stream.
		XMPPTCPConnection failing = login(new XMPPTCPConnection(clientConfiguration()) {
			@Override
			public void sendPacket(Stanza packet) throws NotConnectedException {
				if (packet instanceof Message) {
					throw new NotConnectedException();
				}
				super.sendPacket(packet);
			}
		}, "shop1", "secret1");
		// Only created, not started, so the injected connection is in place before any start
		// command reaches the service.
		ServiceController<NotificationService> controller = Robolectric.buildService(NotificationService.class)
				.create();
		controller.get().xmppManager.setConnection(failing);
		// The first start command already carries a message to send.
		controller.withIntent(new Intent().putExtra(NotificationService.EXTRA_TO, "sender@pn2")
				.putExtra(NotificationService.EXTRA_MESSAGE, "发货了")).startCommand(0, 1);
		// The failed send leaves the stored message with id 1 at status 3.
		waitFor(() -> MessageDB.getInstance().getMessageStatusById(1) == 3);
		controller.destroy();
	}
}
