package cn.tormerio.apn.client;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;
import java.util.concurrent.RejectedExecutionException;

import org.jivesoftware.smack.packet.Message;
import org.jivesoftware.smackx.jiveproperties.packet.JivePropertiesExtension;

/**
 * The push client's service: it holds the XMPP connection while it runs. A start connects; a start
 * with the extras "to" and "message" also stores that message and sends it.
 */
public class NotificationService extends Service {

	public static final String EXTRA_TO = "to";
	public static final String EXTRA_MESSAGE = "message";

	private ExecutorService executorService;
	private TaskSubmitter taskSubmitter;
	private TaskTracker taskTracker;
	XmppManager xmppManager;

	@Override
	public void onCreate() {
		super.onCreate();
		ProjectDB.init(this);
		MessageDB.init(this);
		executorService = Executors.newSingleThreadExecutor();
		taskSubmitter = new TaskSubmitter();
		taskTracker = new TaskTracker();
		xmppManager = new XmppManager(this);
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		xmppManager.connect();
		if (intent != null && intent.hasExtra(EXTRA_TO)) {
			long id = MessageDB.getInstance().addMessage(intent.getStringExtra(EXTRA_TO),
					intent.getStringExtra(EXTRA_MESSAGE), System.currentTimeMillis());
			Message message = new Message(intent.getStringExtra(EXTRA_TO), Message.Type.chat);
			message.setBody(intent.getStringExtra(EXTRA_MESSAGE));
			JivePropertiesExtension properties = new JivePropertiesExtension();
			properties.setProperty("_id", String.valueOf(id));
			message.addExtension(properties);
			xmppManager.submitSendMessageTask(message);
		}
		return START_STICKY;
	}

	@Override
	public void onDestroy() {
		xmppManager.disconnect();
		executorService.shutdownNow();
		super.onDestroy();
	}

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	public TaskSubmitter getTaskSubmitter() {
		return taskSubmitter;
	}

	public TaskTracker getTaskTracker() {
		return taskTracker;
	}

	/** Runs tasks on the service's executor. */
	public class TaskSubmitter {

		/** The task's Future, or null when the executor takes no more tasks. */
		public Future<?> submit(Runnable task) {
			try {
				return executorService.submit(task);
			} catch (RejectedExecutionException e) {
				return null;
			}
		}
	}

	/** Counts the tasks given to the manager and not finished yet. */
	public class TaskTracker {

		public int count;

		public synchronized void increase() {
			count++;
		}

		public synchronized void decrease() {
			count--;
		}
	}
}
