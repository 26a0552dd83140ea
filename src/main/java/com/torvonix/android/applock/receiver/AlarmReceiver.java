/*
 * Receives a broadcast intent and, on each delivery, records a snapshot of the app lock settings
 * as analytics events. One FlurryLogic session is opened first and closed after the last event.
 * Each of four boolean settings from ConfigManager (lock on, hide trace, uninstall protection,
 * disguise) is logged under its own parameter string, with an "open" or "close" value string
 * chosen by the setting. The current theme type is logged last. The intent's contents are never
 * read.
 */
package com.torvonix.android.applock.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.torvonix.android.applock.R;
import com.torvonix.android.applock.global.ConfigManager;
import com.torvonix.android.applock.logic.FlurryLogic;
import com.torvonix.android.applock.logic.LogicFactory;

public class AlarmReceiver extends BroadcastReceiver {

	@Override
	public void onReceive(Context context, Intent intent) {

		FlurryLogic flurryLogic = LogicFactory.newFlurryLogic(context);

		// Every log call below must come between start and end, so new events belong before the
		// end call.
		flurryLogic.start();

		ConfigManager mConfigManager = ConfigManager.getInstance(context);

		// Each pair of branches differs only in the value string, so adding a setting means adding
		// one more parameter and value pair of strings.
		if (mConfigManager.getApplockState()) {
			flurryLogic.logApplockSettingEvent(context.getString(R.string.applock_flurry_param_locked), context.getString(R.string.applock_flurry_value_lock_open));
		} else {
			flurryLogic.logApplockSettingEvent(context.getString(R.string.applock_flurry_param_locked), context.getString(R.string.applock_flurry_value_lock_close));
		}

		if (mConfigManager.isHideTrace()) {
			flurryLogic.logApplockSettingEvent(context.getString(R.string.applock_flurry_param_trace_locked),
					context.getString(R.string.applock_flurry_value_trace_open));
		} else {
			flurryLogic.logApplockSettingEvent(context.getString(R.string.applock_flurry_param_trace_locked),
					context.getString(R.string.applock_flurry_value_trace_close));
		}

		if (mConfigManager.isUninstallProtect()) {
			flurryLogic.logApplockSettingEvent(context.getString(R.string.applock_flurry_param_prevent_uninstall),
					context.getString(R.string.applock_flurry_value_prevent_uninstall_open));
		} else {
			flurryLogic.logApplockSettingEvent(context.getString(R.string.applock_flurry_param_prevent_uninstall),
					context.getString(R.string.applock_flurry_value_prevent_uninstall_close));
		}

		if (mConfigManager.isDisguiseEnable()) {
			flurryLogic.logApplockSettingEvent(context.getString(R.string.applock_flurry_param_disguise),
					context.getString(R.string.applock_flurry_value_disguise_open));
		} else {
			flurryLogic.logApplockSettingEvent(context.getString(R.string.applock_flurry_param_disguise),
					context.getString(R.string.applock_flurry_value_disguise_close));
		}

		// The theme goes through its own event method instead of the open/close pattern used
		// above.
		flurryLogic.logThemeUseStateEvent(mConfigManager.getThemeType());

		flurryLogic.end();
	}
}
