/*
 * Holds a calendar date and a time of day in two ints: one packs year, zero-based month and day,
 * the other holds milliseconds since midnight. Setters and converters for Date, Calendar, android
 * Time and epoch millis all go through reset or the field accessors. Comparison, equality, hashing
 * and parceling work directly on the two raw ints.
 */
package com.torvonix.android.common.utils;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.format.Time;

import java.util.Calendar;
import java.util.Date;

@SuppressWarnings("deprecation")
public class SimpleTime implements Cloneable, Comparable<SimpleTime>, Parcelable {
	public static final int MILLIS_PER_SECOND = 1000;
	public static final int MILLIS_PER_MINUTE = 60 * 1000;
	public static final int MILLIS_PER_HOUR = 60 * 60 * 1000;
	
	/**
	 * Bits 9 and up hold the year, bits 5-8 the month and bits 0-4 the day; for 2024, month 2, day
	 * 15 this is 2024<<9 | 2<<5 | 15 = 1036288 + 64 + 15 = 1036367.
	 */
	private int dateData;
	/**
	 * Milliseconds since midnight at whole-second resolution; 13:05:09 is 13*3600000 + 5*60000 +
	 * 9*1000 = 47109000.
	 */
	private int timeData;
	
	public SimpleTime() {
		this.dateData = 0;
		this.timeData = 0;
	}

	/**
	 * Reads the ints in the same order writeToParcel writes them.
	 */
	private SimpleTime(Parcel source) {
		this.dateData = source.readInt();
		this.timeData = source.readInt();
	}

	public SimpleTime(int year, int month, int dayOfMonth) {
		reset(year, month, dayOfMonth);
	}

	public SimpleTime(int year, int month, int dayOfMonth, int hour, int minute) {
		reset(year, month, dayOfMonth, hour, minute, 0);
	}

	public SimpleTime(int year, int month, int dayOfMonth,
			int hour, int minute, int second) {
		reset(year, month, dayOfMonth, hour, minute, second);
	}

	/**
	 * set only date, clear time data.
	 */
	public void reset(int year, int month, int dayOfMonth) {
		reset(year, month, dayOfMonth, true);
	}

	/**
	 * @param clearTime if true then clear time data.
	 */
	public void reset(int year, int month, int dayOfMonth, boolean clearTime) {
		// Expects month 0-11 and day 1-31, since the values are ORed in unmasked and anything
		// wider than 4 or 5 bits would overlap the neighbouring field.
		this.dateData = (year << 9) | (month << 5) | dayOfMonth;
		if (clearTime) {
			this.timeData = 0;
		}
	}

	/**
	 * set both date and time.
	 */
	public void reset(int year, int month, int dayOfMonth,
			int hour, int minute, int second) {
		this.dateData = (year << 9) | (month << 5) | dayOfMonth;
		this.timeData = MILLIS_PER_HOUR * hour
					  + MILLIS_PER_MINUTE * minute 
					  + MILLIS_PER_SECOND * second;
	}

	public int year() {
		return this.dateData >>> 9;
	}

	/**
	 * zero base month value.
	 * 0~11 for Jan ~ Dec.
	 */
	public int month() {
		// Masking with 0x1FF drops the year bits before the shift removes the day bits.
		return (this.dateData & 0x1FF) >>> 5;
	}

	public int day() {
		return this.dateData & 0x1F;
	}

	public int hour() {
		return this.timeData / MILLIS_PER_HOUR;
	}

	public int minute() {
		return (this.timeData % MILLIS_PER_HOUR) / MILLIS_PER_MINUTE;
	}

	public int second() {
		return (this.timeData % MILLIS_PER_MINUTE) / MILLIS_PER_SECOND;
	}

	public void setDate(Date date) {
		Calendar c = Calendar.getInstance();
		c.setTime(date);
		setCalendar(c);
	}

	public static SimpleTime fromDate(Date date) {
		SimpleTime st = new SimpleTime();
		st.setDate(date);
		return st;
	}

	public Date toDate() {
		Calendar c = toCalendar();
		return c.getTime();
	}

	public void setTime(Time time) {
		reset(time.year, time.month, time.monthDay,
				time.hour, time.minute, time.second);
	}

	public static SimpleTime fromTime(Time time) {
		SimpleTime st = new SimpleTime();
		st.setTime(time);
		return st;
	}

	public Time toTime() {
		Time time = new Time();
		// Time.set takes its fields from second up to year, the reverse of the accessor order, and
		// normalize then fills derived fields such as weekday.
		time.set(second(), minute(), hour(), day(), month(), year());
		time.normalize(true);
		return time;
	}

	/**
	 * Goes through android Time, so the millis are read in that Time's default time zone.
	 */
	public void setMillis(long millis) {
		Time time = new Time();
		time.set(millis);
		setTime(time);
	}

	public static SimpleTime fromMillis(long millis) {
		Time time = new Time();
		time.set(millis);
		return fromTime(time);
	}

	public long toMillis() {
		Time time = toTime();
		return time.toMillis(false); // do not ignore DST.
	}

	/**
	 * Calendar.MONTH is zero-based like month(), so no offset is applied, and any milliseconds are
	 * dropped.
	 */
	public void setCalendar(Calendar c) {
		reset(c.get(Calendar.YEAR),
				c.get(Calendar.MONTH),
				c.get(Calendar.DAY_OF_MONTH),
				c.get(Calendar.HOUR_OF_DAY),
				c.get(Calendar.MINUTE),
				c.get(Calendar.SECOND));
	}

	public static SimpleTime fromCalendar(Calendar c) {
		SimpleTime st = new SimpleTime();
		st.setCalendar(c);
		return st;
	}

	public Calendar toCalendar() {
		Calendar c = Calendar.getInstance();
		toCalendar(c);
		return c;
	}

	/**
	 * Fills an existing Calendar in place, leaving its time zone as it was.
	 */
	public void toCalendar(Calendar c) {
		c.set(Calendar.YEAR, year());
		c.set(Calendar.MONTH, month());
		c.set(Calendar.DAY_OF_MONTH, day());
		c.set(Calendar.HOUR_OF_DAY, hour());
		c.set(Calendar.MINUTE, minute());
		c.set(Calendar.SECOND, second());
		c.set(Calendar.MILLISECOND, 0); // reset millisecond.
	}

	// compare two time object.
	public static int compare(SimpleTime left, SimpleTime right) {
		// Dates are compared first, and times only break a tie on the same day.
		int result = compareDate(left, right);
		if (result == 0)
			result = compareTime(left, right);
		return result;
	}

	public static int compareDate(SimpleTime left, SimpleTime right) {
		  int l = left.dateData;
		  int r = right.dateData;
		  // Because the year sits above month above day, integer order matches calendar order when
		  // the fields are in range.
		  return l < r ? -1 : ((l == r) ? 0 : 1);
	}

	public static int compareTime(SimpleTime left, SimpleTime right) {
		  int l = left.timeData;
		  int r = right.timeData;
		  return l < r ? -1 : ((l == r) ? 0 : 1);
	}

	@Override
	public boolean equals(Object o) {
		if (this == o)
			return true;
		if (!(o instanceof SimpleTime))
			return false;
		SimpleTime st = (SimpleTime)o;
		return this.dateData == st.dateData && this.timeData == st.timeData;
	}

	@Override
	public int hashCode() {
		// Uses the same two ints as equals, so equal objects hash alike.
		return dateData * 37 + timeData;
	}

	@Override
	public SimpleTime clone() {
		// Copies the two ints into a new object rather than calling Object.clone.
		SimpleTime date = new SimpleTime();
		date.dateData = this.dateData;
		date.timeData = this.timeData;
		return date;
	}

	@Override
	public int compareTo(SimpleTime another) {
		return compare(this, another);
	}

	@Override
	public String toString() {
		// month() is zero-based, so one is added for display, and no field is zero-padded; for
		// example, 2024-3-15 13:5:9.
		return year() + "-" + (month() + 1) + "-" + day() + " "
				 + hour() + ":" + minute() + ":" + second();
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeInt(this.dateData);
		dest.writeInt(this.timeData);
	}

	/**
	 * Rebuilds instances through the private Parcel constructor.
	 */
	public static final Parcelable.Creator<SimpleTime> CREATOR
			= new Parcelable.Creator<SimpleTime>() {
		@Override
		public SimpleTime createFromParcel(Parcel source) {
			return new SimpleTime(source);
		}
	
		@Override
		public SimpleTime[] newArray(int size) {
			return new SimpleTime[size];
		}
	};
}
