/*
 * Background service that runs the app lock monitor for as long as it lives. onCreate takes the
 * shared AppLockLogic and starts monitoring. On API 17 and below it also goes foreground through
 * reflection, and onDestroy leaves foreground the same way. Each start command restarts the timer
 * when the logic reports it is working. onDestroy stops the monitor and broadcasts
 * APPLOCK_SERVICE_KILLED so ApplockReceiver can start the service again.
 */
package com.torvonix.android.applock.service;

import android.app.Notification;
import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import com.torvonix.android.applock.R;
import com.torvonix.android.applock.logic.AppLockLogic;
import com.torvonix.android.applock.logic.LogicFactory;
import com.torvonix.android.applock.receiver.ApplockReceiver;
import com.torvonix.android.common.Env;

import java.lang.reflect.Method;

/**
 * 类功能说明 手机锁后台服务
 */
public class AppLockService extends Service {

	private AppLockLogic logic;

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	@Override
	public void onCreate() {
		super.onCreate();
		logic = LogicFactory.getAppLockLogic(this);
		logic.startMonitor();
		
		// Foreground mode is asked for only up to JELLY_BEAN_MR1, with a blank Notification and
		// the string resource id reused as the notification id; any reflection failure is printed
		// and the service runs on in the background.
		if (Env.getSDKLevel() <= android.os.Build.VERSION_CODES.JELLY_BEAN_MR1){
			try {
	            Method m = getClass().getMethod("startForeground", new Class[]{int.class, Notification.class});
	            
	            Object[] args = new Object[]{R.string.applock_service_text, new Notification()};
	            m.invoke(this, args);
	        } catch (Exception e) {
	        	e.printStackTrace();
	        }
		}
	}

	@Override
	public void onDestroy() {
		
		if (Env.getSDKLevel() <= android.os.Build.VERSION_CODES.JELLY_BEAN_MR1){
			try {
	            Method m = getClass().getMethod("stopForeground", new Class[]{boolean.class});
	            
	            Object[] args = new Object[]{true};
	            m.invoke(this, args);
	        } catch (Exception e) {
	        	e.printStackTrace();
	        }
		}
		
		// Monitoring stops before the killed broadcast, so a restart triggered by it begins with a
		// stopped monitor.
		logic.stopMonitor();
		Intent intent = new Intent(ApplockReceiver.APPLOCK_SERVICE_KILLED);
		sendBroadcast(intent);
		super.onDestroy();
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		// Repeated starts of a service that is already running reach this method without onCreate,
		// which is how the timer is kicked again.
		if (logic.isInwork()) {
			logic.startTimer();
		}
		return super.onStartCommand(intent, flags, startId);
	}
}
