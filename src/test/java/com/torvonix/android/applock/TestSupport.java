/*
 * Clears static singleton fields by reflection, so each test builds them again for its own
 * application. Each SINGLETONS row names a class followed by its static fields, and reset() walks
 * every row and sets each of those fields to null.
 */
package com.torvonix.android.applock;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;

/**
 * Robolectric keeps one class loader for many tests, so the program's singletons would carry one
 * test's application into the next. Each test calls reset() first.
 */
public final class TestSupport {
    private static final String[][] SINGLETONS = {
            {"com.torvonix.android.applock.dao.DaoFactory", "appNameDao", "appLockDao"},
            {"com.torvonix.android.applock.dao.SQLiteManager", "mDatabase", "mInstance"},
            {"com.torvonix.android.applock.global.ConfigManager", "mConfigManager"},
            {"com.torvonix.android.applock.ui.themestore.ThemeHelper", "mThemeHelper"},
            {"com.torvonix.android.applock.logic.LogicFactory", "appLockLogic", "recommendLogic", "notificationLogic"},
            {"com.torvonix.android.applock.utils.ui.TitleUtils", "mFlurryLogic"},
            {"com.torvonix.android.applock.core.AppLockStatus", "sInstance"},
            {"com.torvonix.android.common.update.UpdateLogic", "sInstance"},
            {"com.torvonix.android.common.push.PushLogicExImpl", "sInstance"},
    };

    private TestSupport() {
    }

    public static void reset() {
        for (String[] entry : SINGLETONS) {
            Class<?> cls;
            try {
                cls = Class.forName(entry[0]);
            } catch (ClassNotFoundException e) {
                continue; // not in the build yet
            }
            for (int i = 1; i < entry.length; i++) {
                try {
                    Field f = cls.getDeclaredField(entry[i]);
                    // A field that exists but is not static is left alone without error.
                    if (Modifier.isStatic(f.getModifiers())) {
                        f.setAccessible(true);
                        f.set(null, null);
                    }
                } catch (ReflectiveOperationException e) {
                    // A listed field that is missing or cannot be written fails at once with the
                    // name Class.field, so a renamed field is never silently left holding an
                    // earlier test's instance.
                    throw new IllegalStateException(entry[0] + "." + entry[i], e);
                }
            }
        }
    }
}
