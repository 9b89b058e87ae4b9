package cn.tormerio.apn.client;

/**
 * The state of the XMPP connection: 0 not connected, 1 connected, 2 connecting, 3 closed.
 */
class ConnectionStatus {

	final XmppManager xmppManager;
	private volatile int status;

	public ConnectionStatus(XmppManager xMgr) {
		xmppManager = xMgr;
	}

	public int getStatus() {
		return status;
	}

	public void setStatus(int status) {
		this.status = status;
	}
}
