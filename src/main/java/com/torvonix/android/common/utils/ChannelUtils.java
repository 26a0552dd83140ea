/*
 * Reads the build identifier straight from the context's package name, with no lookup or storage.
 */
package com.torvonix.android.common.utils;

import android.content.Context;

public final class ChannelUtils {

    private ChannelUtils() {
    }

    /** The sales id of this build: its package name. */
    public static String getSID(Context context) {
        return context.getPackageName();
    }
}
