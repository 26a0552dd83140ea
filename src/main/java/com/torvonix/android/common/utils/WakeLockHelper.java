/*
 * Keeps one process-wide KeyguardLock, made from the application context and tagged with the
 * package name. Its disable and reenable calls hide and restore the keyguard.
 */
package com.torvonix.android.common.utils;

import android.app.KeyguardManager;
import android.content.Context;

/**
 * Turns the keyguard off while a screen needs it, and on again.
 */
public final class WakeLockHelper {
    private static WakeLockHelper sInstance;
    private final KeyguardManager.KeyguardLock mKeyguardLock;

    private WakeLockHelper(Context context) {
        KeyguardManager km = (KeyguardManager) context.getSystemService(Context.KEYGUARD_SERVICE);
        mKeyguardLock = km.newKeyguardLock(context.getPackageName());
    }

    public static synchronized WakeLockHelper getInstance(Context context) {
        if (sInstance == null) {
            sInstance = new WakeLockHelper(context.getApplicationContext());
        }
        return sInstance;
    }

    public void disableKeyguard() {
        // Pair with enableKeyguard, which reenables this same lock object.
        mKeyguardLock.disableKeyguard();
    }

    public void enableKeyguard() {
        mKeyguardLock.reenableKeyguard();
    }
}
