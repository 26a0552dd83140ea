/*
 * Gives this install a stable random id, generated on first request and kept in private
 * preferences, so later calls return the same value until app data is cleared. It also reads the
 * SIM subscriber id.
 */
package com.torvonix.android.common;

import android.content.Context;
import android.content.SharedPreferences;
import android.telephony.TelephonyManager;

import java.util.UUID;

/**
 * The device id of this install: made once, then kept in the preferences.
 */
public final class ZDWorkdsUUID {
    private static final String PREFS = "zdworks_uuid";
    private static final String KEY = "uuid";

    private ZDWorkdsUUID() {
    }

    /**
     * The method is synchronized, so two first calls cannot each generate and store a different
     * id.
     */
    public static synchronized String getUUIDNoNULL(Context context) {
        SharedPreferences prefs = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
        String uuid = prefs.getString(KEY, null);
        if (uuid == null) {
            uuid = UUID.randomUUID().toString();
            // commit writes synchronously, so the id is stored before it is returned.
            prefs.edit().putString(KEY, uuid).commit();
        }
        return uuid;
    }

    /** The subscriber id, null when there is none or it is not allowed. */
    public static String getIMSI(Context context) {
        try {
            TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            return tm == null ? null : tm.getSubscriberId();
        } catch (SecurityException e) {
            return null;
        }
    }
}
