/*
 * Follows screen on/off and unlock broadcasts. It keeps a process-wide screen flag that
 * ApplockReceiver reads, starts the lock service when the screen turns on, records when it turns
 * off, and resets lock state after the user unlocks.
 */
package com.torvonix.android.applock.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.torvonix.android.applock.logic.LogicFactory;
import com.torvonix.android.applock.service.ServiceManager;

/**
 * 屏幕开启关闭及锁屏解锁后触发的相关事件。
 */
public class ScreenLockReceiver extends BroadcastReceiver {

	/**
	 * Static and set to true by default, so after a process restart the screen counts as on until
	 * a SCREEN_OFF arrives.
	 */
	private static boolean screenOn = true;

	public ScreenLockReceiver() {
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		// 屏幕开启时启动service
		if (intent.getAction().equals("android.intent.action.SCREEN_ON")) {
			screenOn = true;
			ServiceManager.startAppLockServiceIfEnable(context);
		} else if (intent.getAction().equals("android.intent.action.SCREEN_OFF")) {
			screenOn = false;
			// The off time is saved so the lock logic can later judge how long the screen was off.
			LogicFactory.getAppLockLogic(context).setTimeWhenSreenOff();
		} else if (intent.getAction().equals("android.intent.action.USER_PRESENT")) {
			// Marks the user present before resetting locks, so the reset sees the device as
			// unlocked.
			LogicFactory.getAppLockLogic(context).setUserPresent(true);
			LogicFactory.getAppLockLogic(context).resetLockWhenScreenUnlock();
		}
	}

	public static boolean isScreenOn() {
		return screenOn;
	}
}
