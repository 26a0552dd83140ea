/*
 * Tests MainService's update check without its timer and then the timer's lifetime. The first test
 * calls doUpdate directly while a StaticServer serves the server/update-newer resources as a
 * proxy, runs the DownloadService intent it starts on a built IntentService, and checks that a
 * single notification opens UpdateActivity and that today is stored as the last check date, which
 * stops a second check the same day. The second test finds the timer thread by comparing the live
 * threads before and after onCreate and checks that destroy ends it.
 */
package com.torvonix.android.applock.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;

import com.torvonix.android.applock.TestSupport;
import com.torvonix.android.applock.global.ConfigManager;
import com.torvonix.android.applock.server.StaticServer;
import com.torvonix.android.applock.ui.settings.UpdateActivity;
import com.torvonix.android.applock.ui.settings.UpdateActivityTest;
import com.torvonix.android.common.update.DownloadService;
import com.torvonix.android.common.utils.TimeUtils;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;

import java.io.File;
import java.util.HashSet;
import java.util.Set;

/** Job 9: MainService's own update check, once a day, ending in the notification that opens UpdateActivity. */
@RunWith(RobolectricTestRunner.class)
public class MainServiceUpdateTest {
    private Application app;

    @Before
    public void setUp() {
        TestSupport.reset();
        app = RuntimeEnvironment.getApplication();
    }

    @Test
    public void dailyCheckFindsANewerVersionAndNotifies() throws Exception {
        // The server's files come from the test resources next to UpdateActivityTest.
        File root = new File(UpdateActivityTest.class.getResource("server/update-newer").toURI());
        // built, not created: onCreate would start the real 4-hour timer; the test calls its task
        MainService service = Robolectric.buildService(MainService.class).get();
        // The download has to finish inside the block, while the server is still running;
        // try-with-resources closes it afterwards.
        try (StaticServer server = StaticServer.startAsProxy(root)) {
            service.doUpdate();
            Intent check = shadowOf(app).getNextStartedService();
            assertEquals(DownloadService.class.getName(), check.getComponent().getClassName());
            // handleIntent runs the IntentService's work on this thread, so the check is done when
            // it returns.
            Robolectric.buildIntentService(DownloadService.class, check).create().handleIntent();
            // Runs what the download posted to the main thread, the notification among it.
            shadowOf(Looper.getMainLooper()).idle();
        }

        NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        assertEquals(1, shadowOf(nm).getAllNotifications().size());
        Notification n = shadowOf(nm).getAllNotifications().get(0);
        Intent open = shadowOf(n.contentIntent).getSavedIntent();
        assertEquals(UpdateActivity.class.getName(), open.getComponent().getClassName());
        assertTrue(TimeUtils.isSameDay(ConfigManager.getInstance(app).getLastUpdateCheckDate(), TimeUtils.now()));

        // the same day, the timer's next ticks ask nothing
        service.doUpdate();
        // The stored check date is today, so this call starts no service.
        assertNull(shadowOf(app).getNextStartedService());
    }

    @Test
    public void theUpdateTimerEndsWithTheService() throws Exception {
        // Threads alive before onCreate, so the difference is what onCreate started.
        Set<Thread> before = Thread.getAllStackTraces().keySet();
        ServiceController<MainService> service = Robolectric.buildService(MainService.class).create();
        Set<Thread> timers = new HashSet<Thread>(Thread.getAllStackTraces().keySet());
        timers.removeAll(before);
        // Keeps only threads named like java.util.Timer's default "Timer-N", which must be exactly
        // one.
        timers.removeIf(t -> !t.getName().startsWith("Timer-"));
        assertEquals(1, timers.size());

        service.destroy();
        Thread timer = timers.iterator().next();
        // Waits up to 2 s for the timer thread to end after destroy.
        timer.join(2000);
        assertFalse(timer.isAlive());
    }
}
