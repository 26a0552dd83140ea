/*
 * Calls the package receiver directly and checks its results. A fresh install starts
 * DialogActivity showing the app's name, and its buttons lock the app, or also disguise it when
 * disguise is enabled. An update starts nothing, while a removal unlocks the app and broadcasts a
 * list refresh. The main screen is kept open around the first install so its Locked tab count can
 * be seen to rise.
 */
package com.torvonix.android.applock.receiver;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Application;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.widget.TextView;

import com.torvonix.android.applock.R;
import com.torvonix.android.applock.TestSupport;
import com.torvonix.android.applock.dao.DaoFactory;
import com.torvonix.android.applock.dao.iface.IAppLockDao;
import com.torvonix.android.applock.global.ConfigManager;
import com.torvonix.android.applock.model.LockInfo;
import com.torvonix.android.applock.ui.AppLockActivity;
import com.torvonix.android.applock.ui.AppLockActivityTest;
import com.torvonix.android.applock.ui.DialogActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

/** Job 14: a new app offers a lock (and disguise) dialog; a removed app is unlocked; the main list refreshes. */
@RunWith(RobolectricTestRunner.class)
public class AppInstalledOrUninstalledReceiverTest {
    private Application app;
    private IAppLockDao dao;

    @Before
    public void setUp() {
        TestSupport.reset();
        app = RuntimeEnvironment.getApplication();
        dao = DaoFactory.getAppLockDao(app);
        // Config is written through the singleton built after the reset, so every test starts from
        // the same settings.
        ConfigManager.getInstance(app).setChangelogVersion();
        ConfigManager.getInstance(app).setApplockSetting(true);
    }

    /**
     * The system's part: Robolectric registers the manifest receiver without its "package" data
     * scheme, so a package broadcast would match nothing; it is delivered here as the system does.
     */
    private void deliver(String action, String pkg, boolean replacing) {
        // The data URI carries the package as "package:" plus its name, and EXTRA_REPLACING tells
        // an update (true) from a new install (false).
        Intent intent = new Intent(action, Uri.parse("package:" + pkg)).putExtra(Intent.EXTRA_REPLACING, replacing);
        new AppInstalledOrUninstalledReceiver().onReceive(app, intent);
        // Runs whatever the receiver posted to the main looper before the test looks at its
        // results.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Sends PACKAGE_ADDED, opens the dialog it starts and presses the given button. */
    private DialogActivity installAndPress(String pkg, int button) {
        AppLockActivityTest.install(app, pkg, "Game " + pkg);
        deliver(Intent.ACTION_PACKAGE_ADDED, pkg, false);
        // The receiver must have started DialogActivity; getNextStartedActivity also removes that
        // intent, so the next call sees only later starts.
        Intent started = shadowOf(app).getNextStartedActivity();
        assertEquals(DialogActivity.class.getName(), started.getComponent().getClassName());
        DialogActivity dialogActivity = Robolectric.buildActivity(DialogActivity.class, started).setup().get();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Game " + pkg, ((TextView) dialog.findViewById(R.id.new_install_app_name)).getText().toString());
        // The click is followed by draining the main looper, so the button's work is done before
        // the DAO is read.
        dialog.getButton(button).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        return dialogActivity;
    }

    @Test
    public void aFreshInstallOffersTheLockAndTheLockedAppShowsInTheOpenList() throws Exception {
        ActivityController<AppLockActivity> main = Robolectric.buildActivity(AppLockActivity.class).setup();
        AppLockActivityTest.idle(1000);

        deliver(Intent.ACTION_PACKAGE_ADDED, "com.example.old", true); // an update: no dialog
        assertNull(shadowOf(app).getNextStartedActivity());

        main.pause(); // the dialog is in front of the main screen
        assertTrue(installAndPress("com.example.game", DialogInterface.BUTTON_POSITIVE).isFinishing());
        assertTrue(dao.isAppLocked("com.example.game"));
        assertFalse(dao.isDisguised("com.example.game"));
        main.resume();
        AppLockActivityTest.idle(1000);
        // The tab text counts locked apps, so it shows 1 once the game is locked and the screen
        // has resumed and idled.
        assertEquals("Locked (1)", ((TextView) main.get().findViewById(R.id.lockedTab)).getText().toString());

        ConfigManager.getInstance(app).setDisguiseEnable(true);
        installAndPress("com.example.chat", DialogInterface.BUTTON_POSITIVE); // lock and disguise
        installAndPress("com.example.maps", DialogInterface.BUTTON_NEUTRAL); // lock only
        // Cleared between the dialogs' writes and the checks below, so the reads do not rely on
        // anything this test's DAO held from before.
        DaoFactory.clearCache();
        assertTrue(dao.isAppLocked("com.example.chat") && dao.isDisguised("com.example.chat"));
        assertTrue(dao.isAppLocked("com.example.maps"));
        assertFalse(dao.isDisguised("com.example.maps"));
    }

    @Test
    public void removingALockedAppUnlocksIt() {
        LockInfo info = new LockInfo();
        info.getPackage().setPackageName("com.example.game");
        // The app is locked through the same DAO first, without ever being installed.
        dao.setLocked(info, true);

        deliver(Intent.ACTION_PACKAGE_REMOVED, "com.example.game", false);
        DaoFactory.clearCache();
        assertFalse(dao.isAppLocked("com.example.game"));
        // The receiver's first broadcast must be the list refresh action.
        assertEquals("action_refresh_applock_activity_list",
                shadowOf(app).getBroadcastIntents().get(0).getAction());
    }
}
