/*
 * Builds and posts a notification for a push message from four subclass hooks: icon, content view,
 * pending intent and a fallback action intent. Every notification is posted under the fixed
 * NOTIFY_ID and clears itself when tapped.
 */
package com.torvonix.android.common.push;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.widget.RemoteViews;

import org.json.JSONObject;

/**
 * Shows a push message as a notification with the subclass's view, icon and intent. Each new push
 * notification replaces the one before.
 */
public abstract class NotificationPushHandler implements IPushHandler {
	private static final long serialVersionUID = -6290125117839413542L;
	public static final int NOTIFY_ID = 0x7055;

	@Override
	public void onHandle(Context context, JSONObject pushMsg) {
		// The pending intent is built first: subclasses may read what it parsed in the view.
		PendingIntent pendingIntent = onCreatePendingIntent(context, pushMsg);
		RemoteViews view = onCreateNotifyView(context, pushMsg);
		// Without a pending intent, the action intent (when there is one) opens on a tap.
		Intent action = onCreateActionIntent(context, pushMsg);
		if (pendingIntent == null && action != null) {
			// Request code 0 with FLAG_UPDATE_CURRENT reuses one pending intent and overwrites its
			// extras with each message's action.
			pendingIntent = PendingIntent.getActivity(context, 0, action, PendingIntent.FLAG_UPDATE_CURRENT);
		}

		// When both intent hooks return null, contentIntent stays null.
		Notification notification = new Notification();
		notification.icon = onCreateNotifyIcon();
		notification.when = System.currentTimeMillis();
		notification.contentView = view;
		notification.contentIntent = pendingIntent;
		// Assigning rather than OR-ing leaves FLAG_AUTO_CANCEL as the only flag, so the
		// notification is removed when tapped.
		notification.flags = Notification.FLAG_AUTO_CANCEL;

		NotificationManager manager = (NotificationManager) context
				.getSystemService(Context.NOTIFICATION_SERVICE);
		manager.notify(NOTIFY_ID, notification);
	}

	public abstract int onCreateNotifyIcon();

	public abstract Intent onCreateActionIntent(Context context, JSONObject pushMsg);

	public abstract RemoteViews onCreateNotifyView(Context context, JSONObject pushMsg);

	public abstract PendingIntent onCreatePendingIntent(Context context, JSONObject pushMsg);
}
