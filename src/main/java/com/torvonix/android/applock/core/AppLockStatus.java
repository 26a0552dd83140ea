/*
 * Caches whether the app lock is open, for the home-screen widget. One process-wide instance reads
 * the state on first use, and refreshState re-reads it and reports whether it changed. updateViews
 * draws the cached state into the widget's RemoteViews. toggle acts on the lock logic directly and
 * leaves the cache alone, so refreshState must run after it before the widget can show the new
 * state.
 */
package com.torvonix.android.applock.core;

import android.content.Context;
import android.widget.RemoteViews;

import com.torvonix.android.applock.R;
import com.torvonix.android.applock.logic.AppLockLogic;
import com.torvonix.android.applock.logic.LogicFactory;

/**
 * The lock state as the widget shows it: read once, re-read on APPLOCK_CHANGED.
 */
public class AppLockStatus {

    private static AppLockStatus sInstance;

    private boolean mLockOpen;

    private AppLockStatus(Context context) {
        mLockOpen = LogicFactory.getAppLockLogic(context).isAppLockOpen();
    }

    public static AppLockStatus getInstance(Context context) {
        if (sInstance == null) {
            sInstance = new AppLockStatus(context);
        }
        return sInstance;
    }

    /**
     * Turning the lock on is immediate; turning it off asks for the password, and with no
     * password set the password-needed dialog opens.
     */
    public void toggle(Context context) {
        AppLockLogic logic = LogicFactory.getAppLockLogic(context);
        logic.setAppLockStatNeedVerify(!logic.isAppLockOpen());
    }

    /**
     * Returns true when the state differs from the one last read.
     */
    public boolean refreshState(Context context) {
        boolean open = LogicFactory.getAppLockLogic(context).isAppLockOpen();
        // For example, if false is cached and the logic now says true, changed is true and true is
        // cached; an immediate second call then returns false.
        boolean changed = open != mLockOpen;
        mLockOpen = open;
        return changed;
    }

    public void updateViews(RemoteViews views) {
        views.setImageViewResource(R.id.widget_icon,
                mLockOpen ? R.drawable.widget_applock_on : R.drawable.widget_applock_off);
    }
}
