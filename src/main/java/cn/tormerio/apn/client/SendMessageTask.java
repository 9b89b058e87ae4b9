package cn.tormerio.apn.client;

import org.jivesoftware.smack.packet.Message;

/**
 * A queued send: sends the message, then lets the manager start the next queued task.
 */
class SendMessageTask implements Runnable {

	private final XmppManager xmppManager;
	private final Message message;

	SendMessageTask(XmppManager xmppManager, Message message) {
		this.xmppManager = xmppManager;
		this.message = message;
	}

	@Override
	public void run() {
		xmppManager.sendMessage(message);
		xmppManager.runTask();
	}
}
