/*
 * Builds a notification from the received intent's extras and posts it under a fresh id. On API 26
 * and above the channel is created first, because notifications built without a channel are not
 * shown there.
 */
package cn.valbetor.tiny;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Build;

/**
 * Fired by the alarm that script LocalNotification sets: posts a notification with the extras
 * "title" and "description"; a tap opens the app.
 */
public class LocalNotificationReceiver extends BroadcastReceiver {
	/**
	 * Used as both the channel id and its user-visible name.
	 */
	private static final String CHANNEL_ID = "tiny_local_notification";
	/**
	 * Static, so each notification posted while the process lives gets a new id and none replaces
	 * another; it starts from 0 again in a new process.
	 */
	private static int notificationId = 0;

	@Override
	public void onReceive(Context context, Intent intent) {
		String title = intent.getStringExtra("title");
		String description = intent.getStringExtra("description");
		NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
		Notification.Builder builder;
		if (Build.VERSION.SDK_INT >= 26) {
			// Creating a channel that already exists does not add a second one, so this runs on
			// every broadcast.
			manager.createNotificationChannel(new NotificationChannel(CHANNEL_ID, CHANNEL_ID, NotificationManager.IMPORTANCE_DEFAULT));
			builder = new Notification.Builder(context, CHANNEL_ID);
		} else {
			builder = new Notification.Builder(context);
		}
		builder.setSmallIcon(context.getApplicationInfo().icon)
				.setContentTitle(title)
				.setContentText(description)
				.setAutoCancel(true);
		Intent launch = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
		// With no launch activity the notification has no tap action; FLAG_IMMUTABLE is required
		// for PendingIntents on recent Android.
		if (launch != null)
			builder.setContentIntent(PendingIntent.getActivity(context, 0, launch, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE));
		manager.notify(notificationId++, builder.build());
	}
}
