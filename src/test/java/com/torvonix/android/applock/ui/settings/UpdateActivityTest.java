/*
 * Checks the update screen against a local static server that serves each case's files from a test
 * resource folder. The screen checks for an update as soon as it opens, and the check runs through
 * DownloadService. The result shows in the summary and title of the new-version preference. Each
 * test opens the screen with openAgainst, which starts the server, builds the activity, runs the
 * service that was started for the check and idles the main looper so its reports reach the
 * screen. openAgainst sets the server field that tearDown closes, so every test must call it
 * first.
 */
package com.torvonix.android.applock.ui.settings;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.IntentService;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.preference.Preference;

import com.torvonix.android.applock.R;
import com.torvonix.android.applock.TestSupport;
import com.torvonix.android.applock.server.StaticServer;
import com.torvonix.android.common.update.DownloadService;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.lang.reflect.Method;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

/** Job 9: UpdateActivity against the replacement update server (test data: server/update-* beside this class). */
@RunWith(RobolectricTestRunner.class)
public class UpdateActivityTest {
    private Application app;
    private StaticServer server;

    @Before
    public void setUp() {
        TestSupport.reset();
        app = RuntimeEnvironment.getApplication();
        // External storage must read as mounted, because the newer-version test expects the apk to
        // be written under the external storage directory.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
    }

    @After
    public void tearDown() {
        server.close();
    }

    /** Opens the screen, which checks at once, and serves the check from the given server root. */
    private UpdateActivity openAgainst(String root) throws Exception {
        // The root is resolved from this class's resources, so "update-newer" names the folder
        // server/update-newer beside the test class.
        server = StaticServer.startAsProxy(new File(getClass().getResource("server/" + root).toURI()));
        UpdateActivity activity = Robolectric.buildActivity(UpdateActivity.class).setup().get();
        // Idling first lets the work the activity queued while starting up run, so the service
        // intent is started before runDownloadService looks for it.
        shadowOf(Looper.getMainLooper()).idle();
        runDownloadService();
        return activity;
    }

    /**
     * The host's part: run the download service the logic started, on its own thread as the system
     * does, so the screen sees its reports one by one afterwards.
     */
    private void runDownloadServiceUnseen() throws Exception {
        // Takes the next service intent the application started; the assertion fails at once if
        // that was some other service.
        Intent intent = shadowOf(app).getNextStartedService();
        assertEquals(DownloadService.class.getName(), intent.getComponent().getClassName());
        DownloadService service = Robolectric.buildIntentService(DownloadService.class, intent).create().get();
        // onHandleIntent is protected, so it is reached by reflection. Calling it directly runs
        // the whole download synchronously on the test thread, while anything it posts to the main
        // looper waits there until the looper is idled.
        Method onHandleIntent = IntentService.class.getDeclaredMethod("onHandleIntent", Intent.class);
        onHandleIntent.setAccessible(true);
        onHandleIntent.invoke(service, intent);
    }

    private void runDownloadService() throws Exception {
        // Unlike the unseen variant, this one then idles the main looper, so all queued reports
        // reach the screen in one go and only the last one stays visible.
        runDownloadServiceUnseen();
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static Preference stat(UpdateActivity activity) {
        // The new-version preference is looked up by the key string the screen registers it under.
        return activity.findPreference(activity.getString(R.string.new_version_key));
    }

    @Test
    public void newerVersionIsDownloadedAndOpenedForInstall() throws Exception {
        UpdateActivity activity = openAgainst("update-newer");
        assertEquals(activity.getString(R.string.update_available_text, "2.0", "0K"),
                stat(activity).getSummary().toString());
        assertEquals("New version (tap to update)", stat(activity).getTitle().toString());

        // Calls the click listener directly with the preference itself; this is what starts the
        // download service a second time.
        stat(activity).getOnPreferenceClickListener().onPreferenceClick(stat(activity));
        runDownloadServiceUnseen();
        List<String> shown = new ArrayList<>();
        // Running one main-looper task at a time and reading the summary after each one records
        // every intermediate progress text. A single idle would leave only the final text, and the
        // downloading summary could never be seen.
        for (ShadowLooper main = shadowOf(Looper.getMainLooper()); !main.isIdle(); ) {
            main.runOneTask();
            shown.add(stat(activity).getSummary().toString());
        }
        assertTrue(shown.toString(), shown.contains("Downloading: 0K/0K"));

        // The apk is expected under download/ in external storage, named after the package, and it
        // must be byte-identical to the file the server holds.
        File apk = new File(Environment.getExternalStorageDirectory(), "download/" + app.getPackageName() + ".apk");
        File served = new File(getClass().getResource("server/update-newer/update.example/applock-2.0.apk").toURI());
        assertArrayEquals(Files.readAllBytes(served.toPath()), Files.readAllBytes(apk.toPath()));
        // The next activity the application started must carry the apk's file Uri as its data,
        // which is how the install step shows here.
        assertEquals(Uri.fromFile(apk), shadowOf(app).getNextStartedActivity().getData());
        assertEquals(activity.getString(R.string.click_to_install), stat(activity).getSummary().toString());
    }

    @Test
    public void equalVersionReportsNoUpdate() throws Exception {
        UpdateActivity activity = openAgainst("update-same");
        assertEquals(activity.getString(R.string.no_update_detail_text), stat(activity).getSummary().toString());
        assertEquals("New version (tap to check again)", stat(activity).getTitle().toString());
    }

    @Test
    public void brokenDescriptionReportsIniError() throws Exception {
        UpdateActivity activity = openAgainst("update-broken");
        // A malformed description file gives the ini error text rather than the no-update text.
        assertEquals(activity.getString(R.string.updateini_err_text), stat(activity).getSummary().toString());
    }
}
