package com.torvonix.android.applock;

public final class BuildConfig {
    public final static boolean DEBUG = false;
}
