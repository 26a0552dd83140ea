/*
 * Checks that the device admin enable and disable broadcasts switch uninstall protection in the
 * config and lock or unlock Settings and the package installer. With protection on, the settings
 * screen must show its row checked, and the lock monitor must start the password screen when the
 * uninstaller is on top. Broadcasts go straight to the receiver by component, and the monitor runs
 * on the real clock, so the second test polls for its result.
 */
package com.torvonix.android.applock.receiver;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.app.Application;
import android.app.admin.DeviceAdminReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.preference.CheckBoxPreference;
import android.os.Looper;

import com.torvonix.android.applock.TestSupport;
import com.torvonix.android.applock.dao.DaoFactory;
import com.torvonix.android.applock.global.ConfigManager;
import com.torvonix.android.applock.logic.AppLockLogic;
import com.torvonix.android.applock.logic.LogicFactory;
import com.torvonix.android.applock.ui.AppLockSettingActivity;
import com.torvonix.android.applock.utils.PasswordUtils;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Collections;

/**
 * Job 15: device admin on turns uninstall protection on (Settings and the package installer get
 * locked), off turns it off.
 */
@RunWith(RobolectricTestRunner.class)
public class RequireDeviceAdminReceiverTest {
    private Application app;

    @Before
    public void setUp() {
        TestSupport.reset();
        app = RuntimeEnvironment.getApplication();
    }

    private void send(String action) {
        // Naming the receiver's component makes the broadcast explicit, so it reaches the receiver
        // whatever intent filter the manifest gives it.
        app.sendBroadcast(new Intent(action).setComponent(new ComponentName(app, RequireDeviceAdminReceiver.class)));
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void deviceAdminTogglesUninstallProtection() {
        send(DeviceAdminReceiver.ACTION_DEVICE_ADMIN_ENABLED);
        assertTrue(ConfigManager.getInstance(app).isUninstallProtect());
        assertTrue(DaoFactory.getAppLockDao(app).isAppLocked("com.android.settings"));
        assertTrue(DaoFactory.getAppLockDao(app).isAppLocked(AppLockLogic.PACKAGE_INSTALLER_NAME));

        send(DeviceAdminReceiver.ACTION_DEVICE_ADMIN_DISABLED);
        assertFalse(ConfigManager.getInstance(app).isUninstallProtect());
        // Cleared after the disable broadcast, so the checks below do not rely on what the DAO
        // held before it.
        DaoFactory.clearCache();
        assertFalse(DaoFactory.getAppLockDao(app).isAppLocked("com.android.settings"));
        assertFalse(DaoFactory.getAppLockDao(app).isAppLocked(AppLockLogic.PACKAGE_INSTALLER_NAME));
    }

    @Test
    public void withTheAdminOnTheUninstallerAsksForThePasswordAndTheSettingsRowIsChecked() throws Exception {
        send(DeviceAdminReceiver.ACTION_DEVICE_ADMIN_ENABLED);
        AppLockSettingActivity settings = Robolectric.setupActivity(AppLockSettingActivity.class);
        assertTrue(((CheckBoxPreference) settings.findPreference("applock_uninstall_protect")).isChecked());

        AppLockLogic logic = LogicFactory.getAppLockLogic(app);
        // A password is set and locking is switched on before the monitor starts.
        logic.setNumberPassword(1234);
        logic.setAppLockStat(true);
        // A fake running task with the installer's uninstall activity on top is what the monitor
        // finds when it asks ActivityManager.
        ActivityManager.RunningTaskInfo task = new ActivityManager.RunningTaskInfo();
        task.topActivity = new ComponentName(AppLockLogic.PACKAGE_INSTALLER_NAME,
                "com.android.packageinstaller.UninstallerActivity");
        shadowOf((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE))
                .setTasks(Collections.singletonList(task));
        // Drops activities started so far, such as by setup, so the loop below sees only what the
        // monitor starts.
        shadowOf(app).clearNextStartedActivities();
        logic.startMonitor();
        logic.startTimer();
        try {
            Intent lock = null;
            // Waits up to 30 times 100 ms, about 3 seconds, taking the first activity started in
            // that time.
            for (int i = 0; i < 30 && lock == null; i++) {
                Thread.sleep(100);
                lock = shadowOf(app).getNextStartedActivity();
            }
            assertNotNull(lock);
            // The started screen must name the installer as the package it guards, under
            // LOCKED_PACKAGENAME.
            assertEquals(AppLockLogic.PACKAGE_INSTALLER_NAME, lock.getStringExtra(PasswordUtils.LOCKED_PACKAGENAME));
        } finally {
            // Stops the monitor even when an assertion fails, so it does not keep running into
            // later tests.
            logic.stopMonitor();
        }
    }
}
