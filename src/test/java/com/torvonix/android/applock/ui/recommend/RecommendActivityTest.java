/*
 * Exercises the recommend page's web view and the download path behind it. A download request,
 * from the page or from RecommendLogic, starts DownloadService, which fetches the file through a
 * local StaticServer acting as proxy, saves it, shows one notification and, on success, starts the
 * installer. A failed download's notification opens DownloadCtrlActivity, which offers network
 * settings when offline and a retry otherwise. Other tests check the query parameters appended to
 * followed store links and the eviction of the oldest files from the preview image cache. setUp
 * starts the server and tearDown closes it, so each test gets a fresh one.
 */
package com.torvonix.android.applock.ui.recommend;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.provider.Settings;
import android.webkit.WebView;

import com.torvonix.android.applock.R;
import com.torvonix.android.applock.TestSupport;
import com.torvonix.android.applock.logic.LogicFactory;
import com.torvonix.android.applock.logic.RecommendLogic;
import com.torvonix.android.applock.server.StaticServer;
import com.torvonix.android.applock.service.DownloadService;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.List;

/** Job 10: the recommend page's links and downloads, DownloadService and DownloadCtrlActivity. */
@RunWith(RobolectricTestRunner.class)
public class RecommendActivityTest {
    /**
     * The store page loaded into the web view; its host and the download host are both answered by
     * the proxy server.
     */
    private static final String STORE = "http://wap.newstore.example/applist/applist.html";
    private static final String APPS = "http://download.vendor.example/apps/";
    private Application app;
    private StaticServer server;

    @Before
    public void setUp() throws Exception {
        TestSupport.reset();
        app = RuntimeEnvironment.getApplication();
        // Storage is reported as mounted before any screen or service starts, since the downloads
        // and the image cache are written to external storage.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        // The download task runs on the test thread; the server answers from the files beside
        // this test.
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        // The server answers from the "server" resource folder beside this class, so a path
        // missing there, like the Missing.apk file, fails.
        server = StaticServer.startAsProxy(new File(getClass().getResource("server").toURI()));
    }

    @After
    public void tearDown() {
        // Closing the server here lets the next test start its own without clashing.
        server.close();
    }

    private WebView openPage() {
        // The page URL reaches the activity through the extra it reads on start.
        Intent intent = new Intent(app, RecommendActivity.class).putExtra("recommended_app_url", STORE);
        return Robolectric.buildActivity(RecommendActivity.class, intent).setup().get().findViewById(R.id.webView);
    }

    /** The host's part: runs the DownloadService the program started. */
    private void runDownloadService() {
        Intent started = shadowOf(app).getNextStartedService();
        assertEquals(DownloadService.class.getName(), started.getComponent().getClassName());
        // One start command with start id 1; the service then downloads on the test thread, given
        // the executor set in setUp.
        Robolectric.buildService(DownloadService.class, started).create().startCommand(0, 1);
        // Idling runs what the service posted back to the main thread, such as the notification
        // and the installer start.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Exactly one notification must remain, so a second leftover notice fails the test.
     */
    private Notification onlyNotification() {
        List<Notification> shown = shadowOf((NotificationManager) app.getSystemService(
                Context.NOTIFICATION_SERVICE)).getAllNotifications();
        assertEquals(1, shown.size());
        return shown.get(0);
    }

    @Test
    public void pageDownloadArrivesWithSuccessNotificationAndInstall() throws Exception {
        // Calls the page's download listener as the web view would, with 19 as the length of the
        // served file's contents.
        shadowOf(openPage()).getDownloadListener().onDownloadStart(APPS + "Notes.apk", "", "", "", 19);

        runDownloadService();
        Notification done = onlyNotification();
        // The ticker is the file name without ".apk", then the success string.
        assertEquals("Notes " + app.getString(R.string.download_success), done.tickerText.toString());
        File apk = new File(RecommendLogic.DOWNLOAD_DIR, "Notes.apk");
        // The saved file holds exactly the bytes the server sent.
        assertEquals("stand-in apk bytes\n", new String(Files.readAllBytes(apk.toPath())));
        // The installer is an ACTION_VIEW on the file's URI with the package-archive MIME type.
        Intent install = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, install.getAction());
        assertEquals(Uri.fromFile(apk), install.getData());
        assertEquals("application/vnd.android.package-archive", install.getType());
    }

    @Test
    public void failedDownloadNotifiesAndRetryStartsItAgain() {
        // Starts the download directly through RecommendLogic, without the page, for a file the
        // server does not have.
        LogicFactory.getRecommendLogic(app).downloadNow("Missing.apk", APPS + "Missing.apk");

        runDownloadService();
        Notification failed = onlyNotification();
        assertEquals("Missing " + app.getString(R.string.download_fail), failed.tickerText.toString());
        // The failure notification's content intent is what opens the control screen; it is reused
        // for both attempts below.
        Intent ctrl = shadowOf(failed.contentIntent).getSavedIntent();

        // Without a network the retry only offers the network settings.
        ConnectivityManager conn = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        // The current network is saved so it can be restored after the offline case.
        NetworkInfo network = conn.getActiveNetworkInfo();
        shadowOf(conn).setActiveNetworkInfo(null);
        DownloadCtrlActivity offline = Robolectric.buildActivity(DownloadCtrlActivity.class, ctrl).setup().get();
        AlertDialog noNetwork = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals("No network", shadowOf(noNetwork).getTitle().toString());
        assertEquals("Network settings", noNetwork.getButton(AlertDialog.BUTTON_POSITIVE).getText().toString());
        // With no network, the positive button opens the system settings, not a retry.
        noNetwork.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(Settings.ACTION_SETTINGS, shadowOf(offline).getNextStartedActivity().getAction());
        // The network is restored before the second control screen, so that screen offers the
        // retry instead.
        shadowOf(conn).setActiveNetworkInfo(network);

        Robolectric.buildActivity(DownloadCtrlActivity.class, ctrl).setup();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        runDownloadService();
        // Two requests for the missing file show that the retry fetched it again.
        assertEquals(2, server.requests().stream().filter(u -> u.endsWith("/apps/Missing.apk")).count());
    }

    @Test
    public void followedStoreLinkGetsTheUrlParameters() {
        WebView web = openPage();
        String link = "http://wap.newstore.example/appinfo/appinfo?id=7";

        // Returning true means the web view client loads the link itself, with the parameters
        // added.
        assertTrue(shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, link));
        String loaded = shadowOf(web).getLastLoadedUrl();
        // Parameters are joined with "&" after the link's own query: uuid first and version last,
        // with locale and channel in between.
        assertTrue(loaded, loaded.startsWith(link + "&uuid="));
        assertTrue(loaded, loaded.contains("&locale=") && loaded.contains("&channel="));
        assertTrue(loaded, loaded.endsWith("&version=1.0"));
    }

    @Test
    public void previewImageCacheDropsItsOldestFilesWhenFull() throws Exception {
        // The preview image cache lives under external storage.
        File cache = new File(Environment.getExternalStorageDirectory(), ".zdbox/imageCache");
        File[] old = {new File(cache, "a.jpg"), new File(cache, "b.jpg"), new File(cache, "c.jpg")};
        cache.mkdirs();
        // Writes three 1 MB files aged by modification time: a by 3 hours, b by 2 and c by 1, so a
        // is the oldest.
        for (int i = 0; i < old.length; i++) {
            Files.write(old[i].toPath(), new byte[1024 * 1024]);
            old[i].setLastModified(System.currentTimeMillis() - (3 - i) * 3600_000L);
        }
        WebView web = openPage();
        // The imgurls parameter names the image to fetch into the cache; the fetch makes room by
        // evicting old files.
        shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web,
                "http://wap.newstore.example/appinfo/appinfo?type=img&imgurls=img/shot1.png&location=0");

        File saved = new File(cache, "shot1.png");
        // The image is saved off the test thread, so this polls up to 100 times at 50 ms, about 5
        // seconds, until the file has content.
        for (int i = 0; i < 100 && saved.length() == 0; i++) {
            Thread.sleep(50);
        }
        // 3 MB is over the 2 MB limit: 0.4 * 3 + 1 = 2 files go, the oldest ones.
        assertTrue(saved.length() > 0);
        // a and b are the two oldest, so they are the ones removed and only c remains.
        assertEquals(Arrays.asList(false, false, true),
                Arrays.asList(old[0].exists(), old[1].exists(), old[2].exists()));
    }
}
