/*
 * Turns uninstall protection on or off when this app's device-admin status changes. onEnabled and
 * onDisabled both call applyProtection, with true and false. That method saves the flag in
 * ConfigManager, passes it to ComponentToggler for two system screens through the lock DAO, and
 * then force-stops the settings package.
 */
package com.torvonix.android.applock.receiver;

import android.annotation.TargetApi;
import android.app.admin.DeviceAdminReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Build;

import com.torvonix.android.applock.core.ComponentToggler;
import com.torvonix.android.applock.dao.DaoFactory;
import com.torvonix.android.applock.dao.iface.IAppLockDao;
import com.torvonix.android.applock.global.ConfigManager;

@TargetApi(Build.VERSION_CODES.FROYO)
public class RequireDeviceAdminReceiver extends DeviceAdminReceiver {

    /**
     * Both callbacks share this method so the two paths stay in step. The preference is written
     * first, then both components are toggled with the same flag, and the force-stop runs last.
     */
    private static void applyProtection(Context context, boolean isProtect) {
        final ConfigManager prefs = ConfigManager.getInstance(context);

        prefs.setUninstallProtect(isProtect);

        IAppLockDao dao = DaoFactory.getAppLockDao(context);
        ComponentToggler.toggle(dao, "com.android.settings", "com.android.settings.DeviceAdminAdd", isProtect);
        ComponentToggler.toggle(dao, "com.android.packageinstaller", "com.android.packageinstaller.UninstallerActivity", isProtect);

        ComponentToggler.forceStop(context, "com.android.settings");
    }

    @TargetApi(Build.VERSION_CODES.FROYO)
    @Override
    public void onDisabled(Context context, Intent intent) {
        super.onDisabled(context, intent);
        // The superclass callback runs first; the protection is then lifted with false.
        applyProtection(context, false);
    }

    @TargetApi(Build.VERSION_CODES.FROYO)
    @Override
    public void onEnabled(Context context, Intent intent) {
        super.onEnabled(context, intent);
        // Mirrors onDisabled: the superclass runs first, then protection is applied with true.
        applyProtection(context, true);
    }
}
