/*
 * Restricts an intent to one target package through Intent.setPackage.
 */
package com.torvonix.android.applock.utils;

import android.content.Intent;

public class IntentUtilsLevel4 {

    public static void setPackageName(Intent intent, String pkgName) {
        intent.setPackage(pkgName);
    }
}
