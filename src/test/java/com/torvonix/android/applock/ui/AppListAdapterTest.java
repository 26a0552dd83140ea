/*
 * Checks AppListAdapter's rows: icons are loaded from the package manager off the main thread and
 * swapped into rows already shown, and the lock state chooses the state view's background. The
 * icon test builds two adapters, each with its own loader, and polls the main looper until both
 * rows show the installed app's icon; afterwards a new row gets the icon at once. Each adapter
 * gets onDestroy at the end, as it owns a loader.
 */
package com.torvonix.android.applock.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.os.Looper;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.torvonix.android.applock.R;
import com.torvonix.android.applock.TestSupport;
import com.torvonix.android.applock.global.ConfigManager;
import com.torvonix.android.applock.model.LockInfo;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class AppListAdapterTest {

    @Before
    public void setUp() {
        TestSupport.reset();
    }

    /**
     * Builds a fresh row for position 0, with no view to reuse, so each call shows what the
     * adapter has at that moment.
     */
    private static ImageView rowIcon(AppListAdapter adapter, Context context) {
        return (ImageView) adapter.getView(0, null, new FrameLayout(context)).findViewById(R.id.item_icon);
    }

    @Test
    public void rowsOfBothListsShowTheInstalledAppsIcon() throws InterruptedException {
        Context app = RuntimeEnvironment.getApplication();
        PackageInfo info = new PackageInfo();
        info.packageName = "com.example.mail";
        info.applicationInfo = new ApplicationInfo();
        info.applicationInfo.packageName = info.packageName;
        shadowOf(app.getPackageManager()).installPackage(info);
        Drawable icon = new ColorDrawable(Color.RED);
        // A distinct ColorDrawable, so identity checks tell the installed icon from the default
        // one.
        shadowOf(app.getPackageManager()).setUnbadgedApplicationIcon(info.packageName, icon);

        // as on the main screen: two lists, each adapter with its own loader
        AppListAdapter[] adapters = new AppListAdapter[2];
        ImageView[] icons = new ImageView[2];
        for (int i = 0; i < 2; i++) {
            // The two adapters differ only in the third argument, true for the second.
            adapters[i] = new AppListAdapter(app, ConfigManager.getInstance(app), i == 1);
            LockInfo lockInfo = new LockInfo();
            lockInfo.getPackage().setPackageName(info.packageName);
            List<LockInfo> list = new ArrayList<LockInfo>();
            list.add(lockInfo);
            adapters[i].setAppInfoList(list);
            icons[i] = rowIcon(adapters[i], app);
            assertNotSame(icon, icons[i].getDrawable()); // the default icon until loaded
        }

        // Up to 500 rounds of 10 ms, about 5 s, draining the main looper each time so the loaders'
        // results are applied to the rows.
        for (int wait = 0; wait < 500 && (icons[0].getDrawable() != icon || icons[1].getDrawable() != icon); wait++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        // assertSame: the very drawable set on the package manager, not just an equal one.
        assertSame(icon, icons[0].getDrawable());
        assertSame(icon, icons[1].getDrawable());
        // once loaded, a new row shows it at once
        assertSame(icon, rowIcon(adapters[0], app).getDrawable());

        for (AppListAdapter adapter : adapters) {
            adapter.onDestroy();
        }
    }

    @Test
    public void aLockedRowShowsTheLockedImageAndAnUnlockedRowTheOther() {
        Context app = RuntimeEnvironment.getApplication();
        AppListAdapter adapter = new AppListAdapter(app, ConfigManager.getInstance(app), false);
        List<LockInfo> list = new ArrayList<LockInfo>();
        // Two rows of the same package, the first locked and the second not.
        for (boolean locked : new boolean[] {true, false}) {
            LockInfo info = new LockInfo();
            info.getPackage().setPackageName("com.example.mail");
            info.setLock(locked);
            list.add(info);
        }
        adapter.setAppInfoList(list);
        assertEquals(color(app, R.drawable.app_islocked), stateColor(adapter, 0, app));
        assertEquals(color(app, R.drawable.app_unlock), stateColor(adapter, 1, app));
        adapter.onDestroy();
    }

    private static int color(Context context, int drawableId) {
        // Colors are compared instead of drawables, since getDrawable gives a new instance on each
        // call.
        return ((GradientDrawable) context.getDrawable(drawableId)).getColor().getDefaultColor();
    }

    private static int stateColor(AppListAdapter adapter, int position, Context context) {
        // The state view is item_check, and its background is the drawable the lock state chose.
        View state = adapter.getView(position, null, new FrameLayout(context)).findViewById(R.id.item_check);
        return ((GradientDrawable) state.getBackground()).getColor().getDefaultColor();
    }
}
