/*
 * Provides a home-screen widget that toggles app lock. Each widget's views carry a click
 * PendingIntent that broadcasts the custom click action, and onReceive answers that action with
 * AppLockStatus.toggle. requestWidgetUpdate sends ACTION_APPWIDGET_UPDATE to this provider with
 * all its ids, which leads back to onUpdate to rebuild the views. onEnabled logs an event.
 */
package com.torvonix.android.applock.ui.widget;

import android.app.PendingIntent;
import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.widget.RemoteViews;

import com.torvonix.android.applock.R;
import com.torvonix.android.applock.core.AppLockStatus;
import com.torvonix.android.applock.logic.FlurryLogic;
import com.torvonix.android.applock.logic.LogicFactory;

public class ApplockWidget extends AppWidgetProvider {

    @Override
    public void onUpdate(Context context, AppWidgetManager appWidgetManager, int[] appWidgetIds) {
        // Builds and pushes separate views for each widget id; an empty array does nothing.
        final int N = appWidgetIds.length;

        for (int i = 0; i < N; i++) {
            RemoteViews views = getApplockWidget(appWidgetIds[i], context);
            appWidgetManager.updateAppWidget(appWidgetIds[i], views);
        }
        super.onUpdate(context, appWidgetManager, appWidgetIds);

    }

	@Override
	public void onEnabled(Context context) {
		FlurryLogic reporter = LogicFactory.newFlurryLogic(context);
		// start and end bracket the single logged event.
		reporter.start();
		reporter.logApplockSettingEvent(context.getString(R.string.zdlock_flurry_param_put_switch_on_desktop), 
				context.getString(R.string.zdlock_flurry_value_put_switch_on_desktop_open));
		reporter.end();
		
		super.onEnabled(context);
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		// The superclass runs first, so the standard widget actions still reach onUpdate and
		// onEnabled. The click action is checked after that.
		super.onReceive(context, intent);
		if (intent.getAction().equals("com.torvonix.android.applock.click_widget")) {
			AppLockStatus applockStatus = AppLockStatus.getInstance(context);
			applockStatus.toggle(context);
		}
	}
    
	// Builds the widget views with a click broadcast for the given widget id.
    public static RemoteViews getApplockWidget(int appWidgetId, Context context){
        RemoteViews views = new RemoteViews(context.getPackageName(), R.layout.widget_applock);

        Intent intentClick = new Intent("com.torvonix.android.applock.click_widget");
		intentClick.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		intentClick.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, appWidgetId);
		// Using the widget id as request code gives each widget its own PendingIntent.
		// FLAG_UPDATE_CURRENT makes a rebuild for the same id replace the extras instead of
		// keeping the old ones.
		PendingIntent pendingIntentClick = PendingIntent.getBroadcast(context, appWidgetId, intentClick, PendingIntent.FLAG_UPDATE_CURRENT);
		
		views.setOnClickPendingIntent(R.id.widget_icon, pendingIntentClick);
        AppLockStatus applockStatus = AppLockStatus.getInstance(context);
        // The AppLockStatus state is applied last, so the views show the state at build time.
        applockStatus.updateViews(views);
        return views;
    }
    
    public static void requestWidgetUpdate(Context context) {
        AppWidgetManager manager = AppWidgetManager.getInstance(context);
        ComponentName[] names = new ComponentName[] { new ComponentName(context, ApplockWidget.class) };
        for (ComponentName cn : names) {
            // With no placed widgets the ids array is empty, and the broadcast is still sent,
            // leading to an onUpdate that does nothing.
            int[] appIds = manager.getAppWidgetIds(cn);

            Intent updateIntent = new Intent();
            updateIntent.setAction(AppWidgetManager.ACTION_APPWIDGET_UPDATE);
            updateIntent.putExtra(AppWidgetManager.EXTRA_APPWIDGET_IDS, appIds);
            // The explicit component means only this provider receives the update.
            updateIntent.setComponent(cn);

            context.sendBroadcast(updateIntent);
        }
    }
}
