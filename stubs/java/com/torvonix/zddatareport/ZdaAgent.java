/*
 * Stand-in for the maker's data-report (analytics and crash upload) SDK, which no registry
 * serves. It keeps the members Uploader calls, logs each call and sends nothing anywhere.
 */
package com.torvonix.zddatareport;

import android.app.Activity;
import android.content.Context;
import android.util.Log;

import java.util.Map;

public final class ZdaAgent {
    private static final String TAG = "ZdaAgent";

    private ZdaAgent() {
    }

    public static void updateOnlineConfig(Context context, String configUrl) {
        Log.d(TAG, "updateOnlineConfig");
    }

    public static void init(Context context, String historyChannel, String channel, String uploadUrl, String errorUrl) {
        Log.d(TAG, "init " + historyChannel + " " + channel);
    }

    public static void onError(Context context, String errorUrl) {
        Log.d(TAG, "onError");
    }

    public static void onResume(Activity activity) {
        Log.d(TAG, "onResume " + activity.getClass().getName());
    }

    public static void onPause(Activity activity, String uploadUrl) {
        Log.d(TAG, "onPause " + activity.getClass().getName());
    }

    public static void dealLocalData(Context context, String uploadUrl, String errorUrl) {
        Log.d(TAG, "dealLocalData");
    }

    public static void onEvent(Context context, String id, Map<String, String> params, String uploadUrl, int count) {
        Log.d(TAG, "onEvent " + id + " " + params);
    }

    public static void onWidget(Context context, String id, Map<String, String> params, String uploadUrl, int count) {
        Log.d(TAG, "onWidget " + id + " " + params);
    }
}
