/*
 * Wraps the Flurry analytics agent. The start and end calls bracket a session, and the logEvent
 * overloads turn string resource ids into an event name and at most one parameter pair before
 * sending.
 */
package com.torvonix.android.applock.utils;

import android.content.Context;

import com.flurry.android.FlurryAgent;

import java.util.HashMap;
import java.util.Map;

public class FlurryUtils {
    public static final String TAG = "FlurryLog";

    /**
     * Session continuation window: 2 × 60 × 1000 = 120000 ms, passed to setContinueSessionMillis.
     */
    private static final int SESSION_CONTINUE_MINS = 2;

    public static void flurryStart(Context context) {
        FlurryAgent.setContinueSessionMillis(SESSION_CONTINUE_MINS * 60 * 1000);
        FlurryAgent.setLogEnabled(true);
        FlurryAgent.onStartSession(context, "YOUR_FLURRY_API_KEY");
    }


    public static void flurryEnd(Context context) {
        FlurryAgent.onEndSession(context);
    }

    /**
     * @param eventId string resource id of the event name
     */
    public static void flurryLogEvent(Context context, int eventId) {
        String eventMsg = context.getString(eventId);
        flurryLog(eventMsg, "", "");
        FlurryAgent.logEvent(eventMsg);
    }


    /**
     * Sends a single parameter, keyed by the resolved parameter name and holding the given value.
     */
    public static void flurryLogEvent(Context context, int eventId, int paramMsgId, String paramValueMsg) {
        String eventMsg = context.getString(eventId);
        String paramMsg = context.getString(paramMsgId);
        Map<String, String> parameters = new HashMap<String, String>();
        parameters.put(paramMsg, paramValueMsg);
        FlurryAgent.logEvent(eventMsg, parameters);

        flurryLog(eventMsg, paramMsg, paramValueMsg);
    }

    /**
     * Resolves the parameter value from a string resource as well, then hands off to the
     * String-valued overload.
     */
    public static void flurryLogEvent(Context context, int eventId, int paramMsgId, int paramValueId) {
        flurryLogEvent(context, eventId, paramMsgId, context.getString(paramValueId));
    }

    private static void flurryLog(String eventMsg, String paramMsg, String paramValueMsg) {
    }
}
