/*
 * Manages one Smack XMPP TCP connection and the background threads that keep it usable. The
 * constructor reads host, port, domain and credentials from ProjectDB, and init then builds the
 * connection, registers listeners and the notification IQ provider, and starts a thread that marks
 * unacknowledged messages. connect starts a reconnection loop driven by connectionStatus; the
 * connected callback starts a login thread; both are registered in threadPool by name, which keeps
 * them to one each, and disconnect interrupts them all. Outgoing messages are queued by
 * submitSendMessageTask and submitted one at a time, and runTask releases the slot and submits the
 * next one.
 */
package cn.tormerio.apn.client;

import android.content.Context;
import android.os.Handler;
import android.util.Log;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.UUID;
import java.util.concurrent.Future;

import org.jivesoftware.smack.ConnectionConfiguration.SecurityMode;
import org.jivesoftware.smack.ConnectionListener;
import org.jivesoftware.smack.PacketListener;
import org.jivesoftware.smack.XMPPConnection;
import org.jivesoftware.smack.filter.PacketFilter;
import org.jivesoftware.smack.iqrequest.AbstractIqRequestHandler;
import org.jivesoftware.smack.iqrequest.IQRequestHandler;
import org.jivesoftware.smack.packet.IQ;
import org.jivesoftware.smack.packet.Message;
import org.jivesoftware.smack.packet.Stanza;
import org.jivesoftware.smack.provider.ProviderManager;
import org.jivesoftware.smack.tcp.XMPPTCPConnection;
import org.jivesoftware.smack.tcp.XMPPTCPConnectionConfiguration;
import org.jivesoftware.smack.tcp.XMPPTCPConnectionConfiguration.Builder;

import org.jivesoftware.smackx.filetransfer.FileTransferManager;
import org.jivesoftware.smackx.iqregister.AccountManager;
import org.jivesoftware.smackx.jiveproperties.packet.JivePropertiesExtension;

import cn.tormerio.base.utilities.LogUtil;

/**
 * This class is to manage the XMPP connection between client and server.
 */
public class XmppManager {

	private static final String LOGTAG = LogUtil
			.makeLogTag(XmppManager.class);

	private static final String XMPP_RESOURCE_NAME = "Apps123_apn_client-V2";
	/**
	 * Future of the task most recently handed to taskSubmitter; runTask clears it before
	 * submitting the next one.
	 */
	private Future<?> futureTask;

	private Context context;
	/**
	 * Tasks waiting while another one runs, taken first-in first-out; its monitor also guards
	 * running and futureTask.
	 */
	private List<Runnable> taskList;
	private String xmppDomain;
	private String xmppHost;
	private int xmppPort;

	XMPPTCPConnection connection;
	private String username;
	private String password;
	
	private ConnectionListener connectionListener;
	private PacketListener notificationPacketListener;

	private Handler handler;
	private AccountManager accountManager;
	private NotificationService.TaskSubmitter taskSubmitter;
	private NotificationService.TaskTracker taskTracker;
	private FileTransferManager fileTransferManager;

	/**
	 * True from the moment a task is submitted until runTask is called.
	 */
	private boolean running = false;
	/**
	 * Set on the first connect call that gets past the username check and never cleared in this
	 * class, so later calls only log.
	 */
	boolean alreadyHandleConnect = false;
	boolean requestReconnect = false;
	
	ThreadPool threadPool = new ThreadPool(this);
	ConnectionStatus connectionStatus = new ConnectionStatus(this);

	static long debugSetStreamCount = 0;
	static long debugLoginCount = 0;
	/**
	 * Age in milliseconds after which the watch thread gives up on an ack and sets the message to
	 * status 3.
	 */
	static final long WAIT_ACK_RESPONSE_TIMEOUT = 60000;

	public XmppManager(NotificationService notificationService) {
		context = notificationService;
		taskSubmitter = notificationService.getTaskSubmitter();
		taskTracker = notificationService.getTaskTracker();
		ProjectDB db = ProjectDB.getInstance();
		xmppHost = db.getAVPValue("XMPP_HOST", "localhost");
		// A stored port that is not numeric makes parseInt throw and ends construction here.
		xmppPort = Integer.parseInt(db.getAVPValue("XMPP_PORT", "5222"));
		xmppDomain = db.getAVPValue("XMPP_DOMAIN", "pn2");
		username = db.getAVPValue("XMPP_USERNAME", "").toLowerCase();
		password = db.getAVPValue("XMPP_PASSWORD", "");
		// init has to run after the fields above are read, because initConnectionParam builds the
		// configuration from them.
		init();
	}

	/**
	 * Submits the task at once when nothing is running, otherwise queues it.
	 * 
	 * @param runnable
	 */
	private void addTask(Runnable runnable) {
		Log.i("xxx", "addTask(runnable)...taskInList:" + (taskTracker.count + 1) + "  class:" + runnable.toString());
		// Count the pending task
		taskTracker.increase();
		synchronized (taskList) {
			// Example: with an empty queue and nothing running, the task is submitted at once and
			// running becomes true; a second task arriving before runTask is called goes into the
			// queue.
			if (taskList.isEmpty() && !running) {
				running = true;
				futureTask = taskSubmitter.submit(runnable);
				if (futureTask == null) {
					taskTracker.decrease();
				}
			} else {
				taskList.add(runnable);
			}
		}

	}

	private void init() {
		Log.d("xxx",  "xmppmanager init!");
		initConnectionParam();
		initConnectionListener();
		// These managers are bound to the connection, so initConnectionParam must already have
		// created it.
		accountManager = AccountManager.getInstance(connection);
		fileTransferManager = FileTransferManager.getInstanceFor(connection);
		

		notificationPacketListener = new NotificationPacketListener(this);

		// Removing and then adding ensures the provider for this element and namespace is a fresh
		// NotificationIQProvider.
		ProviderManager.removeIQProvider("notification",
				"androidpn:iq:notification");
		ProviderManager.addIQProvider("notification",
				"androidpn:iq:notification", new NotificationIQProvider());

		setupInPacketListener();
		setupOutPacketListener();
		setupSMPacketListener();
		setupAckPredicate();
		setupDBMsgWatch();
		setupSendingPacketLogger();
		// taskList is created only here, so addTask and runTask depend on init having finished.
		taskList = new ArrayList<Runnable>();

		Log.i("xxx", "username:" + username);
		Log.i("xxx", "xmpp host:" + xmppHost);
	}
	

	private void initConnectionListener() {
		connection.addConnectionListener(new ConnectionListener() {

			@Override
			public void authenticated(XMPPConnection xmppConnection, boolean resumed) {
				Log.d("xxx", "connectionListener: Authenticated");
			}

			@Override
			public void connected(XMPPConnection connection) {
				Log.d("xxx", "connectionListener: Connected");
				Log.d("xxx", "Session using Compression:" + XmppManager.this.connection.isUsingCompression());
				Log.d("xxx", "packet reply timeout:" + XmppManager.this.connection.getPacketReplyTimeout());
				// Status 1 switches the reconnection loop in connect to a 60 second poll.
				connectionStatus.setStatus(1);
				// A resumed stream keeps its authenticated session through stream management, so
				// only a new stream needs internalLogin.
				if (!XmppManager.this.connection.streamWasResumed()) {
					Log.d("xxx", "This is a new connection and not resume");
					internalLogin();
				}else{
					Log.d("xxx", "This a resume connection!");
				}
			}

			@Override
			public void connectionClosed() {
				Log.d("xxx", "connectionListener---Connection closed!");
				// Status 3 makes the reconnection loop exit on its next pass without sleeping.
				connectionStatus.setStatus(3);
			}

			@Override
			public void connectionClosedOnError(Exception ex) {
				Log.d("xxx",  "connectionListener---Connection closed on error!");
				Log.d("xxx", String.valueOf(ex.getMessage()));
				Log.d("xxx",  "Connection.isConnected:" + connection.isConnected());
				// Status 0 makes the reconnection loop call connection.connect() again.
				connectionStatus.setStatus(0);
			}

			@Override
			public void reconnectingIn(int count) {
				Log.d("xxx",  "Reconnecting! " + count);
				Log.d("xxx", "Is connected:" + connection.isConnected());
			}

			@Override
			public void reconnectionFailed(Exception ex) {
				Log.d("xxx", "Reconnect fail!");
				Log.d("xxx", String.valueOf(ex.getMessage()));
			}

			@Override
			public void reconnectionSuccessful() {
				Log.d("xxx", "Successful reconnected!");
			}
		});
	}

	private void initConnectionParam() {

		if (connection != null) {
			Log.d("xxx", "Using old connection!");
		} else {
			Builder builder = XMPPTCPConnectionConfiguration.builder();
			builder.setResource("apps123_apnclient_v2");
			builder.setHost(xmppHost);
			builder.setPort(xmppPort);
			// With SecurityMode.required, Smack refuses to continue unless the stream can be
			// secured with TLS.
			builder.setSecurityMode(SecurityMode.required);
			
			builder.setServiceName(xmppDomain);
		    builder.setCompressionEnabled(true);

			Log.d("xxx", "Create a new connection!");
			connection = new XMPPTCPConnection(builder.build());
			// With stream management and resumption enabled, a dropped stream can come back
			// resumed, and the connected callback then skips login.
			connection.setUseStreamManagementResumption(true);
			connection.setUseStreamManagement(true);
		}

	}

	final synchronized void internalLogin(){
		// The method is synchronized and also checks the registered name, which keeps a second
		// login loop from starting while one is still alive.
		if (threadPool.isThreadExist(ThreadPool.THREAD_NAME_LOGIN_THREAD))
			return;
			
		Thread loginThread = new Thread() {
			@Override
			public void run() {

				long loginThreadBeginTime = Calendar.getInstance().getTimeInMillis();

				boolean quitThread = false;
				while (quitThread == false) {
					try {
						// Login is tried only on a connected, unauthenticated connection;
						// otherwise the loop just waits and checks again.
						if (connection.isConnected() && !connection.isAuthenticated()){
							Log.d("xxx", "------------XMPPManager login user:" + getUsername());
							connection.login(getUsername(), getPassword());
						}
					} catch (Exception e) {
						Log.d("xxx", "Fail to login:" + e.getMessage());
					}
					
					if (connection.isAuthenticated()) {
						Log.d("xxx", "login successful");
						quitThread = true;
					}

					if (quitThread) {
						// The thread unregisters itself so a later new stream can start another
						// login thread.
						threadPool.removeThread(ThreadPool.THREAD_NAME_LOGIN_THREAD);
					} else {
						try {
							// Example: 30 s after the thread began it sleeps 10 s, after 2 minutes
							// 15 s, and after 6 minutes 60 s. An interrupt during the sleep ends
							// the loop.
							sleep(waiting(loginThreadBeginTime));
						} catch (Exception ex) {
							Log.d("xxx", "login thread terminate!");
							quitThread = true;
						}
					}
				}

			}
		};
		// It is registered before start, so a concurrent caller already sees the name.
		threadPool.addThread(ThreadPool.THREAD_NAME_LOGIN_THREAD, loginThread);
		loginThread.start();
	}

	final boolean isAuthenticated() {
		return connection != null && connection.isConnected() && connection.isAuthenticated();
	}
	final boolean isConnected() {
		return connection != null && connection.isConnected();
	}

	private boolean isRegistered() {
		// The defaults here are null, not the empty strings the constructor uses, so a missing key
		// shows up as null.
		String xmppUserName = ProjectDB.getInstance().getAVPValue(
				"XMPP_USERNAME", null);
		String xmppPassword = ProjectDB.getInstance().getAVPValue(
				"XMPP_PASSWORD", null);
		return xmppUserName != null && xmppPassword != null;
	}

	private String newRandomUUID() {
		String uuidRaw = UUID.randomUUID().toString();
		// The 36-character UUID string has its four hyphens stripped, leaving 32 hexadecimal
		// characters.
		return uuidRaw.replaceAll("-", "");
	}

	private void removeAccount() {
		ProjectDB db = ProjectDB.getInstance();
		db.deleteAVPKey("XMPP_USERNAME");
		db.deleteAVPKey("XMPP_PASSWORD");
	}

	private void setupAckPredicate() {

		// A predicate that accepts every stanza makes stream management ask for an ack after each
		// one sent, which is what feeds the acknowledged listener.
		connection.addRequestAckPredicate(new PacketFilter() {

			@Override
			public boolean accept(Stanza stanza) {
				return true;
			}

		});

	}
	
	private void setupDBMsgWatch(){
		
		if (threadPool.isThreadExist(ThreadPool.THREAD_NAME_DBWATCH_THREAD))
			return;
			
		Thread dbWatchThread = new Thread() {
			@Override
			public void run() {

				boolean quitThread = false;
				while (quitThread == false) {
					// The time is read once per pass. Example: a waiting message sent 70 s ago
					// gives 70000 > 60000 and is set to status 3, while one sent 50 s ago is left
					// alone.
					long timenow = Calendar.getInstance().getTimeInMillis();
					try {
							NotificationMessage[] waitingMessages = MessageDB.getInstance().getAllWaitingSendMsg();
							if (waitingMessages != null && waitingMessages.length>0){
								for (int i=0; i<waitingMessages.length; i++){
									NotificationMessage msg = waitingMessages[i];
									if (timenow - msg.getSendDate() > WAIT_ACK_RESPONSE_TIMEOUT){
										// No ack received from the server within the timeout
										MessageDB.getInstance().setMessageStatusById(msg.getId(), 3);
									}
								}
							}
					} catch (Exception e) {
						e.printStackTrace();
					}
					
					try {
						// The table is polled every 10 s; an interrupt from the thread pool ends
						// the loop.
						sleep(10000);
					} catch (Exception ex) {
						quitThread = true;
					}
				}
			}
		};
		threadPool.addThread(ThreadPool.THREAD_NAME_DBWATCH_THREAD,
				dbWatchThread);
		dbWatchThread.start();

	}

	private void setupInPacketListener() {
		PacketFilter notificationPacketFilter = new PacketFilter() {
			@Override
			public boolean accept(Stanza packet) {
				return true;
			}
		};
		// The filter accepts every stanza, so NotificationPacketListener sees all incoming traffic
		// on the asynchronous path, but for IQ requests, which reach it through the handler below.
		connection.addAsyncPacketListener(notificationPacketListener,
				notificationPacketFilter);
		// Smack answers an IQ request that no handler takes with an error: the notification is
		// handed to the same listener and answered with a result.
		connection.registerIQRequestHandler(new AbstractIqRequestHandler("notification",
				"androidpn:iq:notification", IQ.Type.set, IQRequestHandler.Mode.async) {
			@Override
			public IQ handleIQRequest(IQ iqRequest) {
				((NotificationPacketListener) notificationPacketListener).processPacket(iqRequest);
				// Smack sends this result IQ back to the requester as the reply.
				return IQ.createResultIQ(iqRequest);
			}
		});
	}

	private void setupOutPacketListener() {
		// Interceptor for the outgoing packages
		connection.addPacketInterceptor(new PacketListener() {
			@Override
			public void processPacket(Stanza packet) {
			}
		}, new PacketFilter() {
			@Override
			public boolean accept(Stanza packet) {
				return true;
			}
		});
	}

	private void setupSMPacketListener() {
		connection.addStanzaAcknowledgedListener(new PacketListener() {

			@Override
			public void processPacket(Stanza stanza) {
				// Only Message acks change MessageDB; acks for any other stanza are ignored.
				if (stanza instanceof Message){
					Log.d("xxx",  "Receive Ack from stanza id:" + stanza.getStanzaId() + "  change state to SEND SUCCESSFUL");
					// The lookup uses the stanza id that sendMessage stored just before sending.
					MessageDB.getInstance().setMessageStatusByStanzaId(stanza.getStanzaId(), 1);
				}
			}

		});
	}

	void submitSendMessageTask(Message message) {
		Runnable task = new SendMessageTask(this, message);
		this.addTask(task);
	}

	private void setupSendingPacketLogger() {
		// Logs every outgoing stanza
		connection.addPacketSendingListener(new PacketListener() {
			@Override
			public void processPacket(Stanza packet) {
				Log.d("xxx", "sending:" + packet.toXML().toString());
			}
		}, new PacketFilter() {
			@Override
			public boolean accept(Stanza packet) {
				return true;
			}
		});
	}

	final long waiting(long lastStartOfReconnectAttempt) {
		// Wait before next try
		long milliseconds = 0;
		long millisecondsDiff = Calendar.getInstance().getTimeInMillis()
				- lastStartOfReconnectAttempt;
		// The wait depends on how long attempts have been going on: under 1 minute it is 10 s,
		// under 5 minutes 15 s, and after that 60 s.
		if (millisecondsDiff < 60 * 1000) {
			milliseconds = 10 * 1000; // Less than 1 minute, wait 10 seconds
		} else if (millisecondsDiff < 5 * 60 * 1000) {
			milliseconds = 15 * 1000; // Less than 5 minute, wait 15 second
		} else {
			milliseconds = 60 * 1000; // wait 1 minute
		}

		return milliseconds;
	}
	
	public synchronized void connect() {
		ProjectDB db = ProjectDB.getInstance();
		// Credentials are read again on each call, so values stored since construction are the
		// ones used to log in.
		username = db.getAVPValue("XMPP_USERNAME", "").toLowerCase();
		password = db.getAVPValue("XMPP_PASSWORD", "");
		
		if (getUsername() == null || getUsername().trim().length() <=0 ){
			Log.d("xxx", "Not going to connect because of null user");
			return;
		}
		
		if (alreadyHandleConnect) {
			Log.d("xxx", "connect only run once!");
		} else {
			alreadyHandleConnect = true;
			Log.d("xxx",  "xmppManager handle connection request!");

			if (connection == null) {
				Log.d("xxx",  "Error: Connection object is NULL!");
			} else if (connection.isConnected()) {
				Log.d("xxx",  "Already connected!");
			} else {
				// Startup a new thread to connect the server
				if (threadPool.isThreadExist(ThreadPool.THREAD_NAME_CONNECTION_THREAD))
					return;

				Thread reconnectionThread = new Thread() {
					@Override
					public void run() {
						long startOfReconnectAttempt = 0;
						boolean quitThread = false;
						long millisecondsWaiting = 0;

						while (quitThread == false) {

							// Status 0: not connected, 1: connected, 2: connecting, 3: closed
							if (connectionStatus.getStatus() == 0) {
								try {
									connectionStatus.setStatus(2);
									connection.connect();
								} catch (Exception cex) {
									connectionStatus.setStatus(0);
								}
							}

							// Example of a long outage: the first failure records the start time,
							// and the loop retries every 10 s, then every 15 s after a minute,
							// then every 60 s. Once connected it polls every 60 s and resets the
							// start, so the next outage begins again at 10 s.
							switch (connectionStatus.getStatus()) {
							case 0:
								if (startOfReconnectAttempt == 0) {
									startOfReconnectAttempt = Calendar
											.getInstance().getTimeInMillis();
								}
								millisecondsWaiting = waiting(startOfReconnectAttempt);
								break;
							case 1:
								millisecondsWaiting = 60 * 1000;
								startOfReconnectAttempt = 0;
								break;
							case 2:
								millisecondsWaiting = 15 * 1000;
								break;
							case 3:
								quitThread = true;
								millisecondsWaiting = 0;
								break;
							default:
								millisecondsWaiting = 10 * 1000;
								break;
							}

							if (quitThread == false) {
								try {
									Log.d("xxx",  "Wait Time:"	+ millisecondsWaiting);
									sleep(millisecondsWaiting);
								} catch (Exception ex) {
									// An interrupt, for example from threadPool.killAll, ends the
									// loop.
									quitThread = true;
								}
							}
						}
						Log.d("xxx", "Quit reconnection loop!");
					}
				};
				threadPool.addThread(ThreadPool.THREAD_NAME_CONNECTION_THREAD, reconnectionThread);
				reconnectionThread.start();
			}
		} 
	}

	public void disconnect() {
		Log.d("xxx",  "Disconnecting......!");
		// Close connection
		if (connection != null) {
			connection.disconnect();
		}
		// Stop all threads
		threadPool.killAll();
		
	}
	
	public XMPPTCPConnection getConnection() {
		return connection;
	}

	public ConnectionListener getConnectionListener() {
		return connectionListener;
	}

	public Context getContext() {
		return context;
	}

	public Future<?> getFutureTask() {
		return futureTask;
	}

	public Handler getHandler() {
		return handler;
	}

	public PacketListener getNotificationPacketListener() {
		return notificationPacketListener;
	}

	public String getPassword() {
		return password;
	}

	public List<Runnable> getTaskList() {
		return taskList;
	}

	public String getUsername() {
		return username;
	}

	public void runTask() {
		Log.i("xxx", "runTask()...");
		synchronized (taskList) {
			// The finished task gives up the slot before the queue is checked, so the head of the
			// queue can take it.
			running = false;
			futureTask = null;
			if (!taskList.isEmpty()) {
				Runnable runnable = taskList.get(0);
				taskList.remove(0);
				running = true;
				futureTask = taskSubmitter.submit(runnable);				
				if (futureTask == null) {
					taskTracker.decrease();
				}
			}		
		}
		// This accounts for the task that just finished; a queued task submitted above stays
		// counted.
		taskTracker.decrease();
		
	}
	
	public synchronized void sendMessage(Message message) {
		long id = 0;
		if ( connection.isConnected() && connection.isAuthenticated() ) {
			try {
				JivePropertiesExtension jpe = (JivePropertiesExtension) message.getExtension(JivePropertiesExtension.NAMESPACE);
				// The message's database id travels as the _id Jive property; a missing extension,
				// a missing property or a non-numeric value ends up in the catch.
				id = Long.parseLong((String) jpe.getProperty("_id"));

				//Connection alive, we can send it now
				MessageDB.getInstance().setMessageStatusById(id, 2);
				MessageDB.getInstance().setMessageStanzaIdById(id, message.getStanzaId());
				connection.sendPacket(message);
			} catch (Exception e){
				Log.e("xxx", "Error:Fail to send XMPP message with _id=" + id);
				// Any failure while preparing or sending sets status 3, the same status the watch
				// thread uses when an ack times out.
				MessageDB.getInstance().setMessageStatusById(id, 3);
			}
		} else {		
			// When the connection is not connected and authenticated, MessageDB is left unchanged.
			Log.e("xxx",  "Error:Connected/Not yet login");
		}
	}

	public void setConnection(XMPPTCPConnection connection) {
		this.connection = connection;
	}

	public void setPassword(String password) {
		this.password = password;
	}

	
	public void setUsername(String username) {
		this.username = username;
	}
	

}
