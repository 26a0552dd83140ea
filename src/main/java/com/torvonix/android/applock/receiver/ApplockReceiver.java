/*
 * Restarts the lock service when it is told the service died, but only if the user has app lock on
 * and the screen is on.
 */
package com.torvonix.android.applock.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.torvonix.android.applock.logic.AppLockLogic;
import com.torvonix.android.applock.logic.LogicFactory;
import com.torvonix.android.applock.service.ServiceManager;

public class ApplockReceiver extends BroadcastReceiver {

	/**
	 * Action string broadcast by both lock services from onDestroy.
	 */
	public static String APPLOCK_SERVICE_KILLED = "com.zdwork.android.applock.APPLOCK_SERVICE_KILLED";

	public ApplockReceiver() {
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		AppLockLogic logic = LogicFactory.getAppLockLogic(context);
		if (logic.isAppLockOpen()) {
			// 用户设置为打开手机锁
			// 只有当屏幕开启时才启动service
			if (ScreenLockReceiver.isScreenOn()) {
				// Checking the screen state keeps the service from being restarted while the
				// screen is off; ScreenLockReceiver starts it again on SCREEN_ON.
				ServiceManager.startAppLockServiceIfEnable(context);
			}
		}
	}
}
