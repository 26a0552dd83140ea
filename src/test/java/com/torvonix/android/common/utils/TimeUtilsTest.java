/*
 * Checks TimeUtils day arithmetic on times built in the default local time zone: isSameDay
 * compares whole calendar days, year included, and getDayEndMills gives the last millisecond of
 * the given day.
 */
package com.torvonix.android.common.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

import java.util.Calendar;

public class TimeUtilsTest {

    private static long at(int year, int month, int day, int hour, int minute) {
        Calendar c = Calendar.getInstance();
        // clear() drops the current time's seconds and milliseconds, so each built time is exact
        // to the minute.
        c.clear();
        c.set(year, month, day, hour, minute);
        return c.getTimeInMillis();
    }

    @Test
    public void sameDayIsTheLocalCalendarDay() {
        assertTrue(TimeUtils.isSameDay(at(2024, Calendar.MARCH, 5, 0, 0), at(2024, Calendar.MARCH, 5, 23, 59)));
        assertFalse(TimeUtils.isSameDay(at(2024, Calendar.MARCH, 5, 23, 59), at(2024, Calendar.MARCH, 6, 0, 0)));
        // the same day of another year is another day
        assertFalse(TimeUtils.isSameDay(at(2023, Calendar.MARCH, 5, 12, 0), at(2024, Calendar.MARCH, 5, 12, 0)));
    }

    @Test
    public void dayEndIsTheLastMillisecondOfThatDay() {
        long end = TimeUtils.getDayEndMills(at(2024, Calendar.DECEMBER, 31, 9, 30));
        // A day at the end of the year checks that the end rolls over correctly: one millisecond
        // before midnight at the start of the next year's first day.
        assertEquals(at(2025, Calendar.JANUARY, 1, 0, 0) - 1, end);
        assertTrue(TimeUtils.isSameDay(end, at(2024, Calendar.DECEMBER, 31, 0, 0)));
    }
}
