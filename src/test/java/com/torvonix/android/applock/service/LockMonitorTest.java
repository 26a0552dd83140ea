/*
 * Runs the app-lock monitor end to end under Robolectric: setUp installs a launcher app and a home
 * app, marks the mail package locked and switches the lock on, and each test then sets the top
 * task through the shadow ActivityManager, starts the services through ServiceManager and runs the
 * started service intents by hand. The monitor polls on its own thread, so the tests wait in real
 * time (nextLockScreen, 1.5 s sleeps) and drain the main looper, where broadcasts and the keypad's
 * handoff are delivered. A lock screen is unlocked by building the started activity from its
 * intent and typing or drawing on it, with this app put on top first, as it would be while the
 * screen shows. tearDown stops the monitor so its polling does not run into the next test.
 */
package com.torvonix.android.applock.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.app.AlarmManager;
import android.app.Application;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.os.Looper;
import android.widget.GridView;

import com.torvonix.android.applock.R;
import com.torvonix.android.applock.TestSupport;
import com.torvonix.android.applock.dao.DaoFactory;
import com.torvonix.android.applock.global.ConfigManager;
import com.torvonix.android.applock.logic.AppLockLogic;
import com.torvonix.android.applock.logic.LogicFactory;
import com.torvonix.android.applock.model.LockInfo;
import com.torvonix.android.applock.ui.ApplockPasswordNoHistoryActivity;
import com.torvonix.android.applock.ui.ApplockPatternNoHistoryActivity;
import com.torvonix.android.applock.ui.PasswordBaseActivity;
import com.torvonix.android.applock.utils.PasswordUtils;
import com.torvonix.android.common.widget.LockPatternView;
import com.torvonix.android.common.widget.LockPatternViewTest;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowPackageManager;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.Collections;

/** Job 3: MainService, AppLockService and AppLockLogic's monitor put the lock screens before a locked app. */
@RunWith(RobolectricTestRunner.class)
public class LockMonitorTest {
    /**
     * The package that setUp marks locked; putting it on top is what makes the monitor open a lock
     * screen.
     */
    static final String MAIL = "com.example.mail";
    private Application app;
    private AppLockLogic logic;
    /**
     * Set by runStartedServices on the first AppLockService intent and reused afterwards, so later
     * starts reach the same instance through startCommand, as with a running service; the restart
     * test needs it set before it calls destroy.
     */
    private ServiceController<AppLockService> lockService;

    @Before
    public void setUp() throws Exception {
        TestSupport.reset();
        app = RuntimeEnvironment.getApplication();
        installApp(app, MAIL, Intent.CATEGORY_LAUNCHER);
        // The home-category app lets the pattern test reach a home screen, which is what makes the
        // logic forget the apps it let through.
        installApp(app, "com.example.home", Intent.CATEGORY_HOME);
        LockInfo mail = new LockInfo();
        mail.getPackage().setPackageName(MAIL);
        DaoFactory.getAppLockDao(app).setLocked(mail, true);
        logic = LogicFactory.getAppLockLogic(app);
        logic.setAppLockStat(true);
        // Drops the service starts recorded so far, setUp's own calls included, so
        // runStartedServices handles only the starts made by each test.
        shadowOf(app).clearStartedServices();
    }

    @After
    public void tearDown() {
        // Without this the monitor's polling would go on across tests and open lock screens in the
        // next one.
        logic.stopMonitor();
    }

    /** The host's part: an installed app with one activity answering MAIN and the category. */
    public static void installApp(Context context, String pkg, String category) throws Exception {
        ShadowPackageManager pm = shadowOf(context.getPackageManager());
        PackageInfo info = new PackageInfo();
        info.packageName = pkg;
        info.applicationInfo = new ApplicationInfo();
        info.applicationInfo.packageName = pkg;
        pm.installPackage(info);
        // The activity is named pkg + ".Main", the same component onTop puts at the top of the
        // task.
        ComponentName main = new ComponentName(pkg, pkg + ".Main");
        pm.addActivityIfNotPresent(main);
        IntentFilter filter = new IntentFilter(Intent.ACTION_MAIN);
        filter.addCategory(category);
        // DEFAULT goes alongside the given category because queries that match default activities
        // only skip filters without CATEGORY_DEFAULT.
        filter.addCategory(Intent.CATEGORY_DEFAULT);
        pm.addIntentFilterForActivity(main, filter);
    }

    /** The host's part: the app now on top. */
    private void onTop(String pkg) {
        ActivityManager.RunningTaskInfo task = new ActivityManager.RunningTaskInfo();
        task.topActivity = new ComponentName(pkg, pkg + ".Main");
        ActivityManager am = (ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE);
        // A single task, so whatever reads the running tasks sees this package as the one on top.
        shadowOf(am).setTasks(Collections.singletonList(task));
    }

    /** The host's part: runs the services the program started. */
    private void runStartedServices() {
        // Keeps taking intents until the queue is empty, so a service started while handling
        // another (MainService starting AppLockService) is handled in the same call; intents for
        // other classes are dropped.
        for (Intent i; (i = shadowOf(app).getNextStartedService()) != null; ) {
            String cls = i.getComponent().getClassName();
            if (cls.equals(MainService.class.getName())) {
                // MainService is only created, never given a start command.
                Robolectric.buildService(MainService.class, i).create();
            } else if (cls.equals(AppLockService.class.getName())) {
                if (lockService == null) {
                    lockService = Robolectric.buildService(AppLockService.class, i).create();
                }
                // Every AppLockService start is delivered with flags 0 and start id 1.
                lockService.startCommand(0, 1);
            }
        }
    }

    /** The lock screen the monitor opens (it checks every second), or null within 3 s. */
    private Intent nextLockScreen() throws InterruptedException {
        // 30 rounds of 100 ms give the monitor about three of its one-second checks; the first
        // started activity of any kind is returned.
        for (int i = 0; i < 30; i++) {
            Intent next = shadowOf(app).getNextStartedActivity();
            if (next != null) {
                return next;
            }
            Thread.sleep(100);
        }
        return null;
    }

    /** Types digits on the number screen's keypad; the fourth is handed over by a short thread. */
    public static void enter(PasswordBaseActivity screen, int... digits) throws InterruptedException {
        GridView pad = screen.findViewById(R.id.password);
        for (int d : digits) {
            // Keypad positions: digits 1 to 9 sit at 0 to 8 and digit 0 at 10, so 1, 2, 3, 4
            // clicks positions 0, 1, 2, 3.
            pad.getAdapter().getView(d == 0 ? 10 : d - 1, null, pad).performClick();
        }
        // About 400 ms of 20 ms sleeps, each followed by draining the main looper, so the result
        // the thread posts back is run before the caller checks the screen.
        for (int i = 0; i < 20; i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    @Test
    public void numberLockScreenLetsTheRightCodeThroughUntilTheScreenGoesOff() throws Exception {
        // A number password means the monitor opens the number lock screen.
        logic.setNumberPassword(1234);
        onTop(MAIL);
        ServiceManager.initAndstartMainService(app);
        runStartedServices();

        Intent lock = nextLockScreen();
        assertEquals(ApplockPasswordNoHistoryActivity.class.getName(), lock.getComponent().getClassName());
        assertEquals(MAIL, lock.getStringExtra(PasswordUtils.LOCKED_PACKAGENAME));
        // This app is on top while the lock screen is shown, as it would be on a device.
        onTop(app.getPackageName());
        ApplockPasswordNoHistoryActivity screen =
                Robolectric.buildActivity(ApplockPasswordNoHistoryActivity.class, lock).setup().get();
        // A wrong code shows the input_fail toast and leaves the screen open; the right one
        // finishes it.
        enter(screen, 1, 1, 1, 1);
        assertEquals(app.getString(R.string.input_fail), ShadowToast.getTextOfLatestToast());
        assertFalse(screen.isFinishing());
        enter(screen, 1, 2, 3, 4);
        assertTrue(screen.isFinishing());

        onTop(MAIL);
        // Drains the lock screens opened before the unlock, so the check below sees only what
        // comes after it.
        while (shadowOf(app).getNextStartedActivity() != null) {
            // prompts from before the unlock
        }
        // 1.5 s covers at least one one-second check with mail on top, and that check must open
        // nothing.
        Thread.sleep(1500);
        assertNull(shadowOf(app).getNextStartedActivity());

        // Turning the screen off forgets the unlock, so the next check prompts for mail again.
        app.sendBroadcast(new Intent(Intent.ACTION_SCREEN_OFF));
        shadowOf(Looper.getMainLooper()).idle();
        lock = nextLockScreen();
        assertEquals(MAIL, lock.getStringExtra(PasswordUtils.LOCKED_PACKAGENAME));
        app.sendBroadcast(new Intent(Intent.ACTION_SCREEN_ON));
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void patternLockScreenLetsTheRightPatternThroughUntilHome() throws Exception {
        // The stored pattern is cells 0, 1, 2 and 5, the ones drawn second below.
        logic.setPatternPassword("0125");
        onTop(MAIL);
        // Starts only AppLockService, without MainService.
        ServiceManager.startAppLockServiceIfEnable(app);
        runStartedServices();

        Intent lock = nextLockScreen();
        assertEquals(ApplockPatternNoHistoryActivity.class.getName(), lock.getComponent().getClassName());
        onTop(app.getPackageName());
        ApplockPatternNoHistoryActivity screen =
                Robolectric.buildActivity(ApplockPatternNoHistoryActivity.class, lock).setup().get();
        LockPatternView view = screen.findViewById(R.id.password);
        // The view is laid out at 300 by 300 so its cells have positions the drawn touches can
        // hit.
        view.layout(0, 0, 300, 300);
        LockPatternViewTest.draw(view, 0, 3, 6, 7);
        assertEquals(app.getString(R.string.input_fail), ShadowToast.getTextOfLatestToast());
        assertFalse(screen.isFinishing());
        LockPatternViewTest.draw(view, 0, 1, 2, 5);
        assertTrue(screen.isFinishing());

        onTop(MAIL);
        while (shadowOf(app).getNextStartedActivity() != null) {
            // prompts from before the unlock
        }
        Thread.sleep(1500);
        assertNull(shadowOf(app).getNextStartedActivity());
        // After the unlock, mail is in the logic's string of apps let through.
        assertTrue(logic.getRunningAppString().contains(MAIL));
        // reaching the home screen forgets the apps let through
        onTop("com.example.home");
        // One check with the home app on top is enough to clear that string.
        Thread.sleep(1500);
        assertFalse(logic.getRunningAppString().contains(MAIL));
    }

    @Test
    public void killedLockServiceIsRestartedAndTheDailyAlarmReports() throws Exception {
        // This app on top, so no lock screen gets in the way.
        onTop(app.getPackageName());
        ServiceManager.initAndstartMainService(app);
        runStartedServices();
        // Destroying the lock service must start it again, which shows as a new AppLockService
        // start.
        lockService.destroy();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(AppLockService.class.getName(),
                shadowOf(app).getNextStartedService().getComponent().getClassName());

        AlarmManager alarms = (AlarmManager) app.getSystemService(Context.ALARM_SERVICE);
        // Cleared so only what the alarm logs is searched.
        ShadowLog.clear();
        // Fires the first scheduled alarm's PendingIntent, the daily report.
        shadowOf(alarms).getNextScheduledAlarm().operation.send();
        shadowOf(Looper.getMainLooper()).idle();
        // The expected tail "{param=value}" is built from resources; the value is the lock-open
        // one because setUp switched the lock on.
        String locked = "{" + app.getString(R.string.applock_flurry_param_locked) + "="
                + app.getString(R.string.applock_flurry_value_lock_open) + "}";
        boolean reported = false;
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("FlurryAgent")) {
            // Any one log line of that tag ending this way is enough.
            reported |= item.msg.endsWith(locked);
        }
        assertTrue(reported);
    }
    @Test
    public void withARelockIntervalTheScreenAsksAgainOnlyAfterThatLong() throws Exception {
        logic.setNumberPassword(1234);
        // Screen mode with a 30000 ms delay: the unlock holds while the screen is off for less
        // than 30 s.
        logic.setScreenModeEnable(true);
        ConfigManager.getInstance(app).setApplockScreenDelay(30000);
        onTop(MAIL);
        ServiceManager.initAndstartMainService(app);
        runStartedServices();
        Intent lock = nextLockScreen();
        onTop(app.getPackageName());
        PasswordBaseActivity screen = Robolectric.buildActivity(ApplockPasswordNoHistoryActivity.class, lock).setup().get();
        enter(screen, 1, 2, 3, 4);
        onTop(MAIL);
        while (shadowOf(app).getNextStartedActivity() != null) {
            // prompts from before the unlock
        }
        // 10 s off is under the 30 s delay, so no lock screen follows.
        screenOffFor(Duration.ofSeconds(10));
        Thread.sleep(1500);
        assertNull(shadowOf(app).getNextStartedActivity());
        // 45 s off is over it, so mail is asked for again.
        screenOffFor(Duration.ofSeconds(45));
        assertEquals(MAIL, nextLockScreen().getStringExtra(PasswordUtils.LOCKED_PACKAGENAME));
    }

    /** The screen goes off, then on and is unlocked after that long. */
    private void screenOffFor(Duration off) throws InterruptedException {
        app.sendBroadcast(new Intent(Intent.ACTION_SCREEN_OFF));
        // Advances the main looper's clock by the off time; the real 1.5 s sleep then lets the
        // monitor thread run at least one check while the screen is off.
        shadowOf(Looper.getMainLooper()).idleFor(off);
        Thread.sleep(1500);
        app.sendBroadcast(new Intent(Intent.ACTION_SCREEN_ON));
        // SCREEN_ON followed by USER_PRESENT is the screen coming on and being unlocked.
        app.sendBroadcast(new Intent(Intent.ACTION_USER_PRESENT));
        shadowOf(Looper.getMainLooper()).idle();
        // Runs any services the broadcasts started.
        runStartedServices();
    }
}
