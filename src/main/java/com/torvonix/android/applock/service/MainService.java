/*
 * Background service that sets up the app's long-running work when it is created. In order, it
 * starts the lock service if the lock is on, registers a receiver for screen-off, screen-on and
 * user-present broadcasts, and schedules a periodic update check on a timer. It then starts the
 * push client with three handlers and a map of device parameters, and sets a daily repeating
 * alarm. The service is its own IUpdate callback: doUpdate asks UpdateLogic for a check, and
 * handleUpdateResult records the check date and may post a notification. onDestroy unregisters the
 * receiver and cancels the timer that onCreate set up.
 */
package com.torvonix.android.applock.service;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.IBinder;

import com.torvonix.android.applock.R;
import com.torvonix.android.applock.global.ConfigManager;
import com.torvonix.android.applock.logic.LogicFactory;
import com.torvonix.android.applock.logic.push.DialogPushHandlerEx;
import com.torvonix.android.applock.logic.push.NotificationPushHandlerEx;
import com.torvonix.android.applock.receiver.AlarmReceiver;
import com.torvonix.android.applock.receiver.ScreenLockReceiver;
import com.torvonix.android.applock.utils.ToolBoxUtils;
import com.torvonix.android.common.Env;
import com.torvonix.android.common.ZDWorkdsUUID;
import com.torvonix.android.common.push.DialogInAppPushHandler;
import com.torvonix.android.common.push.IPushHandler;
import com.torvonix.android.common.push.ZDPush;
import com.torvonix.android.common.update.IUpdate;
import com.torvonix.android.common.update.UpdateLogic;
import com.torvonix.android.common.update.UpdateModel;
import com.torvonix.android.common.utils.TimeUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

public class MainService extends Service implements IUpdate {
    public static String MOBILE_DATA = "mobile_data";

    public static final String IS_FORCE_UPDATE = "isForceUpdate";

    /**
     * Registered in doRegisterReceiver and unregistered in onDestroy, so it stays registered for
     * the whole life of the service.
     */
    private ScreenLockReceiver mScreenLockReceiver = new ScreenLockReceiver();
    /**
     * Assigned in startupAutoUpdate; onDestroy calls cancel on it, so it must have been set by
     * onCreate.
     */
    private Timer mUpdateTimer;

    // 4 hours
    private final static long REPORT_PERIOD = 1000 * 3600 * 4;

    /**
     * Returning null means clients can only start this service; they can never bind to it.
     */
    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    public void onCreate() {
        ServiceManager.startAppLockServiceIfEnable(this);
        doRegisterReceiver();
        startupAutoUpdate();
        startPushService();
        startSetAlarm();
    }

    /**
     * Request code 0 with FLAG_UPDATE_CURRENT yields the same PendingIntent on every call, so a
     * repeated onCreate replaces the earlier alarm rather than adding a second one.
     */
    private void startSetAlarm() {
        AlarmManager alarmMgr = (AlarmManager) getSystemService(Context.ALARM_SERVICE);

        Intent intent = new Intent(getApplicationContext(), AlarmReceiver.class);
        PendingIntent pendIntent = PendingIntent.getBroadcast(
            getApplicationContext(), 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);

        // RTC_WAKEUP takes a wall-clock start time: first fire 2 s after now, then once a day.
        alarmMgr.setRepeating(AlarmManager.RTC_WAKEUP, TimeUtils.now() + 2 * 1000, AlarmManager.INTERVAL_DAY, pendIntent);

    }

    /**
     * Hands the push client a new handler list, the parameter map built below, and the literal 1.
     */
    private void startPushService() {
        ZDPush.startPushService(
            this.getApplicationContext(),
            this.getPushHandlersList(),
            this.getUrlParams(this.getApplicationContext()),
            1);
    }

    /**
     * Builds a new list on each call, holding the in-app dialog handler, the dialog handler and
     * the notification handler.
     */
    private List<IPushHandler> getPushHandlersList() {
        List<IPushHandler> handlerList = new ArrayList<IPushHandler>();
        handlerList.add(new DialogInAppPushHandler());
        handlerList.add(new DialogPushHandlerEx());
        handlerList.add(new NotificationPushHandlerEx());
        return handlerList;
    }

    /**
     * Values joined to "" become the text "null" when their getter returns null. gp_exist is
     * written as "1" or "0".
     */
    private Map<String, String> getUrlParams(final Context context) {
        Map<String, String> params = new HashMap<String, String>();
        //uuid
        params.put("uuid", ZDWorkdsUUID.getUUIDNoNULL(context));
        //pm
        params.put("pm", Env.getModels());
        //channel
        params.put("channel", ToolBoxUtils.getChannel(context));
        //version param : "2.0.1"
        params.put("ver", Env.getVersion(context));
        //language
        params.put("language", ToolBoxUtils.getLocaleLanguage());
        //sdk
        params.put("sys", Env.getSDK());
        //google play avaiable
        params.put("gp_exist", "" + isGPAvaiable(context));
        //local ip address
        params.put("ip_address", "" + Env.getLocalIpAddress());
        //local mac address
        params.put("mac_address", "" + Env.getLocalMacAdress(context));
        //local android id
        params.put("android_id", Env.getAndroidId(context));
        //local country : "cn"
        params.put("country", Env.getCountry(context));

        return params;
    }

    /**
     * Gives an int so the value reads as a digit in the parameter map, for example "1" when Google
     * Play is present.
     */
    private int isGPAvaiable(final Context context) {
        boolean isAvaiable = ToolBoxUtils.isGooglePlayAvailable(context);
        return isAvaiable ? 1 : 0;
    }

    /**
     * The screen receiver gets SCREEN_OFF, SCREEN_ON and USER_PRESENT, covering screen changes and
     * unlocks while the service runs.
     */
    private void doRegisterReceiver() {
        IntentFilter screenFilter = new IntentFilter();
        screenFilter.addAction("android.intent.action.SCREEN_OFF");
        screenFilter.addAction("android.intent.action.SCREEN_ON");
        screenFilter.addAction("android.intent.action.USER_PRESENT");
        registerReceiver(mScreenLockReceiver, screenFilter);
        IntentFilter installFilter = new IntentFilter();
        installFilter.addAction("android.intent.action.PACKAGE_ADDED");
        installFilter.addDataScheme("package");

        IntentFilter appUninstall = new IntentFilter();
        appUninstall.addAction(Intent.ACTION_PACKAGE_ADDED);
        appUninstall.addAction(Intent.ACTION_PACKAGE_REMOVED);
        appUninstall.addDataScheme("package");
    }


    /**
     * The first run comes 60 s after start, then one every REPORT_PERIOD (4 h = 14,400,000 ms).
     * The true argument makes the timer thread a daemon, and doUpdate runs on that thread, not the
     * main thread.
     */
    private void startupAutoUpdate() {
        TimerTask task = new TimerTask() {

            @Override
            public void run() {
                doUpdate();
            }

        };
        mUpdateTimer = new Timer(true);
        // startup auto update;
        mUpdateTimer.schedule(task, 60 * 1000, REPORT_PERIOD);
    }

    /**
     * Checks for an update at most once a day when auto update check is set
     * (ConfigManager.isAutoUpdateCheckSet).<br>
     * If an update exists, handleUpdateResult shows a notification.
     */
    protected void doUpdate() {
        // The date is stored only in handleUpdateResult, and only for results 0 or 1. A check that
        // returns any other result leaves the old date in place, so the next 4-hour tick tries
        // again on the same day.
        ConfigManager cm = ConfigManager.getInstance(this);
        if (cm.isAutoUpdateCheckSet()) {
            long last = cm.getLastUpdateCheckDate();
            if (!TimeUtils.isSameDay(last, System.currentTimeMillis())) {
                // Passing this as the caller sends the outcome back through handleUpdateResult.
                UpdateLogic.getInstance(this).updateCheck(
                        this, "http://update.example/", ToolBoxUtils.buildUpdateInfo(this, false));
            }
        }
    }

    @Override
    public void handleUpdateResult(UpdateModel mode) {
        // Results other than 0 and 1 are ignored, and the date is not recorded.
        int result = mode.getResult();
        // 1: update available, 0: no update
        if (result == 1 || result == 0) {
            // Recording today's date makes the same-day test in doUpdate skip the remaining timer
            // ticks until the date changes.
            ConfigManager.getInstance(this).setLastUpdateCheckDate(System.currentTimeMillis());

            if (result == 1) {
                // The title is formatted with the new version's name.
                LogicFactory.getNotificationLogic(this).showUpdateNotification(
                        getString(R.string.update_notify_title, mode.getVersionName()),
                        getString(R.string.update_notify_summary));
            }
        }
    }

    /**
     * Progress events are received but ignored.
     */
    @Override
    public void handleUpdateProgress(UpdateModel mode) {
    }

    /**
     * Start events are received but ignored.
     */
    @Override
    public void handleUpdateStart(UpdateModel mode) {
    }

    @Override
    public void onDestroy() {
        // This pairs with the registration made in onCreate.
        unregisterReceiver(mScreenLockReceiver);
        // The update timer goes with the service; a new onCreate starts its own.
        mUpdateTimer.cancel();
        super.onDestroy();
    }
}
