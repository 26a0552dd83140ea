package com.torvonix.android.applock.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.widget.ListView;

import com.torvonix.android.applock.TestSupport;
import com.torvonix.android.applock.global.ConfigManager;
import com.torvonix.android.applock.logic.LogicFactory;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class AppLockSettingActivityTest {

    @Before
    public void setUp() {
        TestSupport.reset();
    }

    /** Rows by their order: 1 the lock switch, 3 the relock interval. */
    @Test
    public void relockIntervalAndLockSwitchRowsStoreTheirValues() {
        ConfigManager config = ConfigManager.getInstance(RuntimeEnvironment.getApplication());
        config.setApplockSetting(true);
        AppLockSettingActivity settings = Robolectric.setupActivity(AppLockSettingActivity.class);
        shadowOf(Looper.getMainLooper()).idle();
        ListView rows = settings.getListView();

        rows.performItemClick(null, 3, 3);
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(2);
        assertEquals(30000, config.getApplockScreenDelay());
        assertEquals(2, config.getApplockIntervalClickNum());
        assertTrue(config.isApplockScreenMode());
        assertEquals("Screen off for 30 seconds", settings.findPreference("applock_screen_delay").getSummary());

        rows.performItemClick(null, 1, 1);
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(config.isApplockEnable());
        assertFalse(config.getApplockState());
        assertFalse(LogicFactory.getAppLockLogic(settings).isAppLockOpen());
        assertFalse(settings.findPreference("applock_screen_delay").isEnabled());
    }
}
