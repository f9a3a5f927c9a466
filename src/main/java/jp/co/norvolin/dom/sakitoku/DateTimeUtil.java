/*
 * Japanese-format date helpers built on the parent DateTimeUtil. They build kanji year, month,
 * weekday and last-updated strings, and run checks against the JST calendar from CalendarUtil.
 * They also do yyyyMM month arithmetic, fixed-pattern formatting of epoch millis and whole-day
 * arithmetic.
 */
package jp.co.norvolin.dom.sakitoku;

import android.util.SparseArray;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

import jp.co.norvolin.dom.utils.CalendarUtil;

public class DateTimeUtil extends jp.co.norvolin.dom.sakitoku.util.DateTimeUtil {
	
	private static final String MONTH = "月";
	private static final String DATE = "日";
	private static final String YEAR = "年";
	private static final String HOUR = "時";
	private static final String AS_OF = "現在";
	/**
	 * This is 86,400,000 ms, which fits in int; being long makes the multiplication in addDays
	 * happen in long.
	 */
	private static final long DAY_MILLIS = 24 * 60 * 60 * 1000;
	
	/**
	 * Shared formatters with no time zone set, so they format in the device's default zone, unlike
	 * getToday_yyyyMMddHHmmss.
	 */
	private static final SimpleDateFormat FORMAT_yyyyMMdd = new SimpleDateFormat("yyyyMMdd", Locale.JAPANESE);
	private static final SimpleDateFormat FORMAT_yyyyMMddHHmm = new SimpleDateFormat("yyyyMMddHHmm", Locale.JAPANESE);
	private static final SimpleDateFormat FORMAT_yyyyMMddHHmmss = new SimpleDateFormat("yyyyMMddHHmmss", Locale.JAPANESE);
	
	/**
	 * Keyed by Calendar.DAY_OF_WEEK values, 1 for SUNDAY through 7 for SATURDAY.
	 */
	private static final SparseArray<String> WEEK_KANJI = new SparseArray<String>();
	static {
		WEEK_KANJI.put(Calendar.SUNDAY, "日");
		WEEK_KANJI.put(Calendar.MONDAY, "月");
		WEEK_KANJI.put(Calendar.TUESDAY, "火");
		WEEK_KANJI.put(Calendar.WEDNESDAY, "水");
		WEEK_KANJI.put(Calendar.THURSDAY, "木");
		WEEK_KANJI.put(Calendar.FRIDAY, "金");
		WEEK_KANJI.put(Calendar.SATURDAY, "土");
	}
	
	//**************************************************************************
	// ** 漢字の年月を取得
	//**************************************************************************
	
	public static String getDateStringKanji(int year, int month) {
		return "" + year + YEAR + month + MONTH;
	}

	public static String getYearStringKanji(int year) {
		return "" + year + YEAR;
	}
	
	public static String getMonthStringKanji(int month) {
		return month + MONTH;
	}

	// 最終更新日時文字列
	public static String getLastTimeStringKanji(String lastTime) {
		// Reads characters 4–5 as the month, 6–7 as the day and 8–9 as the hour, and parseInt
		// drops leading zeros, so month "03", day "05" and hour "14" give 3月5日14時現在. A null, short
		// or non-numeric string yields null.
		String lastTimeStr = null;
		try {
			int month = Integer.parseInt(lastTime.substring(4,6));
			int date = Integer.parseInt(lastTime.substring(6,8));
			int hour = Integer.parseInt(lastTime.substring(8,10));
			lastTimeStr = month + MONTH + date + DATE + hour + HOUR + AS_OF;
		} catch (Exception e) {
			lastTimeStr = null;
		}
		return lastTimeStr;
	}
	
	public static boolean isLastDateEqualsToday(String lastTime) {
		try {
			// Compares the first eight characters (yyyyMMdd) with the parent's getToday(); a null
			// string or one under eight characters lands in the catch and returns false.
			if (lastTime.substring(0, 8).equals(getToday()))
				return true;
		} catch (Exception e) {
		}
		return false;
	}
	
	/**
	 * 今日の日時
	 * 
	 * @return yyyyMMddHHmmss
	 */
	public static String getToday_yyyyMMddHHmmss() {
		final Calendar jstCal = CalendarUtil.getJstCalendar();
		// A new formatter per call, set to the calendar's time zone, so the output is that
		// calendar's wall-clock time rather than the default zone's.
		final SimpleDateFormat formatter = new SimpleDateFormat("yyyyMMddHHmmss", Locale.US);
		formatter.setTimeZone(jstCal.getTimeZone());
		return formatter.format(jstCal.getTime());
	}
	
	/**
	 * @param date
	 * @return 今年の日付かどうか
	 */
	public static boolean isCurrentYear(Date date) {
		Calendar jstCal = CalendarUtil.getJstCalendar();
		int currentYear = jstCal.get(Calendar.YEAR);
		// currentYear is read before setTime overwrites the calendar with the given date.
		jstCal.setTime(date);
		return currentYear == jstCal.get(Calendar.YEAR);
	}
	
	public static String getWeekKanjiFromCalendarDayOfWeek(int dayOfWeek) {
		// Returns null for any value outside 1–7.
		return WEEK_KANJI.get(dayOfWeek);
	}
	
	public static int countNights(long checkInAt, long checkOutAt) {
		// Counts whole 24-hour spans, truncated: 36 hours apart counts as 1 night, and a checkout
		// before check-in gives zero or a negative count.
		return (int)((checkOutAt - checkInAt) / DAY_MILLIS);
	}
	
	public static Calendar getCalendarInstance(int fieldType) {
		if (fieldType != Calendar.YEAR && fieldType != Calendar.MONTH && fieldType != Calendar.DATE) {
			throw new IllegalArgumentException("field=" + fieldType);
		}
		
		Calendar cal = CalendarUtil.getJstCalendar();
		
		int year = cal.get(Calendar.YEAR);
		// YEAR gives January 1 of this year, MONTH the first of this month and DATE today; clear()
		// zeroes the time fields, so the result is midnight.
		int month = fieldType == Calendar.YEAR ? 0 : cal.get(Calendar.MONTH);
		int date = fieldType == Calendar.DATE ? cal.get(Calendar.DATE) : 1;
		cal.clear();
		cal.set(year, month, date);
		
		return cal;
	}
	
	//******************************************************************************
	// ** その他
	//******************************************************************************
	
	/**
	 * 月数を加算する。
	 * @param yyyyMMStart
	 * @param numberOfMonthToAdd 加算する月数。減算が必要なときは負数を指定。
	 * @return yyyyMM
	 */
	public static int addMonth(int yyyyMMStart, int numberOfMonthToAdd) {
		int year = yyyyMMStart / 100;
		int month = yyyyMMStart % 100 + numberOfMonthToAdd;
		
		// Loops one year at a time, so any offset works. Example: 1011 plus 3 gives month 14, and
		// one pass makes year 11 month 2, result 1102. 1001 minus 13 gives month -12, then 0, then
		// 12 in year 8, result 812.
		while (1 > month || month > 12) {
			
			if (month < 1) {
				--year;
				month = month + 12;
				
			} else if (12 < month) {
				++year;
				month = month - 12;
			}
		}
		
		return year * 100 + month;
	}
	
	public static String format_yyyyMMdd(long millis) {
		return formatInternal(millis, FORMAT_yyyyMMdd);
	}
	
	public static String format_yyyyMMddHHmm(long millis) {
		return formatInternal(millis, FORMAT_yyyyMMddHHmm);
	}
	
	public static String format_yyyyMMddHHmmss(long millis) {
		return formatInternal(millis, FORMAT_yyyyMMddHHmmss);
	}
	
	private static String formatInternal(long millis, SimpleDateFormat formatter) {
		try {
			// Any formatting exception becomes a null return.
			return formatter.format(new Date(millis));
		} catch (Exception e) {
			return null;
		}
	}
	
	public static long addDays(long millis, int dayToAdd) {
		// Adds fixed multiples of 24 hours in milliseconds with no calendar or time-zone handling;
		// a negative dayToAdd subtracts.
		return millis + DAY_MILLIS * dayToAdd;
	}
}
