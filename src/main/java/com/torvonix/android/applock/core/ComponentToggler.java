/*
 * Writes a package's lock state to the DAO for the device-admin receiver, touching storage only
 * when the stored state differs. It can also kill the package's background processes.
 */
package com.torvonix.android.applock.core;

import android.app.ActivityManager;
import android.content.Context;

import com.torvonix.android.applock.dao.iface.IAppLockDao;
import com.torvonix.android.applock.model.LockInfo;

/**
 * Locks or unlocks a component for the device-admin receiver. This version locks whole packages,
 * so the class name is not used.
 */
public class ComponentToggler {

    public static void toggle(IAppLockDao dao, String packageName, String className, boolean lock) {
        // setLocked(true) inserts a row even when one exists, so only a change is written.
        if (dao.isAppLocked(packageName) != lock) {
            // Only the package name and the lock flag are filled in.
            LockInfo info = new LockInfo();
            info.getPackage().setPackageName(packageName);
            info.setLock(lock);
            dao.setLocked(info, lock);
        }
    }

    public static void forceStop(Context context, String packageName) {
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        // killBackgroundProcesses ends only background processes of the package; an app in the
        // foreground keeps running.
        am.killBackgroundProcesses(packageName);
    }
}
