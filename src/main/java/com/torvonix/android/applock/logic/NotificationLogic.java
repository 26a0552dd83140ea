/*
 * Builds and posts status-bar notifications for an available update and for download items. Below
 * Jelly Bean it fills a custom RemoteViews layout; from Jelly Bean on it uses a
 * Notification.Builder result. The text color rule for the custom layouts is read once from
 * ConfigManager in the constructor and applied by setText. LogicFactory keeps one instance for the
 * process, so the stored color stays as it was at that first construction.
 */
package com.torvonix.android.applock.logic;

import android.annotation.SuppressLint;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.res.ColorStateList;
import android.os.Build;
import android.text.style.TextAppearanceSpan;
import android.widget.RemoteViews;

import com.torvonix.android.applock.R;
import com.torvonix.android.applock.global.ConfigManager;
import com.torvonix.android.applock.ui.settings.UpdateActivity;
import com.torvonix.android.common.Env;

@SuppressLint("NewApi") 
public class NotificationLogic {
	private NotificationManager mManager;
	private static int showIcon;
	private final Context context;
	private final ConfigManager mConfigManager;
	private int taskNum;
	private boolean applockStat;
	private boolean inited = false;
	/**
	 * 0 (COLOR_DEFAULT) follows the platform status bar style, 1 (COLOR_BLACK) forces black, and
	 * any other value forces white.
	 */
	private int color;
	private static final int COLOR_DEFAULT = 0;
	private static final int COLOR_BLACK = 1;

	public static int taskCount = -1;

	private static final int FLAG_SHOW_BATTERY = 0;
	private static final int FLAG_SHOW_TRAFFIC = 1;
	private static final int FLAG_SHOW_TASK = 2;
	private static final int FLAG_SHOW_APPLOCK = 3;

	public static final int REFRESH_BATTERY = 1;
	public static final int REFRESH_TRAFFIC	= 2;
	public static final int REFRESH_TASK = 3;
	public static final int REFRESH_APPLOCK = 4; 

	public static final int REFRESH_COLOR = 5; 

	public static final int REFRESH_ALL	= 0;

	protected NotificationLogic(Context context) {
		this.context = context;
		mManager = (NotificationManager) context
				.getSystemService(Context.NOTIFICATION_SERVICE);
		mConfigManager = ConfigManager.getInstance(context);
		color = mConfigManager.getNotificationColor();
	}

	private void setText(RemoteViews notification, int id, String text) {
		// e.g. color 2 is neither default nor black, so the text gets R.color.white.
		if(color != COLOR_DEFAULT) {
			int textColor =  context.getResources().getColor(color == COLOR_BLACK ? R.color.black:R.color.white);
			notification.setTextColor(id, textColor);
		}else {
			// Below Gingerbread the status bar style is not looked up; black is used instead.
			if(Env.getSDKLevel() < Build.VERSION_CODES.GINGERBREAD) {
				notification.setTextColor(id, context.getResources().getColor(R.color.black));
			}else {
				// Borrows the platform's status bar title text appearance so the custom layout's
				// text matches system notifications.
				TextAppearanceSpan tas = new TextAppearanceSpan(context,
		                android.R.style.TextAppearance_StatusBar_EventContent_Title);
		        
			    ColorStateList list = tas.getTextColor();
			    // When the style yields no color list, the text keeps the layout's color.
			    if(list != null) {
			        notification.setTextColor(id, list.getDefaultColor());
			    }
			}
		}
		
		notification.setTextViewText(id, text);
    }
	
	public void showUpdateNotification(String notifyTitle, String notifyInfo) {
    	Notification updateNotification = new Notification();
        // Pre-Jelly Bean devices get the custom update_notify_bar layout; newer ones get a
        // builder-made notification with title and text.
        if (Env.getSDKLevel() < Build.VERSION_CODES.JELLY_BEAN) {
        	RemoteViews updateNotificationView = new RemoteViews(context.getPackageName(),
    				R.layout.update_notify_bar);
    		setText(updateNotificationView, R.id.update_notify_title, notifyTitle);
    		setText(updateNotificationView, R.id.update_notify_info, notifyInfo);
    		updateNotification.contentView = updateNotificationView;
        } else {
        	updateNotification = new Notification.BigPictureStyle(
        			new Notification.Builder(context)
        			.setContentTitle(notifyTitle)
        			.setContentText(notifyInfo)
        			.setSmallIcon(R.drawable.applock_icon)).build();
        	// Clearing the expanded view leaves only the normal collapsed content from
        	// BigPictureStyle.
        	updateNotification.bigContentView = null;
        }
		// These fields are set after either branch, so both kinds get the same icon, ticker and
		// click target. Assigning flags replaces any flags the builder set with FLAG_AUTO_CANCEL
		// alone.
		updateNotification.icon = R.drawable.applock_icon;
		updateNotification.flags = Notification.FLAG_AUTO_CANCEL;
		updateNotification.tickerText = context.getString(R.string.update_notifiy);
		Intent intent = new Intent();
		// The extra marks the UpdateActivity launch as coming from this notification.
		intent.putExtra(FlurryLogic.FLURRY_NOTIFY, true);
		// NEW_TASK is required because the context used here need not be an Activity.
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		intent.setClass(context, UpdateActivity.class);
		PendingIntent pendingIntent = PendingIntent.getActivity(context, 0, intent, 0);
		updateNotification.contentIntent = pendingIntent;
		
		// The string resource id doubles as the notification id; cancelling and then re-posting
		// keeps at most one update notification.
		mManager.cancel(R.string.update_notifiy);
		mManager.notify(R.string.update_notifiy, updateNotification);
    }
	
	/**
	 * Posts under the caller's id, so repeated calls with the same id update one notification
	 * while different ids coexist.
	 */
	public void showDownloadNotification(int id, Intent action, int iconId,
	    	String tickerText, String title, String details) {
	    	Notification updateNotification = new Notification();
	        if (Env.getSDKLevel() < Build.VERSION_CODES.JELLY_BEAN) {
	        	RemoteViews updateNotificationView = new RemoteViews(context.getPackageName(),
				R.layout.normal_notify);
				setText(updateNotificationView, R.id.title, title);
				setText(updateNotificationView, R.id.details, details);
				updateNotificationView.setImageViewResource(R.id.icon, iconId);
				updateNotification.contentView = updateNotificationView;
	        } else {
	        	updateNotification = new Notification.BigPictureStyle(
	        			new Notification.Builder(context)
	        			.setContentTitle(title)
	        			.setContentText(details)
	        			.setSmallIcon(iconId)).build();
	        	updateNotification.bigContentView = null;
	        }
			updateNotification.icon = iconId;
			updateNotification.flags = Notification.FLAG_AUTO_CANCEL;
			updateNotification.tickerText = tickerText;
			
			// Using id as the request code keeps one PendingIntent per notification;
			// FLAG_UPDATE_CURRENT refreshes that intent's extras when the same id is posted again.
			PendingIntent pendingIntent = PendingIntent.getActivity(context, id, action,
					PendingIntent.FLAG_UPDATE_CURRENT);
			updateNotification.contentIntent = pendingIntent;
			
			mManager.notify(id, updateNotification);
	    }
}
