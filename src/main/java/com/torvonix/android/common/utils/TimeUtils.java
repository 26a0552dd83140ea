/*
 * Time helpers in the device's default time zone: same-day comparison, end of day and pattern
 * formatting.
 */
package com.torvonix.android.common.utils;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

public final class TimeUtils {

    private TimeUtils() {
    }

    public static long now() {
        return System.currentTimeMillis();
    }

    /** Whether both times fall on the same local calendar day. */
    public static boolean isSameDay(long time1, long time2) {
        Calendar c1 = Calendar.getInstance();
        c1.setTimeInMillis(time1);
        Calendar c2 = Calendar.getInstance();
        c2.setTimeInMillis(time2);
        // Year and day of year together identify a calendar day, so the same day number in two
        // different years does not match.
        return c1.get(Calendar.YEAR) == c2.get(Calendar.YEAR)
                && c1.get(Calendar.DAY_OF_YEAR) == c2.get(Calendar.DAY_OF_YEAR);
    }

    /** The last millisecond of the local day that holds the time. */
    public static long getDayEndMills(long time) {
        Calendar c = Calendar.getInstance();
        c.setTimeInMillis(time);
        c.set(Calendar.HOUR_OF_DAY, 0);
        c.set(Calendar.MINUTE, 0);
        c.set(Calendar.SECOND, 0);
        c.set(Calendar.MILLISECOND, 0);
        // From 14:30, the fields become 00:00 of that day, adding one day gives the next midnight,
        // and subtracting 1 gives 23:59:59.999.
        c.add(Calendar.DAY_OF_MONTH, 1);
        return c.getTimeInMillis() - 1;
    }

    public static String getDateFormatStr(long time, String pattern) {
        // A new formatter is made on each call, so no SimpleDateFormat instance is shared between
        // threads; it uses the default locale.
        return new SimpleDateFormat(pattern).format(new Date(time));
    }
}
