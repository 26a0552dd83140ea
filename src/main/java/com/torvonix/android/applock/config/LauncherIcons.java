/*
 * Lists the launcher components the app's icon can appear under, all in this one package. Changing
 * the order or removing an entry changes which component an already stored index points to.
 */
package com.torvonix.android.applock.config;

import android.content.ComponentName;

/**
 * The launcher entries the app's icon can be switched between; an index into this array is the
 * stored lock icon index.
 */
public class LauncherIcons {

    private static final String PACKAGE = "com.torvonix.android.applock";

    /**
     * Each entry names an activity of this package, so the whole set shares the package's
     * resources.
     */
    public static final ComponentName[] components = {
            new ComponentName(PACKAGE, PACKAGE + ".ui.guide.DefaultGuideActivity"),
            new ComponentName(PACKAGE, PACKAGE + ".ui.guide.GuideBrowserActivity"),
            new ComponentName(PACKAGE, PACKAGE + ".ui.guide.GuideDownloadActivity"),
            new ComponentName(PACKAGE, PACKAGE + ".ui.guide.GuideEqualizerActivity"),
            new ComponentName(PACKAGE, PACKAGE + ".ui.guide.GuideMapActivity"),
            new ComponentName(PACKAGE, PACKAGE + ".ui.guide.GuideSettingActivity"),
    };
}
