/*
 * Static starters for activities. Most calls go through start, which adds FLAG_ACTIVITY_NEW_TASK
 * whenever the context is not an Activity, because the platform refuses such a start without it.
 * callNewActivity always adds the flag. callActivityForResult never does, since it needs an
 * Activity anyway.
 */
package com.torvonix.android.common;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.widget.Toast;

/**
 * Starts activities; a context that is no Activity gets FLAG_ACTIVITY_NEW_TASK.
 */
public final class IntentUtils {

    private IntentUtils() {
    }

    public static void callActivity(Context context, Class<?> cls) {
        callActivity(context, cls, null);
    }

    public static void callActivity(Context context, Class<?> cls, Bundle extras) {
        Intent intent = new Intent(context, cls);
        if (extras != null) {
            intent.putExtras(extras);
        }
        start(context, intent);
    }

    /** Starts the activity in a new task. */
    public static void callNewActivity(Activity activity, Class<?> cls) {
        Intent intent = new Intent(activity, cls);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        activity.startActivity(intent);
    }

    public static void callActivityForResult(Activity activity, Class<?> cls, int requestCode) {
        activity.startActivityForResult(new Intent(activity, cls), requestCode);
    }

    /** Starts the intent only when something resolves it, else says so; true when started. */
    public static boolean callIfResoled(Context context, Intent intent) {
        if (!isIntentResoled(context, intent)) {
            Toast.makeText(context, R.string.activity_not_found_text, Toast.LENGTH_SHORT).show();
            return false;
        }
        start(context, intent);
        return true;
    }

    public static boolean isIntentResoled(Context context, Intent intent) {
        // resolveActivity returns null when no installed activity matches, and the check relies on
        // that.
        return intent.resolveActivity(context.getPackageManager()) != null;
    }

    /**
     * Once started, the intent opens the home screen; it carries no flags of its own.
     */
    public static Intent getHomeIntent() {
        Intent intent = new Intent(Intent.ACTION_MAIN);
        intent.addCategory(Intent.CATEGORY_HOME);
        return intent;
    }

    private static void start(Context context, Intent intent) {
        if (!(context instanceof Activity)) {
            // The flag is added to the caller's own intent object, so it remains set after the
            // call.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }
}
