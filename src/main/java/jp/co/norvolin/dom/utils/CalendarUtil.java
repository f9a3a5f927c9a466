/*
 * Shared date helpers: fixed format patterns and time zones, Calendar and SimpleDateFormat
 * factories, and comparisons of instants by calendar day or month in Japan time.
 */
package jp.co.norvolin.dom.utils;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;
import java.util.TimeZone;

import org.apache.commons.lang3.time.DateUtils;

public class CalendarUtil {
    public static final String PATTERN_yyyyMMddHHmmssDelimiter = "yyyy-MM-dd-HH.mm.ss.SSSSSS";
    public static final String PATTERN_yyyyMMddHHmmss = "yyyyMMddHHmmss";
    public static final String PATTERN_yyyyMMddHHmm = "yyyyMMddHHmm";
    public static final String PATTERN_yyyyMMdd = "yyyyMMdd";
    public static final String PATTERN_HHmm = "HHmm";
    public static final String PATTERN_yyyy = "yyyy";
    public static final String PATTERN_MM = "MM";
    public static final String PATTERN_dd = "dd";
    public static final String PATTERN_yyyyMMddTHHmmss = "yyyy-MM-dd'T'HH:mm:ss";
    /**
     * XXX reads and writes an ISO offset such as +09:00, while the Z pattern below matches a
     * literal Z, so that pattern's zone comes only from setTimeZone.
     */
    public static final String PATTERN_yyyyMMddTHHmmssXXX = "yyyy-MM-dd'T'HH:mm:ssXXX";
    public static final String PATTERN_yyyyMMddTHHmmssZ = "yyyy-MM-dd'T'HH:mm:ss'Z'";
    public static final String PATTERN_yyyyMMddTHHmmssSSS = "yyyy-MM-dd'T'HH:mm:ss.SSS";

    public static final TimeZone UTC = TimeZone.getTimeZone("UTC");
    public static final TimeZone JST = TimeZone.getTimeZone("Asia/Tokyo");
    public static final TimeZone GMT = TimeZone.getTimeZone("GMT");

    private CalendarUtil() {
    }

    public static Calendar getCalendar(TimeZone timeZone) {
        // Locale.US keeps week-related fields the same whatever the device locale is.
        return Calendar.getInstance(timeZone, Locale.US);
    }

    public static Calendar getUtcCalendar() {
        return Calendar.getInstance(UTC, Locale.US);
    }

    public static Calendar getJstCalendar() {
        return Calendar.getInstance(JST, Locale.US);
    }

    public static SimpleDateFormat createDateFormat(String pattern,
                                                    Locale locale,
                                                    TimeZone timeZone) {
        // A new formatter is made on each call, so callers do not share one SimpleDateFormat
        // instance between threads.
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat(pattern, locale);
        simpleDateFormat.setTimeZone(timeZone);
        return simpleDateFormat;
    }

    /**
     * 日付比較 時刻が異なっても同日とみなす
     *
     * @param srcTimeMillis
     * @param dstTimeMillis
     * @return true=同日
     */
    public static boolean isSameDate(long srcTimeMillis, long dstTimeMillis) {
        Logger.d("srcTimeMillis=" + Logger.formatTimeStamp(srcTimeMillis) +
                " dstTimeMillis=" + Logger.formatTimeStamp(dstTimeMillis));
        // Both instants are read in Tokyo time, so 23:30 and 00:30 the next morning in JST count
        // as different days even though they are only an hour apart.
        Calendar srcCal = getJstCalendar();
        srcCal.setTimeInMillis(srcTimeMillis);

        Calendar dstCal = getJstCalendar();
        dstCal.setTimeInMillis(dstTimeMillis);

        return DateUtils.isSameDay(srcCal, dstCal);
    }

    /**
     * 未来月取得
     *
     * @param timeInMillis 時間
     * @param timeZone     タイムゾーン
     * @return 時間にその月の日数を加えたカレンダー
     */
    /** 現在（JST）が timeInMillis の月の翌月以降かどうか。 */
    public static boolean isNextMonthOrLater(long timeInMillis) {
        Calendar then = getJstCalendar();
        then.setTimeInMillis(timeInMillis);
        Calendar now = getJstCalendar();
        // Counts months as year*12 + month, with Calendar.MONTH zero-based: the last month of year
        // Y gives 12Y+11 and the first month of Y+1 gives 12Y+12, so that pair returns true, while
        // two instants in the same month return false.
        return now.get(Calendar.YEAR) * 12 + now.get(Calendar.MONTH) > then.get(Calendar.YEAR) * 12 + then.get(Calendar.MONTH);
    }

    public static Calendar getNextMonth(long timeInMillis, TimeZone timeZone) {
        Calendar calendar = CalendarUtil.getCalendar(timeZone);
        calendar.setTimeInMillis(timeInMillis);
        // The day count comes from the month of timeInMillis in the given zone; for example, the
        // 10th of a 30-day month plus 30 days lands on the 10th of the next month.
        calendar.
                add(Calendar.DATE, calendar.getActualMaximum(Calendar.DATE));
        return calendar;
    }
}
