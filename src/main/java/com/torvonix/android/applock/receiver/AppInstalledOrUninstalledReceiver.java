/*
 * Handles package install and removal broadcasts: a fresh install with app lock enabled opens
 * DialogActivity for that package, and a removal clears its lock record and broadcasts a list
 * refresh.
 */
package com.torvonix.android.applock.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.torvonix.android.applock.dao.DaoFactory;
import com.torvonix.android.applock.dao.iface.IAppLockDao;
import com.torvonix.android.applock.global.ConfigManager;
import com.torvonix.android.applock.model.LockInfo;
import com.torvonix.android.applock.ui.DialogActivity;

public class AppInstalledOrUninstalledReceiver extends BroadcastReceiver {
	@Override
	public void onReceive(Context context, Intent intent) {
		if (intent.getAction().equals(Intent.ACTION_PACKAGE_ADDED)) {
			ConfigManager prefs = ConfigManager.getInstance(context);
			// EXTRA_REPLACING is true when an update reinstalls an existing package, so upgrades
			// never show the dialog.
			boolean isReplacing = intent.getBooleanExtra(Intent.EXTRA_REPLACING, false);
			if(isReplacing == false && prefs.isApplockEnable()){
				Intent i = new Intent(context, DialogActivity.class);
				i.putExtra("packageName", intent.getData().getSchemeSpecificPart());
				// NEW_TASK is needed because a receiver's context is not an activity.
				i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				context.startActivity(i);
			}
		} else if (intent.getAction().equals(Intent.ACTION_PACKAGE_REMOVED)) {
			String app_package =  intent.getData().getSchemeSpecificPart();
			IAppLockDao dao = DaoFactory.getAppLockDao(context);
			if (dao.isAppLocked(app_package)) {
				LockInfo lock = new LockInfo();
				lock.getPackage().setPackageName(app_package);
				dao.setLocked(lock, false);
			}
			// Sent after every removal, whether or not the package was locked.
			context.sendBroadcast(new Intent("action_refresh_applock_activity_list"));
		}
	}
}
