/*
 * Carries one pushed notification both ways: the provider fills its four fields from parsed XML
 * and the listener reads them back, while getIQChildElementBuilder writes the same fields out as
 * child elements when the IQ is turned into XML.
 */
package cn.tormerio.apn.client;

import org.jivesoftware.smack.packet.IQ;

/**
 * A pushed notification: {@code <notification xmlns="androidpn:iq:notification">} with its id,
 * title, message and uri.
 */
public class NotificationIQ extends IQ {

	private String id;
	private String title;
	private String message;
	private String uri;

	public NotificationIQ() {
		super("notification", "androidpn:iq:notification");
	}

	/**
	 * Closes the opening tag, then writes each field as a child element; optElement leaves out any
	 * field that is null, so an IQ with only a title set gives just a title element.
	 */
	@Override
	protected IQChildElementXmlStringBuilder getIQChildElementBuilder(IQChildElementXmlStringBuilder xml) {
		xml.rightAngleBracket();
		xml.optElement("id", id);
		xml.optElement("title", title);
		xml.optElement("message", message);
		xml.optElement("uri", uri);
		return xml;
	}

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getMessage() {
		return message;
	}

	public void setMessage(String message) {
		this.message = message;
	}

	public String getUri() {
		return uri;
	}

	public void setUri(String uri) {
		this.uri = uri;
	}
}
