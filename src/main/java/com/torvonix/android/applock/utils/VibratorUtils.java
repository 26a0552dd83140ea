package com.torvonix.android.applock.utils;

import android.content.Context;
import android.os.Vibrator;

/**
 * One-shot vibrations with fixed lengths. There is no pattern and no repeat.
 */
public class VibratorUtils {
    
    /**
     * Durations are in milliseconds, which is what Vibrator.vibrate(long) expects.
     */
    private final static long SHORT_VIBRATOR_MILLI = 30;
    private final static long LONG_VIBRATOR_MILLI = 100;
    
    /**
     * Vibrate the phone for a short time.
     * The duration is about {@value #SHORT_VIBRATOR_MILLI} millisecond
     * @param context
     */
    public static void shortViberate(Context context) {
        // Each call looks up the system vibrator again.
        Vibrator vibrator = (Vibrator) context.getSystemService(Context.VIBRATOR_SERVICE);
        vibrator.vibrate(SHORT_VIBRATOR_MILLI);
    }
    
    /**
     * Vibrate the phone for a long time.
     * The duration is about {@value #LONG_VIBRATOR_MILLI} millisecond
     * @param context
     */
    public static void longViberate(Context context) {
        Vibrator vibrator = (Vibrator) context.getSystemService(Context.VIBRATOR_SERVICE);
        vibrator.vibrate(LONG_VIBRATOR_MILLI);
    }
}
