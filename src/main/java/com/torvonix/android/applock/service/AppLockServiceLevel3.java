/*
 * Same lifecycle as AppLockService without the foreground handling. The timer is restarted through
 * the older onStart callback, and onDestroy stops monitoring and broadcasts APPLOCK_SERVICE_KILLED
 * for a restart.
 */
package com.torvonix.android.applock.service;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import com.torvonix.android.applock.logic.AppLockLogic;
import com.torvonix.android.applock.logic.LogicFactory;
import com.torvonix.android.applock.receiver.ApplockReceiver;

public class AppLockServiceLevel3 extends Service {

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
	}

	@Override
	public void onStart(Intent intent, int startId) {
		// Runs on every start request, not just the first, so each startService call restarts the
		// timer while the logic is working.
		if (logic.isInwork()) {
			logic.startTimer();
		}
		super.onStart(intent, startId);
	}

	@Override
	public void onDestroy() {
		logic.stopMonitor();
		Intent intent = new Intent(ApplockReceiver.APPLOCK_SERVICE_KILLED);
		sendBroadcast(intent);
		super.onDestroy();
	}
}
