/*
 * Drives the lock settings screen through its ListView: picking the third relock interval stores
 * 30 s, the click count 2 and screen mode, and updates the row's summary; switching the lock off
 * clears the stored state and the logic and disables the interval row. The second test hands one
 * row's view on to another preference through getView's convertView and checks that the summary
 * line is shown or hidden for the new row, not kept from the old one.
 */
package com.torvonix.android.applock.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.preference.Preference;
import android.view.View;
import android.widget.ListView;

import com.torvonix.android.applock.R;
import com.torvonix.android.applock.view.preference.CustomListPreference;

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
        // Stored before the activity is built, so its rows are made from it.
        config.setApplockSetting(true);
        AppLockSettingActivity settings = Robolectric.setupActivity(AppLockSettingActivity.class);
        shadowOf(Looper.getMainLooper()).idle();
        ListView rows = settings.getListView();

        // Row 3 is the relock interval; its choice dialog is the latest alert dialog.
        rows.performItemClick(null, 3, 3);
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(2);
        assertEquals(30000, config.getApplockScreenDelay());
        assertEquals(2, config.getApplockIntervalClickNum());
        assertTrue(config.isApplockScreenMode());
        assertEquals("Screen off for 30 seconds", settings.findPreference("applock_screen_delay").getSummary());

        // Row 1 is the lock switch; idling runs what the click posts before the checks.
        rows.performItemClick(null, 1, 1);
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(config.isApplockEnable());
        assertFalse(config.getApplockState());
        assertFalse(LogicFactory.getAppLockLogic(settings).isAppLockOpen());
        assertFalse(settings.findPreference("applock_screen_delay").isEnabled());
    }

    /** The list hands a row's view on to another row of the same kind, or binds it again. */
    @Test
    public void aRowViewHandedOnShowsTheNewRowsSummary() {
        AppLockSettingActivity settings = Robolectric.setupActivity(AppLockSettingActivity.class);
        ListView rows = settings.getListView();
        // A row with no summary hides its summary line, and the view reused for a row with a
        // summary has to show it again.
        View row = settings.findPreference("applock_modify_password").getView(null, rows); // no summary
        assertEquals(View.GONE, row.findViewById(R.id.summary_text).getVisibility());
        row = settings.findPreference("applock_security_question").getView(row, rows);
        assertEquals(View.VISIBLE, row.findViewById(R.id.summary_text).getVisibility());
        // The same reuse from a switch row.
        row = settings.findPreference("applockSet").getView(null, rows); // a switch row, no summary
        row = settings.findPreference("applock_uninstall_protect").getView(row, rows);
        assertEquals(View.VISIBLE, row.findViewById(R.id.summary_text).getVisibility());

        Preference list = new CustomListPreference(settings);
        View listRow = list.getView(null, rows);
        // The summary is set after the row was built, so only binding the same view again can show
        // it.
        list.setSummary("Screen off");
        assertEquals(View.VISIBLE, list.getView(listRow, rows).findViewById(R.id.summary_text).getVisibility());
    }
}
