/*
 * Wraps one instant (UTC epoch millis) together with a time zone, breaks it into calendar fields
 * read in that zone, and adds a day count based on local wall-clock time. The create, createJst
 * and createUtc factories either build the instant from fields set on a Calendar from
 * CalendarUtil, truncate an instant to a Calendar field, or pass it through, and all of them end
 * in the private constructor. Instances are immutable except for formatted strings that are cached
 * on first use. The diffDay and calcDay helpers compare instants by whole-day numbers.
 */
package jp.co.norvolin.dom.utils;

import java.util.Calendar;
import java.util.Locale;
import java.util.TimeZone;

import org.apache.commons.lang3.time.DateUtils;

/**
 * タイムゾーンを意識する(したい)時間クラス
 */
public class LocalTime {

    /**
     * Unit sizes in milliseconds; DAY_MILLIS (86,400,000) is the divisor that turns localized
     * millis into totalDays.
     */
    public static final long SECOND_MILLIS = 1000;
    public static final long MINUTE_MILLIS = SECOND_MILLIS * 60;
    public static final long HOUR_MILLIS = MINUTE_MILLIS * 60;
    public static final long DAY_MILLIS = HOUR_MILLIS * 24;

    public final TimeZone timeZone;
    public final int year; // 西暦
    public final int month; // 月（1始まり）
    public final int day; // 日
    public final int hour; // 時（0～）
    public final int minute;
    public final int second;
    public final int dayOfWeek; // 曜日 Calendar.SUNDAY, MONDAY, TUESDAY, WEDNESDAY, THURSDAY, FRIDAY, SATURDAY
    public final int totalDays; // localizedUtcTimeMillisの通算日数
    /**
     * The instant as given, which does not depend on any zone; every other field is derived from
     * it.
     */
    public final long utcTimeMillis;
    /**
     * utcTimeMillis shifted by the zone and DST offsets in force at that instant. It is not an
     * absolute instant and serves only for local day arithmetic.
     */
    public final long localizedUtcTimeMillis;

    /**
     * The overloads that take only year, month and day set the missing time parts to zero, so this
     * gives local midnight of that day in timeZone.
     */
    public static LocalTime create(int year, int month, int day,  TimeZone timeZone) {
        return create(year, month, day, 0, 0, 0, timeZone);
    }

    public static LocalTime create(int year, int month, int day, int hour, int minute, TimeZone timeZone) {
        return create(year, month, day, hour, minute, 0, timeZone);
    }

    public static LocalTime create(int year, int month, int day, int hour, int minute, int second, TimeZone timeZone) {
        Calendar cal = CalendarUtil.getCalendar(timeZone);
        // clear() drops the calendar's current time, including milliseconds, so the result is
        // exactly the given fields with zero milliseconds.
        cal.clear();
        // monthはCalendarの値(0始まり)のまま渡す
        cal.set(year, month, day, hour, minute, second);
        return create(cal.getTimeInMillis(), cal.getTimeZone());
    }

    public static LocalTime createJst(int year, int month, int day) {
        return createJst(year, month, day, 0, 0, 0);
    }

    public static LocalTime createJst(int year, int month, int day, int hour, int minute) {
        return createJst(year, month, day, hour, minute, 0);
    }

    public static LocalTime createJst(int year, int month, int day, int hour, int minute, int second) {
        Calendar cal = CalendarUtil.getJstCalendar();
        cal.clear();
        // monthはCalendarの値(0始まり)のまま渡す
        cal.set(year, month, day, hour, minute, second);
        return create(cal.getTimeInMillis(), cal.getTimeZone());
    }

    public static LocalTime createUtc(int year, int month, int day) {
        return createUtc(year, month, day, 0, 0, 0);
    }

    public static LocalTime createUtc(int year, int month, int day, int hour, int minute) {
        return createUtc(year, month, day, hour, minute, 0);
    }

    public static LocalTime createUtc(int year, int month, int day, int hour, int minute, int second) {
        Calendar cal = CalendarUtil.getUtcCalendar();
        cal.clear();
        // monthはCalendarの値(0始まり)のまま渡す
        cal.set(year, month, day, hour, minute, second);
        return create(cal.getTimeInMillis(), cal.getTimeZone());
    }

    /**
     * The OrNull variants return null for a null Long instead of unboxing it, which would throw
     * NullPointerException.
     */
    public static LocalTime createOrNull(Long utcMillis, TimeZone timeZone) {
        return (utcMillis == null) ? null : create(utcMillis, timeZone);
    }

    public static LocalTime createOrNull(Long utcMillis, int field, TimeZone timeZone) {
        return (utcMillis == null) ? null : create(utcMillis, field, timeZone);
    }

    public static LocalTime createJstOrNull(Long utcMillis) {
        return (utcMillis == null) ? null : LocalTime.create(utcMillis, CalendarUtil.JST);
    }

    public static LocalTime createJstOrNull(Long utcMillis, int field) {
        return (utcMillis == null) ? null : create(utcMillis, field, CalendarUtil.JST);
    }

    /**
     * Unlike the other OrNull variants, this one goes through createUtc, so the fields are read in
     * UTC.
     */
    public static LocalTime createUtcOrNull(Long utcMillis) {
        return (utcMillis == null) ? null : createUtc(utcMillis);
    }

    public static LocalTime create(long utcTimeMillis, TimeZone timeZone) {
        return new LocalTime(utcTimeMillis, timeZone);
    }

    /**
     * DateUtils.truncate zeroes every field below the given Calendar field, in timeZone. For
     * example, Calendar.DAY_OF_MONTH yields local midnight, and Calendar.HOUR_OF_DAY drops
     * minutes, seconds and milliseconds.
     */
    public static LocalTime create(long utcTimeMillis, int field, TimeZone timeZone) {
        Calendar cal = CalendarUtil.getCalendar(timeZone);
        cal.setTimeInMillis(utcTimeMillis);
        long fTime = DateUtils.truncate(cal, field).getTimeInMillis();
        return new LocalTime(fTime, timeZone);
    }

    public static LocalTime createJst(long utcTimeMillis) {
        return new LocalTime(utcTimeMillis, CalendarUtil.JST);
    }

    public static LocalTime createJst(long utcTimeMillis, int field) {
        return create(utcTimeMillis, field, CalendarUtil.JST);
    }

    /**
     * The calendar round trip leaves the instant unchanged, so the timeZone argument does not
     * affect the result; the fields are always read in UTC.
     */
    public static LocalTime createUtc(long utcTimeMillis, TimeZone timeZone) {
        Calendar cal = CalendarUtil.getCalendar(timeZone);
        cal.setTimeInMillis(utcTimeMillis);
        return new LocalTime(cal.getTimeInMillis(), CalendarUtil.UTC);
    }

    public static LocalTime createUtc(LocalTime localTime) {
        return createUtc(localTime.utcTimeMillis, CalendarUtil.UTC);
    }

    public static LocalTime createUtc(long utcTimeMillis) {
        return createUtc(utcTimeMillis, CalendarUtil.UTC);
    }

    /**
     * Reads every field through a Calendar in the given zone. Calendar.MONTH is 0-based, so one is
     * added to store a 1-based month.
     */
    private LocalTime(long utcTimeMillis, TimeZone timeZone) {
        Calendar cal = CalendarUtil.getCalendar(timeZone);
        cal.setTimeInMillis(utcTimeMillis);
        year = cal.get(Calendar.YEAR);
        month = cal.get(Calendar.MONTH) + 1;
        day = cal.get(Calendar.DAY_OF_MONTH);
        hour = cal.get(Calendar.HOUR_OF_DAY);
        minute = cal.get(Calendar.MINUTE);
        second = cal.get(Calendar.SECOND);
        dayOfWeek = cal.get(Calendar.DAY_OF_WEEK); // SUNDAY = 1
        // Both ZONE_OFFSET and DST_OFFSET are added, so during daylight saving the localized
        // millis and totalDays follow local wall-clock time.
        localizedUtcTimeMillis = utcTimeMillis + cal.get(Calendar.ZONE_OFFSET) + cal.get(Calendar.DST_OFFSET);
        // Integer division gives the day number in local time. With a +9 hour offset,
        // utcTimeMillis of 54,000,000 (15 h) gives localized 86,400,000 and totalDays 1, whereas
        // plain UTC would still be day 0. Division truncates toward zero, so slightly negative
        // localized times also map to day 0.
        totalDays = (int) ((localizedUtcTimeMillis) / DAY_MILLIS);
        this.utcTimeMillis = utcTimeMillis;
        this.timeZone = timeZone;
    }

    /**
     * Each formatted string is computed once, on the first request, and then cached. The strings
     * depend only on final fields, so a cached value never goes stale.
     */
    private String yyyymm;
    private String yyyymmdd;
    private String yyyymmddhhmm;
    /**
     * yyyyMM
     */
    public String toString_YYYYMM() {
        // Checks once without the lock and again inside it, so calls after the first skip
        // synchronization. Locale.US keeps the digits ASCII whatever the device locale is.
        if (yyyymm == null) {
            synchronized (this) {
                if (yyyymm == null) {
                    yyyymm = String.format(Locale.US, "%04d%02d", year, month);
                }
            }
        }
        return yyyymm;
    }

    /**
     * yyyyMMdd
     */
    public String toString_YYYYMMDD() {
        if (yyyymmdd == null) {
            synchronized (this) {
                if (yyyymmdd == null) {
                    yyyymmdd = String.format(Locale.US, "%04d%02d%02d", year, month, day);
                }
            }
        }
        return yyyymmdd;
    }

    /**
     * yyyyMMdd HH:mm
     */
    public String toString_YYYYMMDDHHMM() {
        if (yyyymmddhhmm == null) {
            synchronized (this) {
                if (yyyymmddhhmm == null) {
                    // Uses the stored 1-based month. Hour 5 and minute 7 appear as "05:07" after a
                    // space that follows the date part.
                    yyyymmddhhmm = String.format(Locale.US, "%04d%02d%02d %02d:%02d", year, month, day, hour, minute);
                }
            }
        }
        return yyyymmddhhmm;
    }

    /**
     * Reads the current JST date, then clears the calendar and sets only year, month and day,
     * which gives JST midnight today. The month comes from Calendar.MONTH and is passed back
     * unchanged, so it stays 0-based.
     */
    public static LocalTime getJstToday() {
        Calendar jst = CalendarUtil.getJstCalendar();
        int year = jst.get(Calendar.YEAR);
        int month = jst.get(Calendar.MONTH);
        int day = jst.get(Calendar.DAY_OF_MONTH);
        jst.clear();
        jst.set(year, month, day);
        return create(jst.getTimeInMillis(), jst.getTimeZone());
    }

    /**
     * Rebuilds midnight of the same local day in the instance's zone; month - 1 turns the stored
     * 1-based month back into Calendar's 0-based value.
     */
    public static LocalTime floorTime(LocalTime localTime) {
        Calendar cal = CalendarUtil.getCalendar(localTime.timeZone);
        cal.clear();
        cal.set(localTime.year, localTime.month - 1, localTime.day);
        return create(cal.getTimeInMillis(), localTime.timeZone);
    }

    /**
     * Returns from's day number minus localTime's; totalDays of 10 and 13 give 3. Both values are
     * local-day numbers, so instances in different zones compare by their own wall-clock days.
     */
    public static int diffDay(LocalTime localTime, LocalTime from) {
        return diffDay(localTime.totalDays, from.totalDays);
    }

    /**
     * Counts days on plain UTC millis with no zone offset, as the second day number minus the
     * first. The day boundary is therefore UTC midnight, unlike totalDays.
     */
    public static int calcDay(long utcTimeMillis1, long tutcTimeMillis2) {
        return ((int) (tutcTimeMillis2 / DAY_MILLIS)) - ((int) (utcTimeMillis1 / DAY_MILLIS));
    }

    /**
     * The sign is the reverse of the static diffDay: this instance's day minus the day of
     * utcTimeMillis read in the same zone, so a later argument gives a negative result.
     */
    public int diffDay(long utcTimeMillis) {
        return totalDays - create(utcTimeMillis, timeZone).totalDays;
    }

    public static int diffDay(int totalDays1, int totalDays2) {
        return totalDays2 - totalDays1;
    }
}
