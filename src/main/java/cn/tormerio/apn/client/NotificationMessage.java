package cn.tormerio.apn.client;

/**
 * A row of MessageDB: the message's id and the time it was sent (milliseconds).
 */
public class NotificationMessage {

	private final long id;
	private final long sendDate;

	public NotificationMessage(long id, long sendDate) {
		this.id = id;
		this.sendDate = sendDate;
	}

	public long getId() {
		return id;
	}

	public long getSendDate() {
		return sendDate;
	}
}
