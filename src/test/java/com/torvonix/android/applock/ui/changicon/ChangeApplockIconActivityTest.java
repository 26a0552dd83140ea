/*
 * Checks the launcher icon picker. It shows six icon choices with the current one ticked, and
 * picking another moves the tick, enables that icon's launcher component, disables the old one,
 * stores the new index, and finishes with OK and the previous index in the result. A home activity
 * is registered in the package manager before the picker starts, since the result extra is checked
 * with a home app installed.
 */
package com.torvonix.android.applock.ui.changicon;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.view.View;
import android.widget.GridView;
import android.widget.TextView;

import com.torvonix.android.applock.R;
import com.torvonix.android.applock.TestSupport;
import com.torvonix.android.applock.config.LauncherIcons;
import com.torvonix.android.applock.global.ConfigManager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Job 16: picking another launcher icon enables its launcher entry, disables the old one, stores the index. */
@RunWith(RobolectricTestRunner.class)
public class ChangeApplockIconActivityTest {
    /**
     * Set again in setUp after the reset.
     */
    private Application app;

    @Before
    public void setUp() {
        TestSupport.reset();
        app = RuntimeEnvironment.getApplication();
    }

    @Test
    public void pickingAnIconSwitchesTheLauncherEntry() {
        // Registers a package and an activity that answers MAIN with the HOME and DEFAULT
        // categories, so a query for the home screen finds this activity.
        ComponentName home = new ComponentName("com.example.launcher", "com.example.launcher.Home");
        PackageInfo info = new PackageInfo();
        info.packageName = home.getPackageName();
        shadowOf(app.getPackageManager()).installPackage(info);
        IntentFilter filter = new IntentFilter(Intent.ACTION_MAIN);
        filter.addCategory(Intent.CATEGORY_HOME);
        filter.addCategory(Intent.CATEGORY_DEFAULT);
        shadowOf(app.getPackageManager()).addActivityIfNotPresent(home);
        shadowOf(app.getPackageManager()).addIntentFilterForActivity(home, filter);

        ChangeApplockIconActivity activity = Robolectric.buildActivity(ChangeApplockIconActivity.class).setup().get();
        GridView grid = (GridView) activity.findViewById(R.id.icon_gridview);
        // After the reset, icon 0 is the current one, so only its tick shows at the start.
        assertEquals(6, grid.getCount());
        assertEquals(View.VISIBLE, grid.getChildAt(0).findViewById(R.id.tick_icon).getVisibility());
        assertEquals("Maps", ((TextView) grid.getChildAt(4).findViewById(R.id.title)).getText().toString());

        // The clicked view is passed with its position and id, as a real tap would give them.
        grid.performItemClick(grid.getChildAt(4), 4, 4);
        // The tick moves before the looper runs, so the grid updates synchronously on click.
        assertEquals(View.INVISIBLE, grid.getChildAt(0).findViewById(R.id.tick_icon).getVisibility());
        assertEquals(View.VISIBLE, grid.getChildAt(4).findViewById(R.id.tick_icon).getVisibility());
        // Idling runs the work posted after the click; the component, index and result checks
        // below depend on it.
        shadowOf(Looper.getMainLooper()).idle();

        PackageManager pm = app.getPackageManager();
        // Entries in LauncherIcons.components line up with grid positions: index 4 is enabled, and
        // the old index 0 is disabled.
        assertEquals(PackageManager.COMPONENT_ENABLED_STATE_ENABLED, pm.getComponentEnabledSetting(LauncherIcons.components[4]));
        assertEquals(PackageManager.COMPONENT_ENABLED_STATE_DISABLED, pm.getComponentEnabledSetting(LauncherIcons.components[0]));
        assertEquals(4, ConfigManager.getInstance(app).getLockIconIndex());
        assertTrue(activity.isFinishing());
        // The picker finishes itself with RESULT_OK once the switch is done.
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        // with the home app installed, the result names the previous icon
        assertEquals(0, shadowOf(activity).getResultIntent().getIntExtra("previous_selected_zdlock_icon_index", -1));
    }
}
