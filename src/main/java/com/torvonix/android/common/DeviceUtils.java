/*
 * Static helper that returns the display metrics of the context's resources, such as screen size
 * and density.
 */
package com.torvonix.android.common;

import android.content.Context;
import android.util.DisplayMetrics;

public final class DeviceUtils {

    private DeviceUtils() {
    }

    public static DisplayMetrics getDisplayMetrics(Context context) {
        return context.getResources().getDisplayMetrics();
    }
}
