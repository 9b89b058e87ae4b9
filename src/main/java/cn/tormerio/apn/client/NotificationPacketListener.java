/*
 * Turns each NotificationIQ that the connection delivers into a posted Android notification, using
 * the context taken from the XmppManager; any other stanza is ignored. Notification ids come from
 * a counter shared by every listener in the process.
 */
package cn.tormerio.apn.client;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.text.TextUtils;

import java.util.concurrent.atomic.AtomicInteger;

import org.jivesoftware.smack.PacketListener;
import org.jivesoftware.smack.packet.Stanza;

/**
 * Shows each incoming notification IQ as a system notification with its title and message; its
 * uri, if any, opens when the notification is tapped.
 */
class NotificationPacketListener implements PacketListener {

	/**
	 * One channel id serves every notification; from Android 8.0 on, a notification must name a
	 * channel before it is shown.
	 */
	private static final String CHANNEL_ID = "apn_notification";
	/**
	 * Static and incremented before use, so ids start at 1 and each notification posted in this
	 * process gets a new id rather than replacing an earlier one.
	 */
	private static final AtomicInteger notificationCount = new AtomicInteger();

	private final XmppManager xmppManager;

	NotificationPacketListener(XmppManager xmppManager) {
		this.xmppManager = xmppManager;
	}

	@Override
	public void processPacket(Stanza packet) {
		if (!(packet instanceof NotificationIQ)) {
			return;
		}
		NotificationIQ notification = (NotificationIQ) packet;
		Context context = xmppManager.getContext();
		NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
		Notification.Builder builder = new Notification.Builder(context)
				.setSmallIcon(android.R.drawable.stat_notify_chat)
				.setContentTitle(notification.getTitle())
				.setContentText(notification.getMessage())
				.setAutoCancel(true);
		// Creating a channel whose id already exists only updates its name and keeps the user's
		// settings, so repeating this for each notification still leaves one channel.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
			manager.createNotificationChannel(new NotificationChannel(CHANNEL_ID,
					context.getApplicationInfo().loadLabel(context.getPackageManager()),
					NotificationManager.IMPORTANCE_DEFAULT));
			builder.setChannelId(CHANNEL_ID);
		}
		if (!TextUtils.isEmpty(notification.getUri())) {
			builder.setContentIntent(PendingIntent.getActivity(context, 0,
					new Intent(Intent.ACTION_VIEW, Uri.parse(notification.getUri())), PendingIntent.FLAG_IMMUTABLE));
		}
		manager.notify(notificationCount.incrementAndGet(), builder.build());
	}
}
