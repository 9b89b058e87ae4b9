/*
 * Tests the push client's rules through a NotificationService that Robolectric builds: the retry
 * wait chosen from the time since the first connection attempt, the named-thread pool, the
 * send-task queue and its counter, the watch that fails unacknowledged messages, and the reconnect
 * after an error close. Most tests start the service with startService, which keeps the controller
 * so tearDown can destroy it. The message test seeds MessageDB before it starts the service, so
 * the service's watch finds those rows. The pool test uses ThreadPool directly and needs no
 * service.
 */
package cn.tormerio.apn.client;

import static cn.tormerio.apn.client.NotificationServiceTest.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.util.Log;

import java.lang.reflect.Method;
import java.util.Calendar;

import org.jivesoftware.smack.AbstractXMPPConnection;
import org.jivesoftware.smack.packet.Message;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowLog;

/**
 * The rules under the push client: back-off, named threads, the task queue and message statuses.
 */
@RunWith(RobolectricTestRunner.class)
public class XmppManagerRulesTest {

	private MessageDB messages;
	private ServiceController<NotificationService> controller;

	@Before
	public void setUp() {
		// MessageDB must be initialised with the application before getInstance, and each test
		// gets a fresh Robolectric application.
		MessageDB.init(RuntimeEnvironment.getApplication());
		messages = MessageDB.getInstance();
	}

	@After
	public void tearDown() {
		// The controller is null when a test never started the service, or destroyed the service
		// itself as the queue test does before its last step.
		if (controller != null) {
			controller.destroy();
		}
	}

	private XmppManager startService() {
		// create followed by startCommand(0, 1) runs the service's start path, and the manager
		// returned is the one the service built.
		controller = Robolectric.buildService(NotificationService.class).create().startCommand(0, 1);
		return controller.get().xmppManager;
	}

	@Test
	public void theBackOffGrowsWithTheTimeSinceTheFirstAttempt() {
		XmppManager manager = startService();
		long now = Calendar.getInstance().getTimeInMillis();
		// The wait grows in steps with the elapsed time: 30 s after the first attempt gives 10 s,
		// 2 min gives 15 s and 6 min gives 60 s.
		assertEquals(10000, manager.waiting(now - 30 * 1000));
		assertEquals(15000, manager.waiting(now - 2 * 60 * 1000));
		assertEquals(60000, manager.waiting(now - 6 * 60 * 1000));
	}

	@Test
	public void threadNamesAreUniqueUntilTheirEntryIsDropped() throws Exception {
		ThreadPool pool = new ThreadPool(null);
		Thread ended = new Thread();
		ended.start();
		ended.join();
		// A null or empty name is refused, while the same ended thread is accepted under "A". The
		// name decides, not whether the thread is alive.
		assertFalse(pool.addThread(null, ended));
		assertFalse(pool.addThread("", ended));
		assertTrue(pool.addThread("A", ended));
		// A second thread under a name already taken is refused until removeThread drops that
		// entry.
		assertFalse(pool.addThread("A", new Thread()));
		pool.removeThread("A");
		assertFalse(pool.isThreadExist("A"));

		Thread sleeper = new Thread(() -> {
			try {
				Thread.sleep(20000);
			} catch (InterruptedException e) {
				// ended by the pool
			}
		});
		assertTrue(pool.addThread("B", sleeper));
		sleeper.start();
		// killThread has to stop the sleeper well before its 20 s sleep ends, because join waits
		// only 5 s. It must also drop the entry, so the pool ends empty.
		pool.killThread("B");
		sleeper.join(5000);
		assertFalse(sleeper.isAlive());
		assertEquals(0, pool.poolSize());
	}

	@Test
	public void tasksQueueWhileOneRunsAndAllAreCounted() throws Exception {
		XmppManager manager = startService();
		NotificationService.TaskTracker tracker = controller.get().getTaskTracker();
		// The counts are checked while this thread holds the manager's lock. At that point one
		// task has been taken out to run, two wait in the task list, and the tracker counts all
		// three.
		synchronized (manager) {
			for (int i = 0; i < 3; i++) {
				manager.submitSendMessageTask(new Message("sender@pn2", "m" + i));
			}
			assertEquals(2, manager.getTaskList().size());
			assertEquals(3, tracker.count);
		}
		// After the lock is released the queue drains, and each finished task lowers the count
		// until it reaches zero.
		waitFor(() -> tracker.count == 0);
		assertTrue(manager.getTaskList().isEmpty());

		controller.destroy();
		controller = null;
		// Once the service is destroyed, a new submission is not counted at all.
		manager.submitSendMessageTask(new Message("sender@pn2", "after"));
		assertEquals(0, tracker.count);
	}

	@Test
	public void theWatchMarksMessagesUnacknowledgedOver60sAsFailed() throws Exception {
		long now = System.currentTimeMillis();
		long late = messages.addMessage("sender@pn2", "late", now - 61000);
		long recent = messages.addMessage("sender@pn2", "recent", now);
		long acknowledged = messages.addMessage("sender@pn2", "acknowledged", now - 61000);
		// Only the row with status 2 that was added more than 60 s ago should move to 3. The
		// recent row at status 2 and the old row at status 1 keep their statuses.
		messages.setMessageStatusById(late, 2);
		messages.setMessageStatusById(recent, 2);
		messages.setMessageStatusById(acknowledged, 1);
		startService();
		waitFor(() -> messages.getMessageStatusById(late) == 3);
		assertEquals(2, messages.getMessageStatusById(recent));
		assertEquals(1, messages.getMessageStatusById(acknowledged));
	}

	/** The platform's logger refuses a null message. */
	@Implements(Log.class)
	public static class PlatformLog extends ShadowLog {
		/**
		 * Throws before it delegates to ShadowLog.d, so any log call that passes a null message
		 * fails in the test just as it would on a device.
		 */
		@Implementation
		protected static int d(String tag, String msg) {
			if (msg == null) {
				throw new NullPointerException("println needs a message");
			}
			return ShadowLog.d(tag, msg);
		}
	}

	@Test
	@Config(shadows = PlatformLog.class)
	public void aCloseOnErrorWithoutMessageLetsTheLoopReconnect() throws Exception {
		XmppManager manager = startService();
		// Status 1 is set first, so the test can see the error listener bring it back to 0.
		manager.connectionStatus.setStatus(1);
		// The closed-on-error callback is not reachable from here, so reflection calls it. new
		// Exception() has a null message, which the shadowed logger rejects if the listener logs
		// it.
		Method closedOnError = AbstractXMPPConnection.class.getDeclaredMethod("callConnectionClosedOnErrorListener",
				Exception.class);
		closedOnError.setAccessible(true);
		closedOnError.invoke(manager.connection, new Exception());
		assertEquals(0, manager.connectionStatus.getStatus());
	}
}
