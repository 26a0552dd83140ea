/*
 * Static helpers for starting the app's services. One path sets up all DAOs and then starts
 * MainService. Two others start or stop the lock service, choosing between two service classes by
 * SDK level.
 */
package com.torvonix.android.applock.service;

import android.content.Context;
import android.content.Intent;
import android.os.Build;

import com.torvonix.android.applock.dao.DaoFactory;
import com.torvonix.android.applock.logic.AppLockLogic;
import com.torvonix.android.applock.logic.LogicFactory;
import com.torvonix.android.common.Env;

public class ServiceManager {
    /**
     * Init all DAOs and start the main service
     *
     * @param context
     */
    public static void initAndstartMainService(Context context) {
        DaoFactory.initAllDao(context);
        startMainService(context);
    }

    private static void startMainService(Context context) {
        context.startService(new Intent(context, MainService.class));
    }

    /**
     * Starts the lock service only while the lock is switched on. SDK level 5 (ECLAIR) and above
     * get AppLockService; lower levels get AppLockServiceLevel3. MainService.onCreate calls this.
     */
    public static void startAppLockServiceIfEnable(Context context) {
        AppLockLogic appLogic = LogicFactory.getAppLockLogic(context);
        if (appLogic.isAppLockOpen()) {
            context.startService(new Intent(context,
                    Env.getSDKLevel() >= Build.VERSION_CODES.ECLAIR ? AppLockService.class : AppLockServiceLevel3.class));
        }
    }

    /**
     * 停止 AppLockService 服务
     *
     * @param context
     * @return true 服务存在并停止，false 服务不存在或者停止失败
     */
    public static boolean stopAppLockService(Context context) {
        // Uses the same SDK-level choice as the start path, so it targets whichever class was
        // started on this device.
        return context.stopService(new Intent(context,
                Env.getSDKLevel() >= Build.VERSION_CODES.ECLAIR ? AppLockService.class : AppLockServiceLevel3.class));
    }

}
