/*
 * Tests the lock widget through Robolectric's widget manager shadow. A widget is created from its
 * layout, the test clicks its icon, and the icon's drawable resource shows the lock state. Turning
 * the lock on needs no password, turning it off starts the password activity in disable mode, and
 * with no password set a click opens the dialog that asks for one. The last test reads the
 * manifest entry to check that the widget receiver is not exported.
 */
package com.torvonix.android.applock.ui.widget;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.appwidget.AppWidgetManager;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Looper;
import android.widget.ImageView;

import com.torvonix.android.applock.R;
import com.torvonix.android.applock.TestSupport;
import com.torvonix.android.applock.global.ConfigManager;
import com.torvonix.android.applock.ui.AppLockPasswordActivity;
import com.torvonix.android.applock.ui.PasswordSettingDialogActivity;
import com.torvonix.android.applock.utils.PasswordUtils;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAppWidgetManager;

/** Job 13: the widget toggles the lock, shows its state, and asks for a password when none is set. */
@RunWith(RobolectricTestRunner.class)
public class ApplockWidgetTest {
    private Application app;
    private ShadowAppWidgetManager widgets;
    private int id;

    @Before
    public void setUp() {
        TestSupport.reset();
        app = RuntimeEnvironment.getApplication();
        widgets = shadowOf(AppWidgetManager.getInstance(app));
        // createWidget creates the provider with the given layout and returns the widget id that
        // icon() reads by.
        id = widgets.createWidget(ApplockWidget.class, R.layout.widget_applock);
    }

    private ImageView icon() {
        // Looks the icon up in the view the shadow keeps for this id, so each call sees the latest
        // widget update.
        return (ImageView) widgets.getViewFor(id).findViewById(R.id.widget_icon);
    }

    private void click() {
        icon().performClick();
        // Idles so the broadcasts triggered by the click run and the widget is updated before the
        // test looks at it.
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void aClickTurnsTheLockOnAndTheWidgetShowsIt() {
        ConfigManager config = ConfigManager.getInstance(app);
        config.setApplockPassword(1234);
        // getCreatedFromResId tells which drawable resource the icon was built from; the widget
        // starts in the off state.
        assertEquals(R.drawable.widget_applock_off, shadowOf(icon().getDrawable()).getCreatedFromResId());

        click(); // turning on needs no password; APPLOCK_CHANGED refreshes the widget
        assertTrue(config.isApplockEnable());
        assertEquals(R.drawable.widget_applock_on, shadowOf(icon().getDrawable()).getCreatedFromResId());

        click(); // turning off asks for the password (mode 1)
        // The lock stays on after the second click: only the password check is started, and
        // turning off waits for it.
        assertTrue(config.isApplockEnable());
        Intent check = shadowOf(app).getNextStartedActivity();
        assertEquals(AppLockPasswordActivity.class.getName(), check.getComponent().getClassName());
        assertEquals(PasswordUtils.APPLOCK_INTENT_DISABLE_PASSWORD, check.getIntExtra(PasswordUtils.PASSWORD_INTENT, -1));
    }

    @Test
    public void withNoPasswordAClickOpensThePasswordNeededDialog() {
        click();
        assertFalse(ConfigManager.getInstance(app).isApplockEnable());
        assertEquals(PasswordSettingDialogActivity.class.getName(),
                shadowOf(app).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void onlyThisAppAndTheSystemReachTheWidgetsClick() throws Exception {
        // other apps could send the click action to an exported receiver and toggle the lock
        assertFalse(app.getPackageManager().getReceiverInfo(new ComponentName(app, ApplockWidget.class), 0).exported);
    }
}
