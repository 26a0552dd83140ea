package com.torvonix.android.applock.receiver;

import android.annotation.TargetApi;
import android.app.admin.DeviceAdminReceiver;
import android.content.Context;
import android.content.Intent;

import com.torvonix.android.applock.config.AppLockPrefs;
import com.torvonix.android.applock.core.ComponentToggler;
import com.torvonix.android.applock.data.AppLockDaoFactory;
import com.torvonix.android.applock.data.dao.AppLockDao;

@TargetApi(8)
public class RequireDeviceAdminReceiver extends DeviceAdminReceiver {

    private static void applyProtection(Context context, boolean isProtect) {
        final AppLockPrefs prefs = AppLockPrefs.getInstance(context);

        prefs.setDeviceAdminEnabled(isProtect);

        prefs.setUninstallProtected(isProtect);

        AppLockDao dao = AppLockDaoFactory.getAppLockDao(context);
        ComponentToggler.toggle(dao, "com.android.settings", "com.android.settings.DeviceAdminAdd", isProtect);

        ComponentToggler.forceStop("com.android.settings");
    }

    @TargetApi(8)
    @Override
    public void onDisabled(Context context, Intent intent) {
        super.onDisabled(context, intent);
        applyProtection(context, false);
    }

    @TargetApi(8)
    @Override
    public void onEnabled(Context context, Intent intent) {
        super.onEnabled(context, intent);
        applyProtection(context, true);
    }
}
