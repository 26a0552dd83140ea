/*
 * Runs the main screen with two installed apps: the unlocked and locked lists are found by their
 * empty texts, rows are tapped through performItemClick, and the DAO and the tab labels with their
 * counts show the result. Loading runs in the background, so idle alternates real sleeps with
 * advancing the main looper before anything is checked. One test imports locks from a backup
 * database on external storage after the dialog is accepted, and one drives touch events on a
 * locked row to check that a cancelled slide puts it back and disguises nothing.
 */
package com.torvonix.android.applock.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Application;
import android.content.ComponentName;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Environment;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.torvonix.android.applock.R;
import com.torvonix.android.applock.TestSupport;
import com.torvonix.android.applock.dao.DaoFactory;
import com.torvonix.android.applock.dao.iface.IAppLockDao;
import com.torvonix.android.applock.global.ConfigManager;
import com.torvonix.android.applock.model.LockInfo;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import java.io.File;
import java.time.Duration;

/** Job 2: the main screen's two lists, a tap locking and unlocking, the import of locks. */
@RunWith(RobolectricTestRunner.class)
public class AppLockActivityTest {
    private static final String MAIL = "com.example.mail";
    private static final String NOTES = "com.example.notes";
    private Application app;
    private IAppLockDao dao;

    @Before
    public void setUp() {
        TestSupport.reset();
        app = RuntimeEnvironment.getApplication();
        dao = DaoFactory.getAppLockDao(app);
        ConfigManager.getInstance(app).setChangelogVersion(); // the changelog was seen
        install(app, MAIL, "Mail");
        install(app, NOTES, "Notes");
    }

    /** The host's part: an installed app with a launcher entry and an icon. */
    public static void install(Application app, String pkg, String label) {
        PackageInfo info = new PackageInfo();
        info.packageName = pkg;
        // Each app gets a version name, a label, a launcher entry and a 48 by 48 bitmap icon.
        info.versionName = "4.3.500";
        info.applicationInfo = new ApplicationInfo();
        info.applicationInfo.packageName = pkg;
        info.applicationInfo.nonLocalizedLabel = label;
        shadowOf(app.getPackageManager()).installPackage(info);
        ComponentName main = new ComponentName(pkg, pkg + ".Main");
        shadowOf(app.getPackageManager()).addActivityIfNotPresent(main);
        IntentFilter launcher = new IntentFilter(Intent.ACTION_MAIN);
        launcher.addCategory(Intent.CATEGORY_LAUNCHER);
        shadowOf(app.getPackageManager()).addIntentFilterForActivity(main, launcher);
        shadowOf(app.getPackageManager()).setUnbadgedApplicationIcon(pkg,
                new BitmapDrawable(app.getResources(), Bitmap.createBitmap(48, 48, Bitmap.Config.ARGB_8888)));
    }

    public static void idle(int millis) throws InterruptedException {
        // millis / 10 rounds, each a 10 ms sleep plus 100 ms of looper time, so idle(1000) is
        // about 1 s real and 10 s on the main looper.
        for (int i = 0; i < millis / 10; i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        }
    }

    private static String tab(AppLockActivity main, int id) {
        return ((TextView) main.findViewById(id)).getText().toString();
    }

    /** The list whose empty text is the given one (tab 0: unlocked, tab 1: locked). */
    private static ListView list(View root, String emptyText) {
        // Depth-first search; every ListView met must have a TextView as its empty view, or the
        // cast or the null empty view throws.
        if (root instanceof ListView && emptyText.equals(((TextView) ((ListView) root).getEmptyView()).getText().toString())) {
            return (ListView) root;
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                ListView found = list(((ViewGroup) root).getChildAt(i), emptyText);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** Taps the row of the package, as a finger on the list does. */
    private static void tap(ListView list, String pkg) {
        // Searches the adapter's positions, not the child views, and takes the row view by its
        // offset from the first visible position.
        for (int pos = 0; pos < list.getCount(); pos++) {
            if (pkg.equals(((LockInfo) list.getItemAtPosition(pos)).getPackage().getPackageName())) {
                View row = list.getChildAt(pos - list.getFirstVisiblePosition());
                list.performItemClick(row, pos, list.getItemIdAtPosition(pos));
                return;
            }
        }
        // A package with no row fails the test instead of passing silently.
        throw new AssertionError(pkg + " not listed");
    }

    @Test
    public void aTapLocksAnInstalledAppIntoTheLockedTabAndAnotherUnlocksIt() throws Exception {
        AppLockActivity main = Robolectric.buildActivity(AppLockActivity.class).setup().get();
        // Lets the lists load before they are read.
        idle(1000);
        ListView unlocked = list(main.getWindow().getDecorView(), app.getString(R.string.applock_unlocked_empty_text));
        ListView locked = list(main.getWindow().getDecorView(), app.getString(R.string.applock_locked_empty_text));
        // the app itself, Mail, Notes and the package installer as "system uninstall"
        assertEquals(4, unlocked.getCount());
        assertEquals(app.getString(R.string.applock_system_uninstall_text),
                ((LockInfo) unlocked.getItemAtPosition(0)).getPackage().getLabel());
        // The tab labels carry the count of each list, so they change with every lock and unlock.
        assertEquals("Unlocked (4)", tab(main, R.id.unlockedTab));
        assertEquals("Locked (0)", tab(main, R.id.lockedTab));

        // One tap on an unlocked row locks mail and moves it over: unlocked 4 to 3, locked 0 to 1.
        tap(unlocked, MAIL);
        idle(1000);
        assertTrue(dao.isAppLocked(MAIL));
        assertEquals(3, unlocked.getCount());
        assertEquals(1, locked.getCount());
        assertEquals("Unlocked (3)", tab(main, R.id.unlockedTab));
        assertEquals("Locked (1)", tab(main, R.id.lockedTab));

        // The locked tab is shown first so its list has laid-out rows to tap.
        main.findViewById(R.id.lockedTab).performClick();
        idle(500);
        tap(locked, MAIL);
        idle(1000);
        assertFalse(dao.isAppLocked(MAIL));
        assertEquals("Unlocked (4)", tab(main, R.id.unlockedTab));
        assertEquals("Locked (0)", tab(main, R.id.lockedTab));
    }

    @Test
    public void locksInTheToolboxBackupAreImported() throws Exception {
        // The backup is read from a table applock_list with one package_name column, holding
        // Notes.
        install(app, "com.torvonix.android.toolbox", "Toolbox");
        File backup = new File(Environment.getExternalStorageDirectory(), ".zdbox/backup/toolbox");
        backup.getParentFile().mkdirs();
        SQLiteDatabase db = SQLiteDatabase.openOrCreateDatabase(backup, null);
        db.execSQL("CREATE TABLE applock_list (package_name TEXT)");
        db.execSQL("INSERT INTO applock_list VALUES (?)", new Object[] {NOTES});
        db.close();

        AppLockActivity main = Robolectric.buildActivity(AppLockActivity.class).setup().get();
        AlertDialog ask = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(app.getString(R.string.grade_dialog_ask_for_get_zdbox_data_message),
                shadowOf(ask).getMessage().toString());
        // Accepting the dialog imports the backup, so Notes becomes locked and the locked tab
        // shows 1.
        ask.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle(1000);
        assertTrue(dao.isAppLocked(NOTES));
        assertEquals("Locked (1)", tab(main, R.id.lockedTab));
    }

    /** Job 5's disguise slide: a drag the system cancels leaves the locked row where it was. */
    @Test
    public void aCancelledSlideLetsTheLockedRowGoBack() throws Exception {
        // Disguise on and mail locked before the activity starts, so mail is the first row of the
        // locked list.
        ConfigManager.getInstance(app).setDisguiseEnable(true);
        LockInfo mail = new LockInfo();
        mail.getPackage().setPackageName(MAIL);
        dao.setLocked(mail, true);
        AppLockActivity main = Robolectric.buildActivity(AppLockActivity.class).setup().get();
        main.findViewById(R.id.lockedTab).performClick();
        idle(1000);
        ListView locked = list(main.getWindow().getDecorView(), app.getString(R.string.applock_locked_empty_text));
        View row = locked.getChildAt(0);
        int[] at = new int[2];
        row.getLocationOnScreen(at);
        // The touch starts 10 px inside the row's right edge, halfway down.
        float x = at[0] + row.getWidth() - 10;
        float y = at[1] + row.getHeight() / 2f;
        locked.onTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, x, y, 0));
        // A 30 px move left shifts the row's top layer by -30, within half a pixel.
        locked.onTouchEvent(MotionEvent.obtain(0, 10, MotionEvent.ACTION_MOVE, x - 30, y, 0));
        View top = row.findViewById(R.id.item_top_relativelayout);
        assertEquals(-30f, top.getTranslationX(), 0.5f);

        // A system cancel returns the top layer to 0 and must leave mail not disguised.
        locked.onTouchEvent(MotionEvent.obtain(0, 20, MotionEvent.ACTION_CANCEL, x - 30, y, 0));
        assertEquals(0f, top.getTranslationX(), 0.5f);
        idle(500);
        assertFalse(dao.isDisguised(MAIL));
    }
}
