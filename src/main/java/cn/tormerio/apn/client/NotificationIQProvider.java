/*
 * Builds a NotificationIQ from the child element of an incoming notification IQ, copying the text
 * of its id, title, message and uri children into the fields that the listener later shows.
 */
package cn.tormerio.apn.client;

import java.io.IOException;

import org.jivesoftware.smack.provider.IQProvider;
import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

/**
 * Parses the notification element into a NotificationIQ.
 */
public class NotificationIQProvider extends IQProvider<NotificationIQ> {

	@Override
	public NotificationIQ parse(XmlPullParser parser, int initialDepth) throws XmlPullParserException, IOException {
		NotificationIQ notification = new NotificationIQ();
		// Reads events until the end tag at the starting depth, which closes the notification
		// element itself; end tags of nested elements sit deeper and don't stop the loop. Unknown
		// elements are skipped, and a missing one leaves its field null.
		while (parser.next() != XmlPullParser.END_TAG || parser.getDepth() != initialDepth) {
			if (parser.getEventType() != XmlPullParser.START_TAG) {
				continue;
			}
			String name = parser.getName();
			if ("id".equals(name)) {
				notification.setId(parser.nextText());
			} else if ("title".equals(name)) {
				notification.setTitle(parser.nextText());
			} else if ("message".equals(name)) {
				notification.setMessage(parser.nextText());
			} else if ("uri".equals(name)) {
				notification.setUri(parser.nextText());
			}
		}
		return notification;
	}
}
