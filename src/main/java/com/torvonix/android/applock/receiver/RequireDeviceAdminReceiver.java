package com.torvonix.android.applock.receiver;

import android.annotation.TargetApi;
import android.app.admin.DeviceAdminReceiver;
import android.content.Context;
import android.content.Intent;

import com.torvonix.android.applock.core.ComponentToggler;
import com.torvonix.android.applock.dao.DaoFactory;
import com.torvonix.android.applock.dao.iface.IAppLockDao;
import com.torvonix.android.applock.global.ConfigManager;

@TargetApi(8)
public class RequireDeviceAdminReceiver extends DeviceAdminReceiver {

    private static void applyProtection(Context context, boolean isProtect) {
        final ConfigManager prefs = ConfigManager.getInstance(context);

        prefs.setUninstallProtect(isProtect);

        IAppLockDao dao = DaoFactory.getAppLockDao(context);
        ComponentToggler.toggle(dao, "com.android.settings", "com.android.settings.DeviceAdminAdd", isProtect);
        ComponentToggler.toggle(dao, "com.android.packageinstaller", "com.android.packageinstaller.UninstallerActivity", isProtect);

        ComponentToggler.forceStop(context, "com.android.settings");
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
