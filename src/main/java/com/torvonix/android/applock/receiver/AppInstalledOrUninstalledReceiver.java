package com.torvonix.android.applock.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.torvonix.android.applock.dao.AppLockDaoFactory;
import com.torvonix.android.applock.dao.core.AppLockDao;
import com.torvonix.android.applock.config.AppLockPrefs;
import com.torvonix.android.applock.model.AppLockEntry;
import com.torvonix.android.applock.ui.DialogActivity;

public class AppInstalledOrUninstalledReceiver extends BroadcastReceiver {
	@Override
	public void onReceive(Context context, Intent intent) {
		if (intent.getAction().equals(Intent.ACTION_PACKAGE_ADDED)) {
			AppLockPrefs prefs = AppLockPrefs.getInstance(context);
			// EXTRA_REPLACING is true when an update reinstalls an existing package, so only fresh
			// installs prompt.
			boolean isReplacing = intent.getBooleanExtra(Intent.EXTRA_REPLACING, false);
			if(isReplacing == false && prefs.isLockEnabled() && prefs.isPromptOnInstallEnabled()){
				Intent i = new Intent(context, DialogActivity.class);
				// The data URI has the form "package:<name>", so the scheme-specific part is the
				// package name.
				i.putExtra("packageName", intent.getData().getSchemeSpecificPart());
				// A receiver's context has no calling task, so starting an activity from it needs
				// FLAG_ACTIVITY_NEW_TASK.
				i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				context.startActivity(i);
			}
		} else if (intent.getAction().equals(Intent.ACTION_PACKAGE_REMOVED)) {
			String app_package =  intent.getData().getSchemeSpecificPart();
			AppLockDao dao = AppLockDaoFactory.getAppLockDao(context);
			if (dao.hasLock(app_package, "")) {
				AppLockEntry lock = new AppLockEntry();
				lock.getApp().setPackageName(app_package);
				lock.getApp().setClassName("");
				dao.updateLock(lock, false);
			}
			// Sent on every removal, whether or not a lock was cleared.
			context.sendBroadcast(new Intent("action_refresh_applock_activity_list"));
		}
	}
}
