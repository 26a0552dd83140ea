package com.torvonix.android.common;

import android.os.Build;

/**
 * The API level of the running platform.
 */
public class AndroidVersion {

    public static int getSdkInt() {
        return Build.VERSION.SDK_INT;
    }
}
