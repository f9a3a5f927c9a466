/*
 * DateParser fixes one date pattern per constant, always with Locale.US, and parses text to epoch
 * milliseconds or formats a Date back to text. Every method builds its formatter through
 * CalendarUtil.createDateFormat with this constant's pattern and locale and either JST or a
 * caller-given zone. The variants differ only in how they treat null, empty and unparsable input:
 * they return null, throw ParseException, or throw RuntimeException.
 */
package jp.co.norvolin.dom.utils;

import java.text.ParseException;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

/**
 * 日付パーサ
 */
public enum DateParser {

    YYYY("yyyy", Locale.US),
    MM("MM", Locale.US),
    DD("dd", Locale.US),
    /**
     * Parses time of day only, so "0930" in JST gives 9:30 on the formatter's default base day,
     * not today.
     */
    HHmm("HHmm", Locale.US),
    YYYYMMDD("yyyyMMdd", Locale.US),
    YYYYMMDDHHMM("yyyyMMddHHmm", Locale.US),
    YYYYMMDDHHMMSS("yyyyMMddHHmmss", Locale.US),
    YYYYMMDDTHHMMSSSSS("yyyy-MM-dd'T'HH:mm:ss.SSS", Locale.US),
    YYYYMMDDTHHMMSS("yyyy-MM-dd'T'HH:mm:ss", Locale.US),
    YYYYMMDDTHHMMSSZ("yyyy-MM-dd'T'HH:mm:ss'Z'", Locale.US),
    YYYYMMDDTHHMMSSXXX("yyyy-MM-dd'T'HH:mm:ssXXX", Locale.US),
    // The six-digit fraction holds microseconds. A final S field reads all its digits as
    // milliseconds, so SSS is followed by the numeric FFF: SSS then reads only the first three
    // digits, and FFF takes the last three into day-of-week-in-month, unused without a day of week.
    YYYYMMDDHHMMSSDELIMITER("yyyy-MM-dd-HH.mm.ss.SSSFFF", Locale.US);

    private final String pattern;
    private final Locale locale;

    private DateParser(String pattern, Locale locale) {
        this.pattern = pattern;
        this.locale = locale;
    }

    /**
     * JST指定でパースする。sourceがnull|""のときnullを返す。
     * パースで例外が発生してもnullを返す。
     * @param source 日付文字列
     * @return パース成功時UNIX時間、失敗時null
     */
    public Long parseJstOrNull(String source) {
        // Null and "" are filtered before parsing, so neither is logged.
        if ((source != null) && (!source.isEmpty())) {
            try {
                return CalendarUtil.createDateFormat(pattern, locale, CalendarUtil.JST).parse(source).getTime();
            } catch (Exception ex) {
                Logger.w(ex.getMessage() + " source=" + source);
                return null;
            }
        } else {
            return null;
        }
    }

    /**
     * sourceがnull|""のときnullを返す。
     * パースで例外が発生してもnullを返す。
     * @param source 日付文字列
     * @param timeZone タイムゾーン
     * @return パース成功時UNIX時間、失敗時null
     */
    public Long parseOrNull(String source, TimeZone timeZone) {
        if ((source != null) && (!source.isEmpty())) {
            try {
                return CalendarUtil.createDateFormat(pattern, locale, timeZone).parse(source).getTime();
            } catch (Exception ex) {
                Logger.w(ex.getMessage() + " source=" + source);
                return null;
            }
        } else {
            return null;
        }
    }

    /**
     * Does no null or empty check, so bad input reaches the caller as an exception.
     */
    public long parseJst(String source) throws ParseException {
        return CalendarUtil.createDateFormat(pattern, locale, CalendarUtil.JST).parse(source).getTime();
    }

    public long parse(String source, TimeZone timeZone) throws ParseException {
        return CalendarUtil.createDateFormat(pattern, locale, timeZone).parse(source).getTime();
    }

    /**
     * Wraps any failure in an unchecked RuntimeException whose message carries the input, so
     * callers need no throws clause.
     */
    public long parseRequire(String source, TimeZone timeZone) {
        try {
            return CalendarUtil.createDateFormat(pattern, locale, timeZone).parse(source).getTime();
        } catch (Exception ex) {
            throw new RuntimeException("source=" + source, ex);
        }
    }

    /**
     * Null or "" gives null, but a non-empty string that fails to parse still throws through
     * parseRequire.
     */
    public Long parseRequireIfNonEmpty(String source, TimeZone timeZone) {
        if ((source != null) && (!source.isEmpty())) {
            return parseRequire(source, timeZone);
        } else {
            return null;
        }
    }

    /**
     * Despite its name this formats: it renders the Date as text in JST using this constant's
     * pattern.
     */
    public String parseJst(Date date) {
        return CalendarUtil.createDateFormat(pattern, locale, CalendarUtil.JST).format(date);
    }

    /**
     * Formats in the given timeZone, not in JST, even though the name is parseJst.
     */
    public String parseJst(Date date, TimeZone timeZone) {
        return CalendarUtil.createDateFormat(pattern, locale, timeZone).format(date);
    }

}
