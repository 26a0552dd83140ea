/*
 * Runs the push service against a local server and checks where each message ends up. pushFrom
 * starts the server on a resource folder, starts push with three handlers, builds the service from
 * the intent push asked for, and polls until a notification is posted. The tests then read the
 * started activity and the notification's content intent, each carrying a PushInfo under
 * "push_info". Push state on storage is cleared before each test, and the service and server are
 * shut down after.
 */
package com.torvonix.android.applock.logic.push;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.os.Environment;
import android.os.Looper;
import android.widget.TextView;

import com.torvonix.android.applock.R;
import com.torvonix.android.applock.TestSupport;
import com.torvonix.android.applock.server.StaticServer;
import com.torvonix.android.applock.ui.push.NotifyPushDealActivity;
import com.torvonix.android.applock.ui.push.PushActivity;
import com.torvonix.android.common.FileUtils;
import com.torvonix.android.common.push.DialogInAppPushHandler;
import com.torvonix.android.common.push.IPushHandler;
import com.torvonix.android.common.push.NotificationPushHandler;
import com.torvonix.android.common.push.PushInfo;
import com.torvonix.android.common.push.PushLogicExImpl;
import com.torvonix.android.common.push.PushService;
import com.torvonix.android.common.push.ZDPush;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.File;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

/** Job 11: push messages from the replacement push server (test data: server/push* beside this class). */
@RunWith(RobolectricTestRunner.class)
public class PushTest {
    private Application app;
    private NotificationManager nm;
    private StaticServer server;
    private ServiceController<PushService> service;

    @Before
    public void setUp() {
        TestSupport.reset();
        app = RuntimeEnvironment.getApplication();
        nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        // Storage is reported mounted and the file at ZDPUSH_FILEPATH is removed, so ids recorded
        // on storage by one test never reach the next.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        FileUtils.delete(PushUtil.ZDPUSH_FILEPATH);
    }

    @After
    public void tearDown() {
        // Only pushFrom sets service and server, so the version test, which never calls it, has
        // nothing to close here.
        if (service != null) {
            service.destroy();
            server.close();
        }
    }

    /** Starts push with MainService's handlers, serves the list from root, and waits for its notification. */
    private Notification pushFrom(String root) throws Exception {
        server = StaticServer.startAsProxy(new File(getClass().getResource("server/" + root).toURI()));
        List<IPushHandler> handlers = Arrays.<IPushHandler>asList(
                new DialogInAppPushHandler(), new DialogPushHandlerEx(), new NotificationPushHandlerEx());
        // The map ends up in the request's query, which the first test checks as ?uuid=u1.
        ZDPush.startPushService(app, handlers, Collections.singletonMap("uuid", "u1"), 1);
        // Robolectric only records startService, so the recorded intent is used to build the
        // service and run its create and start command (flags 0, start id 1) by hand.
        service = Robolectric.buildService(PushService.class, shadowOf(app).getNextStartedService())
                .create().startCommand(0, 1);
        // Polls for up to 10 seconds, draining the main looper every 20 ms so that work posted
        // back to it is handled; it stops at the first notification of any id.
        long end = System.currentTimeMillis() + 10000;
        while (shadowOf(nm).size() == 0 && System.currentTimeMillis() < end) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        return shadowOf(nm).getNotification(NotificationPushHandler.NOTIFY_ID);
    }

    private static String title(Intent intent) {
        return ((PushInfo) intent.getSerializableExtra("push_info")).getTitle();
    }

    @Test
    public void messagesBecomeDialogAndNotification() throws Exception {
        Notification notification = pushFrom("push");
        // The first request the server saw must be the push list request with the uuid given in
        // pushFrom.
        assertTrue(server.requests().get(0).startsWith(PushLogicExImpl.PUSH_URL + "?uuid=u1"));

        Intent dialog = shadowOf(app).getNextStartedActivity();
        assertEquals(PushActivity.class.getName(), dialog.getComponent().getClassName());
        assertEquals("Calendar", title(dialog));
        Robolectric.buildActivity(PushActivity.class, dialog).setup();
        // The dialog's title view must show the message title, so PushActivity has read the
        // PushInfo it was sent.
        assertEquals("Calendar", ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.title)).getText());
        Intent tap = shadowOf(notification.contentIntent).getSavedIntent();
        assertEquals(NotifyPushDealActivity.class.getName(), tap.getComponent().getClassName());
        assertEquals("Toolbox", title(tap));
        // Tapping the notification opens NotifyPushDealActivity, which must have finished itself
        // by the end of setup.
        assertTrue(Robolectric.buildActivity(NotifyPushDealActivity.class, tap).setup().get().isFinishing());
    }

    @Test
    public void seenIdAndInstalledVersionAreDropped() throws Exception {
        // Marks message id 31 as already seen before push runs.
        PushUtil.writeIdIntoSD(31);
        PackageInfo game = new PackageInfo();
        game.packageName = "com.example.game";
        game.versionName = "1.3";
        game.applicationInfo = new ApplicationInfo();
        game.applicationInfo.packageName = game.packageName;
        // Registers com.example.game at version 1.3 as installed, so the package manager reports
        // it to push.
        shadowOf(app.getPackageManager()).installPackage(game);

        Notification notification = pushFrom("push-dropped");

        // No dialog may be started, and the notification that remains must carry the message
        // titled Last.
        assertNull(shadowOf(app).getNextStartedActivity());
        assertEquals("Last", title(shadowOf(notification.contentIntent).getSavedIntent()));
    }

    @Test
    public void compareVersivonComparesSingleAndSecondParts() {
        // A larger second part gives 1 (1.3 against 1.2), a larger single-part version gives 1 (3
        // against 2), and equal versions give 0.
        assertEquals(1, PushUtil.compareVersivon("1.3", "1.2"));
        assertEquals(1, PushUtil.compareVersivon("3", "2"));
        assertEquals(0, PushUtil.compareVersivon("1.2", "1.2"));
    }
}
