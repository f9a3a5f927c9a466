/*
 * Builds Japanese month, day and weekday labels and date strings on JST calendars from
 * CalendarUtil. getYearFromMonth maps a chosen month to this year or next year, so the month is
 * never in the past. getDayList uses that year with getWeekNumber and getLastDay to label every
 * day of the month, stepping a 0–6 weekday index instead of recomputing it each day. The other
 * helpers format or parse yyyyMMdd-style strings.
 */
package jp.co.norvolin.dom.sakitoku.util;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

import jp.co.norvolin.dom.utils.CalendarUtil;

/**
 * 日付・時刻取得のUtil
 */
public class DateTimeUtil {
    /**
     * Index 0 holds "1月". getMonths hands out this same array, so any write to the returned array
     * changes it for every later caller.
     */
    private static final String[] MONTHS = new String[]{"1月", "2月", "3月", "4月", "5月", "6月", "7月", "8月", "9月", "10月", "11月", "12月"};

    /**
     * The index follows Calendar.DAY_OF_WEEK minus 1: 0 is Sunday and 6 is Saturday, which is what
     * getWeekNumber returns.
     */
    private static final String[] WEEKS = new String[]{"日", "月", "火", "水", "木", "金", "土"};

    /**
     * 月リストを取得
     */
    public static String[] getMonths() {
        return MONTHS;
    }

    /**
     * 年を取得
     *
     * @param month 1-12
     */
    public static int getYearFromMonth(int month) {
        Calendar baseCal = CalendarUtil.getJstCalendar();
        // Calendar.MONTH counts from 0, so 1 is added to compare it with the 1–12 argument.
        int curMonth = baseCal.get(Calendar.MONTH) + 1;
        int year;
        // The current month counts as this year; if the current month is 10, then months 10 and 12
        // give this year and month 3 gives next year.
        if (curMonth <= month) {
            // 今月以降
            year = baseCal.get(Calendar.YEAR);
        } else {
            // 来年
            year = baseCal.get(Calendar.YEAR) + 1;
        }
        return year;
    }

    /**
     * 日リストを取得
     *
     * @param month 1-12
     */
    public static ArrayList<String> getDayList(int month) {
        ArrayList<String> dateList = new ArrayList<>();
        int year = getYearFromMonth(month);
        // Weekday index of day 1. The post-increment in the loop advances it once per day.
        int shiftedWeekNo = getWeekNumber(year, month, 1);
        int lastDay = getLastDay(year, month);
        for (int i = 1; i <= lastDay; i++) {
            // Each label looks like "1日 (金)", with a space and half-width parentheses.
            dateList.add(i + "日" + " (" + getWeekFromNumber(shiftedWeekNo++) + ")");
            // Wraps from Saturday back to Sunday. If day 1 is Friday (5), day 2 uses 6, the index
            // becomes 7 and resets, so day 3 gets 0, "日".
            if (shiftedWeekNo > 6) {
                shiftedWeekNo = 0;
            }
        }
        return dateList;
    }

    /**
     * 月の末日を取得
     *
     * @param year  年
     * @param month 月(1-12)
     */
    public static int getLastDay(int year, int month) {
        Calendar calendar = CalendarUtil.getJstCalendar();
        // clear() drops the current time of day and other fields, so only the date set next drives
        // the arithmetic.
        calendar.clear();
        calendar.set(year, month - 1, 1);
        // Moves to the first of the next month and steps back one day; in a leap-year February,
        // March 1 minus one day gives 29.
        calendar.add(Calendar.MONTH, 1);
        calendar.add(Calendar.DATE, -1);
        return calendar.get(Calendar.DATE);
    }

    /**
     * 指定した日付の曜日を取得 (日=0, 月=1, ... 土=6)
     *
     * @param year  年
     * @param month 月(1-12)
     * @param day   日
     */
    public static int getWeekNumber(int year, int month, int day) {
        Calendar calendar = CalendarUtil.getJstCalendar();
        calendar.clear();
        calendar.set(year, month - 1, day);
        // DAY_OF_WEEK runs from 1 (Sunday) to 7 (Saturday), so subtracting 1 gives the WEEKS
        // index.
        return calendar.get(Calendar.DAY_OF_WEEK) - 1;
    }

    /**
     * 曜日番号から曜日名を取得
     *
     * @param week 0-6 (0:日, 1:月, ..., 6:土)
     * @return 曜日文字列
     */
    public static String getWeekFromNumber(int week) {
        // Any value outside 0–6 throws ArrayIndexOutOfBoundsException.
        return WEEKS[week];
    }

    /**
     * 日付から曜日名を取得
     *
     * @param year  年
     * @param month 月(1-12)
     * @param day   日
     * @return 曜日文字列
     */
    public static String getWeekFromDate(int year, int month, int day) {
        return getWeekFromNumber(getWeekNumber(year, month, day));
    }

    /**
     * 日付から曜日名を取得
     *
     * @param year  年
     * @param month 月(1-12)
     * @param day   日
     * @return 曜日文字列
     */
    public static String getWeekFromDate(String year, String month, String day) {
        // Integer.parseInt throws NumberFormatException on non-numeric text, and "05" parses as 5.
        return getWeekFromNumber(getWeekNumber(Integer.parseInt(year), Integer.parseInt(month), Integer.parseInt(day)));
    }

    /**
     * 月日 曜日(漢字)
     */
    public static String getDateStringKanji(String yyyy, String mm, String dd) {
        // mm and dd are inserted exactly as given, so "05" prints as "05月".
        return String.format("%s月%s日(%s)", mm, dd, getWeekFromDate(yyyy, mm, dd));
    }

    /**
     * 年月(漢字)
     */
    public static String getYearMonthStringKanji(String yyyy, String mm) {
        return String.format("%s年%s月", yyyy, mm);
    }

    /**
     * 月日（曜日）(スラッシュ)
     *
     * @param year  年
     * @param month 月(1-12)
     * @param day   日
     * @return 月/日（曜日）の文字列
     */
    public static String getDateStringSlash(int year, int month, int day) {
        // Uses full-width parentheses, unlike getDayList, and no zero padding, giving a form like
        // 5/3（曜）.
        return month + "/" + day + "（" + getWeekFromDate(year, month, day) + "）";
    }

    /**
     * 本日日付をyyyyMMddで取得
     * JSTで取得.
     */
    public static String getToday() {
        Calendar calendar = CalendarUtil.getJstCalendar();
        SimpleDateFormat format = new SimpleDateFormat("yyyyMMdd", Locale.US);
        // The formatter gets the calendar's zone, so the result follows JST rather than the
        // device's default zone.
        format.setTimeZone(calendar.getTimeZone());
        return format.format(calendar.getTime());
    }

    /**
     * 時刻(時のみ)を取得
     */
    public static String getTodayHour() {
        Calendar calendar = CalendarUtil.getJstCalendar();
        SimpleDateFormat format = new SimpleDateFormat("HH", Locale.US);
        format.setTimeZone(calendar.getTimeZone());
        return format.format(calendar.getTime());
    }

    /**
     * yyyymmddhhmmss形式の文字列をDateにパースする
     *
     * @param datetime yyyyMMddHHmmss形式の文字列
     * @return パース済のDate。失敗時はnullが返される
     */
    public static Date parseDate(String datetime) {
        // No zone is set here, so the text is read in the device's default zone. A ParseException
        // yields null, but a null argument is not caught.
        SimpleDateFormat format = new SimpleDateFormat("yyyyMMddHHmmss", Locale.JAPANESE);
        Date date;
        try {
            date = format.parse(datetime);
        } catch (ParseException e) {
            date = null;
        }
        return date;
    }

}
