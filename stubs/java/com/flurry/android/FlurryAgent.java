/*
 * Stand-in for the Flurry analytics SDK (outside code no registry serves). It keeps the members
 * the program calls, logs each call and sends nothing anywhere.
 */
package com.flurry.android;

import android.content.Context;
import android.util.Log;

import java.util.Map;

public final class FlurryAgent {
    private static final String TAG = "FlurryAgent";
    private static boolean sLogEnabled;

    private FlurryAgent() {
    }

    public static void setContinueSessionMillis(long millis) {
        log("setContinueSessionMillis " + millis);
    }

    public static void setLogEnabled(boolean enabled) {
        sLogEnabled = enabled;
    }

    /**
     * apiKey is ignored here, whereas the Flurry SDK uses it to tie the session to the app.
     */
    public static void onStartSession(Context context, String apiKey) {
        log("onStartSession " + context.getClass().getName());
    }

    public static void onEndSession(Context context) {
        log("onEndSession " + context.getClass().getName());
    }

    public static void logEvent(String eventId) {
        log("logEvent " + eventId);
    }

    public static void logEvent(String eventId, Map<String, String> parameters) {
        log("logEvent " + eventId + " " + parameters);
    }

    private static void log(String message) {
        if (sLogEnabled) {
            Log.d(TAG, message);
        }
    }
}
