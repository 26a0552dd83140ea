package com.torvonix.android.applock.receiver;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.admin.DeviceAdminReceiver;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Looper;

import com.torvonix.android.applock.TestSupport;
import com.torvonix.android.applock.dao.DaoFactory;
import com.torvonix.android.applock.global.ConfigManager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Job 15: device admin on turns uninstall protection on (Settings gets locked), off turns it off. */
@RunWith(RobolectricTestRunner.class)
public class RequireDeviceAdminReceiverTest {
    private Application app;

    @Before
    public void setUp() {
        TestSupport.reset();
        app = RuntimeEnvironment.getApplication();
    }

    private void send(String action) {
        app.sendBroadcast(new Intent(action).setComponent(new ComponentName(app, RequireDeviceAdminReceiver.class)));
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void deviceAdminTogglesUninstallProtection() {
        send(DeviceAdminReceiver.ACTION_DEVICE_ADMIN_ENABLED);
        assertTrue(ConfigManager.getInstance(app).isUninstallProtect());
        assertTrue(DaoFactory.getAppLockDao(app).isAppLocked("com.android.settings"));

        send(DeviceAdminReceiver.ACTION_DEVICE_ADMIN_DISABLED);
        assertFalse(ConfigManager.getInstance(app).isUninstallProtect());
        DaoFactory.clearCache();
        assertFalse(DaoFactory.getAppLockDao(app).isAppLocked("com.android.settings"));
    }
}
