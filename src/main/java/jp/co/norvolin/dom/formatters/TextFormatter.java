/*
 * Builds display text for names, temperatures, yen amounts, member numbers, dates, times,
 * durations and counts, mostly by filling Android string resources with fragments it formats
 * itself. Date formatting is layered: public entry points take a LocalTime or separate fields,
 * unpack them, and hand off to int-based overloads that combine year, month, day and weekday
 * fragments, each of which is its own resource lookup. Month fragments come from two twelve-entry
 * resource tables indexed by month minus one, and weekday fragments come from switches over
 * Calendar day constants. Number patterns use Locale.US, so separators and decimal points do not
 * follow the device locale. Every method is static and the only state is the two constant tables.
 */
package jp.co.norvolin.dom.formatters;

import android.content.res.Resources;

import java.util.Calendar;
import java.util.Locale;
import java.util.TimeZone;

import jp.co.norvolin.dom.R;
import jp.co.norvolin.dom.exceptions.ImplementationException;
import jp.co.norvolin.dom.utils.LocalTime;

import org.apache.commons.lang3.StringUtils;

public class TextFormatter {

    /**
     * Full month-name resource ids in calendar order, January first. getMonthText reads entry
     * month - 1, so the order must stay as it is and month must be 1..12; 0 or 13 throws
     * ArrayIndexOutOfBoundsException.
     */
    private static final int[] MONTH_RES_IDS = {
            R.string.month_january,
            R.string.month_february,
            R.string.month_march,
            R.string.month_april,
            R.string.month_may,
            R.string.month_june,
            R.string.month_july,
            R.string.month_august,
            R.string.month_september,
            R.string.month_october,
            R.string.month_november,
            R.string.month_december,
    };

    /**
     * Short month-name ids in the same January-first order, read by getMonthShortText with the
     * same month - 1 indexing and the same 1..12 range.
     */
    private static final int[] MONTH_SHORT_RES_IDS = {
            R.string.month_january_short,
            R.string.month_february_short,
            R.string.month_march_short,
            R.string.month_april_short,
            R.string.month_may_short,
            R.string.month_june_short,
            R.string.month_july_short,
            R.string.month_august_short,
            R.string.month_september_short,
            R.string.month_october_short,
            R.string.month_november_short,
            R.string.month_december_short,
    };

    /**
     * Private so the class cannot be instantiated; callers use only the static helpers.
     */
    private TextFormatter() {
    }

    /**
     * Both names go to the resource as format arguments, so the resource's placeholders decide
     * which name is printed first.
     */
    public static String format_Name(final Resources resources, final String firstName, final String lastName) {
        return resources.getString(R.string.format_name, firstName, lastName);
    }

    /**
     * Takes the same arguments as format_Name but uses a separate resource, so the display form
     * can differ from the plain name form.
     */
    public static String format_DisplayName(final Resources resources, final String firstName, final String lastName) {
        return resources.getString(R.string.format_diaplay_name, firstName, lastName);
    }

    public static String format_MemberName(final Resources resources, final String memberName) {
        return resources.getString(R.string.format_member_name, memberName);
    }

    /**
     * A null temperature gives the no-data text instead of a formatted value. Integers print with
     * no decimal part, e.g. 23 becomes "23" inside the temperature pattern.
     */
    public static String format_Temperature(final Resources resources, final Integer temperature) {
        if (temperature == null) {
            return resources.getString(R.string.temperature_nodata);
        } else {
            return resources.getString(R.string.format_temperature, String.valueOf(temperature.intValue()));
        }
    }

    /**
     * Keeps one digit after the decimal point and always uses '.' because of Locale.US, e.g. 23.0f
     * gives "23.0". Null gives the same no-data text as the Integer overload.
     */
    public static String format_Temperature(final Resources resources, final Float temperature) {
        if (temperature == null) {
            return resources.getString(R.string.temperature_nodata);
        } else {
            return resources.getString(R.string.format_temperature, String.format(Locale.US, "%.01f", temperature));
        }
    }

    /**
     * A null Long returns null instead of throwing. Otherwise the value is unboxed and passed to
     * the primitive overload.
     */
    public static String format_Number1000separator(final Long value) {
        if (value == null) {
            return null;
        } else {
            return format_Number1000separator(value.longValue());
        }
    }

    /**
     * "%,d" under Locale.US groups thousands with commas and keeps a leading minus, e.g. 1234567
     * gives "1,234,567" and -1500 gives "-1,500".
     */
    public static String format_Number1000separator(final long value) {
        return String.format(Locale.US, "%,d", value);
    }

    /**
     * Integer counterpart of the Long overload: null returns null, anything else is unboxed.
     */
    public static String format_Number1000separator(final Integer value) {
        if (value == null) {
            return null;
        } else {
            return format_Number1000separator(value.intValue());
        }
    }

    public static String format_Number1000separator(final int value) {
        // Same grouping rule as the long overload, e.g. 25000 gives "25,000".
        return String.format(Locale.US, "%,d", value);
    }

    /**
     * Gives a single yen amount when both bounds are equal and a from–to range otherwise. With min
     * 1000 and max 1000 the result is the yen form of "1,000". With 1000 and 25000, the yen forms
     * of "1,000" and "25,000" are placed into format_from_to2 in the order given, because the
     * bounds are not compared or swapped.
     */
    public static String format_MinAmount_to_MaxAmount(final Resources resources, final int minAmount, int maxAmount) {
        if (minAmount == maxAmount) {
            return format_Yen(resources, format_Number1000separator(minAmount));
        } else {
            return resources.getString(R.string.format_from_to2, format_Yen(resources, format_Number1000separator(minAmount)), format_Yen(resources, format_Number1000separator(maxAmount)));
        }
    }

    /**
     * Groups digits with spaces by length alone: 7 characters split 3+4 ("1234567" gives "123
     * 4567"), 9 characters split 2+3+4 ("123456789" gives "12 345 6789"), and any other length
     * comes back unchanged. A null argument throws at length().
     */
    public static String format_MemberNumber(final String memberNumber) {
        switch (memberNumber.length()) {
            case 7:
                return String.format("%1$s %2$s", memberNumber.substring(0, 3), memberNumber.substring(3, 7));
            case 9:
                return String.format("%1$s %2$s %3$s", memberNumber.substring(0, 2), memberNumber.substring(2, 5), memberNumber.substring(5, 9));
            default:
                return memberNumber;
        }
    }

    public static String format_PassengerCount(final Resources resources, final int count) {
        // The count is boxed and handed to the resource, which owns the wording; format_Person and
        // format_Night below follow the same pattern.
        return resources.getString(R.string.format_passenger_count, Integer.valueOf(count));
    }

    public static String format_Person(final Resources resources, final int count) {
        return resources.getString(R.string.format_person, Integer.valueOf(count));
    }

    public static String format_Fraction(final Resources resources, final int numerator, final int denominator) {
        // Numerator and denominator are autoboxed and passed in that order to the fraction
        // pattern.
        return resources.getString(R.string.format_fraction, numerator, denominator);
    }

    public static String format_Night(final Resources resources, final int nightCount) {
        return resources.getString(R.string.format_night, Integer.valueOf(nightCount));
    }

    /**
     * Expects amount to be text that has already been formatted, for example by
     * format_Number1000separator, and only wraps it in the yen pattern.
     */
    private static String format_Yen(final Resources resources, final String amount) {
        return resources.getString(R.string.format_en, amount);
    }

    public static String format_Timeline_Title(final Resources resources, final LocalTime boarding, final String departure, final String arrival) {
        // The boarding date is rendered as short month, day and weekday. A null boarding makes
        // that step return null, which is still passed on as the first argument.
        return resources.getString(R.string.format_timeline_title, format_Month_Day_DayOfWeek_Short(resources, boarding), departure, arrival);
    }

    public static String format_Timeline_Title_Int(final Resources resources, final LocalTime boarding, final String departure, final String arrival, final String boardingTime, final String arrivalTime) {
        // Same as format_Timeline_Title but with two extra arguments: boardingTime and arrivalTime
        // must already be formatted text and are placed in that order.
        return resources.getString(R.string.format_timeline_title_int, format_Month_Day_DayOfWeek_Short(resources, boarding), departure, arrival, boardingTime, arrivalTime);
    }

    /**
     * Null gives the not-found text. Otherwise it combines year, full month name, day and the
     * boarding-time form of hour and minute.
     */
    public static String format_Year_Month_Day_BoardingTime(final Resources resources, final LocalTime date) {
        if (date == null) {
            return resources.getString(R.string.localtime_format_year_month_day_time_notfound);
        } else {
            return resources.getString(R.string.localtime_format_year_month_day_time, format_Year(resources, date), format_Month(resources, date), format_Day(resources, date), format_BoardingTime(resources, date));
        }
    }

    /**
     * Differs from format_Year_Month_Day_BoardingTime only in using the short month name and the
     * short not-found text.
     */
    public static String format_Year_Month_Day_BoardingTime_Short(final Resources resources, final LocalTime date) {
        if (date == null) {
            return resources.getString(R.string.localtime_format_year_month_day_time_notfound_short);
        } else {
            return resources.getString(R.string.localtime_format_year_month_day_time, format_Year(resources, date), format_Month_Short(resources, date), format_Day(resources, date), format_BoardingTime(resources, date));
        }
    }

    /**
     * Same as the short boarding-time variant but uses format_Time (the h_mm resource) instead of
     * the boarding-time (hh_mm) resource for the clock part.
     */
    public static String format_Year_Month_Day_Time_Short(final Resources resources, final LocalTime date) {
        if (date == null) {
            return resources.getString(R.string.localtime_format_year_month_day_time_notfound_short);
        } else {
            return resources.getString(R.string.localtime_format_year_month_day_time, format_Year(resources, date), format_Month_Short(resources, date), format_Day(resources, date), format_Time(resources, date));
        }
    }

    @Deprecated
    public static String format_Year_Month_Day_DayOfWeek(final Resources resources, final LocalTime date) {
        // The weekday comes from date.dayOfWeek, uses the short weekday text and is wrapped in
        // format_dayofweek. date must be non-null.
        return resources.getString(R.string.localtime_format_year_month_day_dayofweek, format_Year(resources, date), format_Month(resources, date), format_Day(resources, date), format_DayOfWeekShort(resources, date));
    }

    @Deprecated
    public static String format_Year_Month_Day_DayOfWeek(final Resources resources, final int year, final int month, final int day, final String dayOfWeek) {
        // Here the month is 1-based and the weekday is already text, which is wrapped without any
        // lookup.
        return resources.getString(R.string.localtime_format_year_month_day_dayofweek, format_Year(resources, year), format_Month(resources, month), format_Day(resources, day), format_DayOfWeek(resources, dayOfWeek));
    }

    public static String format_Year_Month_Day_DayOfWeek(final Resources resources, final int year, final int month, final int day, final int dayOfWeek) {
        // Unlike the other int overloads, this one adds 1 to month, so it expects a 0-based month
        // as in Calendar.MONTH: month 0 becomes 1, which reads MONTH_RES_IDS[0]. dayOfWeek must be
        // a Calendar constant and gets the full weekday name, not the short one.
        return resources.getString(R.string.localtime_format_year_month_day_dayofweek, format_Year(resources, year), format_Month(resources, month + 1), format_Day(resources, day), format_DayOfWeek(resources, dayOfWeek));
    }

    @Deprecated
    public static String format_Year_Month_Day_DayOfWeek_Short(final Resources resources, final LocalTime date) {
        // Short month name and short weekday taken from a LocalTime, which must be non-null.
        return resources.getString(R.string.localtime_format_year_month_day_dayofweek, format_Year(resources, date), format_Month_Short(resources, date), format_Day(resources, date), format_DayOfWeekShort(resources, date));
    }

    @Deprecated
    public static String format_Year_Month_Day_DayOfWeek_Short(final Resources resources, final int year, final int month, final int day, final String dayOfWeek) {
        // Deprecated string-weekday form with a short month. month is 1-based here.
        return resources.getString(R.string.localtime_format_year_month_day_dayofweek, format_Year(resources, year), format_Month_Short(resources, month), format_Day(resources, day), format_DayOfWeek(resources, dayOfWeek));
    }

    public static String format_Year_Month_Day_Short_defaultNull(final Resources resources, final LocalTime date) {
        // Returns null for a missing date, where the boarding-time variants return a placeholder
        // text.
        if (date == null) {
            return null;
        } else {
            return format_Year_Month_Day_Short(resources, date.year, date.month, date.day);
        }
    }

    private static String format_Year_Month_Day_Short(final Resources resources, final int year, final int month, final int day) {
        // Combines year, short month name and day. month must be 1..12.
        return resources.getString(R.string.localtime_format_year_month_day, format_Year(resources, year), format_Month_Short(resources, month), format_Day(resources, day));
    }

    public static String format_Month_Day_Year_DayOfWeek_Short(final Resources resources, final LocalTime date) {
        // Month, day and year are passed as raw ints rather than through format_Month or
        // format_Day, and the weekday is English short text. date must be non-null.
        return resources.getString(R.string.localtime_format_month_day_year_dayofweek, date.month, date.day, date.year, getDayOfWeekShortEnText(resources, date.dayOfWeek));
    }

    public static String format_FromTo_Month_Day_DayOfWeek(final Resources resources, final LocalTime departure, final LocalTime arrival) {
        // A null departure makes the whole result null. A null arrival only leaves the "to" side
        // empty, because format_FromTo replaces a null end with "".
        final String from = format_Month_Day_DayOfWeek(resources, departure);
        if (from == null) {
            return null;
        } else {
            return format_FromTo(resources, from, format_Month_Day_DayOfWeek(resources, arrival));
        }
    }

    public static String format_FromTo_Month_Day_DayOfWeek_Short(final Resources resources, final LocalTime departure, final LocalTime arrival) {
        // Same departure and arrival rules as format_FromTo_Month_Day_DayOfWeek, using the short
        // month and weekday form.
        final String from = format_Month_Day_DayOfWeek_Short(resources, departure);
        if (from == null) {
            return null;
        } else {
            return format_FromTo(resources, from, format_Month_Day_DayOfWeek_Short(resources, arrival));
        }
    }

    public static String format_Year_Month(final Resources resources, final int year, final int month) {
        // Both parts go through the resource helpers, so month must be 1..12.
        return resources.getString(R.string.format_year_month, format_Year(resources, year), format_Month(resources, month));
    }

    public static String format_Year_Month_Short(final Resources resources, final int year, final int month) {
        // Same as format_Year_Month but with the short month name.
        return resources.getString(R.string.format_year_month, format_Year(resources, year), format_Month_Short(resources, month));
    }

    public static String format_Month_Day(final Resources resources, final LocalTime date) {
        // Null returns null. Otherwise month and day are unpacked for the int overload.
        if (date == null) {
            return null;
        } else {
            return format_Month_Day(resources, date.month, date.day);
        }
    }

    public static String format_Month_Day(final Resources resources, final int month, final int day) {
        // Full month name plus day inside format_month_day.
        return resources.getString(R.string.format_month_day, format_Month(resources, month), format_Day(resources, day));
    }

    public static String format_Month_Day_Short(final Resources resources, final LocalTime date) {
        // Null returns null. Otherwise the short month form is used.
        if (date == null) {
            return null;
        } else {
            return format_Month_Day_Short(resources, date.month, date.day);
        }
    }

    public static String format_Month_Day_Short(final Resources resources, final int month, final int day) {
        return resources.getString(R.string.format_month_day, format_Month_Short(resources, month), format_Day(resources, day));
    }

    public static String format_Month_Day_DayOfWeek(final Resources resources, final LocalTime date) {
        // Null returns null. date.dayOfWeek must hold a Calendar day constant, or the weekday
        // lookup throws ImplementationException.
        if (date == null) {
            return null;
        } else {
            return format_Month_Day_DayOfWeek(resources, date.month, date.day, date.dayOfWeek);
        }
    }

    public static String format_Month_Day_DayOfWeek(final Resources resources, final int month, final int day, final int dayOfWeek) {
        // The month is the full name, but the weekday still uses the short text.
        return resources.getString(R.string.format_month_day_dayofweek, format_Month(resources, month), format_Day(resources, day), getDayOfWeekShortText(resources, dayOfWeek));
    }

    public static String format_Month_Day_DayOfWeek_Short_defaultHyphen(final Resources resources, final LocalTime date) {
        // A missing date gives a hyphen placeholder instead of null, so callers can show it
        // directly.
        if (date == null) {
            return resources.getString(R.string.format_hyphen_month_day_dayofweek);
        } else {
            return format_Month_Day_DayOfWeek_Short(resources, date.month, date.day, date.dayOfWeek);
        }
    }

    public static String format_Month_Day_DayOfWeek_Short(final Resources resources, final LocalTime date) {
        // Null-returning counterpart of the defaultHyphen variant.
        if (date == null) {
            return null;
        } else {
            return format_Month_Day_DayOfWeek_Short(resources, date.month, date.day, date.dayOfWeek);
        }
    }

    public static String format_Month_Day_DayOfWeek_Short(final Resources resources, final int month, final int day, final int dayOfWeek) {
        // Short month, day and short weekday placed into format_month_day_dayofweek.
        return resources.getString(R.string.format_month_day_dayofweek, format_Month_Short(resources, month), format_Day(resources, day), getDayOfWeekShortText(resources, dayOfWeek));
    }

    /**
     * 任意の日付オブジェクトのフォーマット処理
     */
    public static String format_Month_Day_DayOfWeek_From(final Resources resources, final LocalTime date) {
        // A null date returns null without formatting anything.
        if (date == null) {
            return null;
        } else {
            return format_Month_Day_DayOfWeek_From(resources, date.month, date.day, date.dayOfWeek);
        }
    }

    /**
     * 任意の日付オブジェクトのフォーマット処理
     */
    public static String format_Month_Day_DayOfWeek_From(final Resources resources, final int month, final int day, final int dayOfWeek){
        // Same fragments as format_Month_Day_DayOfWeek (full month, short weekday) placed into the
        // format_month_day_dayofweek_from resource.
        return resources.getString(R.string.format_month_day_dayofweek_from, format_Month(resources, month), format_Day(resources, day), getDayOfWeekShortText(resources, dayOfWeek));
    }

    public static String format_Month_Day_DayOfWeek_Short_From(final Resources resources, final LocalTime date) {
        // Null returns null. Otherwise the fields are unpacked for the short form.
        if (date == null) {
            return null;
        } else {
            return format_Month_Day_DayOfWeek_Short_From(resources, date.month, date.day, date.dayOfWeek);
        }
    }

    public static String format_Month_Day_DayOfWeek_Short_From(final Resources resources, final int month, final int day, final int dayOfWeek){
        // Short-month counterpart of format_Month_Day_DayOfWeek_From.
        return resources.getString(R.string.format_month_day_dayofweek_from, format_Month_Short(resources, month), format_Day(resources, day), getDayOfWeekShortText(resources, dayOfWeek));
    }

    public static String format_Month_Day_DayOfWeek_BoardingTime_Short_defaultHyphen(final Resources resources, final LocalTime date) {
        // A null date gives the hyphen placeholder that also covers the time part.
        if (date == null) {
            return resources.getString(R.string.format_hyphen_month_day_dayofweek_time);
        } else {
            return format_Month_Day_DayOfWeek_BoardingTime_Short(resources, date.month, date.day, date.dayOfWeek, date.hour, date.minute);
        }
    }

    public static String format_Month_Day_DayOfWeek_BoardingTime_Short(final Resources resources, final LocalTime date) {
        // Null returns null. Otherwise hour and minute are passed along with the date fields.
        if (date == null) {
            return null;
        } else {
            return format_Month_Day_DayOfWeek_BoardingTime_Short(resources, date.month, date.day, date.dayOfWeek, date.hour, date.minute);
        }
    }

    private static String format_Month_Day_DayOfWeek_BoardingTime_Short(final Resources resources, final int month, final int day, final int dayOfWeek, final int hour, final int minute) {
        // The clock part uses the boarding-time (hh_mm) resource, not format_Time.
        return resources.getString(R.string.format_month_day_dayofweek_time, format_Month_Short(resources, month), format_Day(resources, day), getDayOfWeekShortText(resources, dayOfWeek), format_BoardingTime(resources, hour, minute));
    }

    private static String format_FromTo(final Resources resources, final String from, final String to) {
        // A null start returns null. A null end becomes "" through StringUtils.defaultString, so
        // the pattern never receives null for "to".
        if (from == null) {
            return null;
        }
        return resources.getString(R.string.format_from_to, from, StringUtils.defaultString(to));
    }

    private static String format_Year(final Resources resources, final LocalTime date) {
        // The LocalTime overloads throughout this class read fields directly and so need a
        // non-null date.
        return format_Year(resources, date.year);
    }

    public static String format_Year(final Resources resources, final int year) {
        // The year is boxed and passed as is, with no padding or locale digits added here.
        return resources.getString(R.string.format_year, Integer.valueOf(year));
    }

    public static String format_Month(final Resources resources, final LocalTime date) {
        return format_Month(resources, date.month);
    }

    public static String format_Month(final Resources resources, final int month) {
        // Wraps the month-name text from getMonthText in format_month. month must be 1..12.
        return resources.getString(R.string.format_month, getMonthText(resources, month));
    }

    public static String format_Month_Short(final Resources resources, final LocalTime date) {
        return format_Month_Short(resources, date.month);
    }

    public static String format_Month_Short(final Resources resources, final int month) {
        // Short-name counterpart of format_Month with the same 1..12 range.
        return resources.getString(R.string.format_month, getMonthShortText(resources, month));
    }

    public static String format_Time(final Resources resources, final int hour, final int minute) {
        // Uses the h_mm resource, where format_BoardingTime uses hh_mm with the same arguments.
        // How each pads is decided by the resource.
        return resources.getString(R.string.localtime_format_h_mm, hour, minute);
    }

    public static String format_Time(final Resources resources, final LocalTime date) {
        return format_Time(resources, date.hour, date.minute);
    }

    public static String format_BoardingTime(final Resources resources, final int hour, final int minute) {
        // Hour and minute go raw to the hh_mm resource.
        return resources.getString(R.string.localtime_format_hh_mm, hour, minute);
    }

    public static String format_BoardingTime(final Resources resources, final LocalTime date) {
        return format_BoardingTime(resources, date.hour, date.minute);
    }

    public static String format_YYYYMMDD(final Resources resources, final int year, final int month, final int day) {
        // Year, month and day go raw to the yyyy_mm_dd resource, so padding is left to the
        // pattern. month is passed through without any offset.
        return resources.getString(R.string.localtime_format_yyyy_mm_dd, year, month, day);
    }

    public static String format_YYYYMMDD(final Resources resources, final LocalTime date) {
        return format_YYYYMMDD(resources, date.year, date.month, date.day);
    }

    private static String getMonthText(final Resources resources, final LocalTime date) {
        return getMonthText(resources, date.month);
    }

    private static String getMonthText(final Resources resources, final int month) {
        // Picks the resource by month - 1 and also passes the month number as a format argument,
        // so a month string can include the number. For example, month 3 reads MONTH_RES_IDS[2]
        // and formats it with 3.
        return resources.getString(MONTH_RES_IDS[month - 1], Integer.valueOf(month));
    }

    private static String getMonthShortText(final Resources resources, final LocalTime date) {
        return getMonthShortText(resources, date.month);
    }

    private static String getMonthShortText(final Resources resources, final int month) {
        // Same indexing and number argument as getMonthText, using the short table.
        return resources.getString(MONTH_SHORT_RES_IDS[month - 1], Integer.valueOf(month));
    }

    public static String format_Day(final Resources resources, final LocalTime date) {
        return format_Day(resources, date.day);
    }

    public static String format_Day(final Resources resources, final int day) {
        // The day is autoboxed and formatted by the day pattern.
        return resources.getString(R.string.format_day, day);
    }

    /** 再生時間（ミリ秒）を h:mm:ss で表す。負の値は不明の表示。 */
    public static String format_Time_hmmss(final Resources resources, final long millis) {
        // Only negative values mean unknown. Zero is valid and gives "0:00:00".
        if (millis < 0) {
            return resources.getString(R.string.localtime_format_time_hmmss_notfound);
        }
        // Integer division drops leftover milliseconds, and hours do not wrap at 24. For example,
        // 3725999 ms gives 3725 s, which is hours 1, minutes 62 % 60 = 2 and seconds 5, so
        // "1:02:05".
        final long seconds = millis / 1000;
        return String.format(Locale.US, "%d:%02d:%02d", seconds / 3600, (seconds / 60) % 60, seconds % 60);
    }

    /** 英語表記の曲数（例: 1 song, 12 songs）。 */
    public static String format_en_Song_Count(final int count) {
        // Only exactly 1 is singular, so 0 gives "0 songs" and -1 gives "-1 songs".
        return count + (count == 1 ? " song" : " songs");
    }

    /** 英語表記の分数（例: 1 min, 48 mins）。 */
    public static String format_en_Minute_Count(final int count) {
        // Same singular rule as the song count: only 1 gives "min".
        return count + (count == 1 ? " min" : " mins");
    }

    /** 文字列を区切り文字リソースで連結する。 */
    public static String join(final Resources resources, final int separatorResId, final String... texts) {
        // Puts the separator between every element, including empty ones, so ("A", "", "B") gives
        // two separators.
        return StringUtils.join(texts, resources.getString(separatorResId));
    }

    /** 空の文字列を除いて区切り文字リソースで連結する。 */
    public static String joinIgnoreEmpty(final Resources resources, final int separatorResId, final String... texts) {
        // The separator is added only when something has already been appended, so there is never
        // a leading, trailing or doubled separator. ("A", "", "B") gives "A", separator, "B", and
        // all-empty input gives "".
        final StringBuilder sb = new StringBuilder();
        for (final String text : texts) {
            if (StringUtils.isEmpty(text)) {
                continue;
            }
            if (sb.length() > 0) {
                sb.append(resources.getString(separatorResId));
            }
            sb.append(text);
        }
        return sb.toString();
    }

    public static String format_Day_Count(final Resources resources, final int count) {
        // getQuantityString picks the plural form from count, and the second count fills the
        // number placeholder in that form.
        return resources.getQuantityString(R.plurals.format_day_count, count, count);
    }

    private static String format_DayOfWeek(final Resources resources, final LocalTime date) {
        return format_DayOfWeek(resources, date.dayOfWeek);
    }

    private static String format_DayOfWeek(final Resources resources, final int dayOfWeek) {
        // Looks up the full weekday name and wraps it in format_dayofweek.
        return resources.getString(R.string.format_dayofweek, getDayOfWeekText(resources, dayOfWeek));
    }

    @Deprecated
    private static String format_DayOfWeek(final Resources resources, final String dayOfWeek) {
        // The caller's weekday text is wrapped without any lookup.
        return resources.getString(R.string.format_dayofweek, dayOfWeek);
    }

    private static String getDayOfWeekText(final Resources resources, final LocalTime date) {
        return getDayOfWeekText(resources, date.dayOfWeek);
    }

    private static String getDayOfWeekText(final Resources resources, final int dayOfWeek) {
        // Resolves the Calendar weekday constant to its full-name resource id, then reads that
        // string.
        return resources.getString(getDayOfWeekResId(dayOfWeek));
    }

    private static int getDayOfWeekResId(final int dayOfWeek) {
        // Expects Calendar numbering (SUNDAY through SATURDAY). Any other value, such as 0, throws
        // ImplementationException instead of falling back to a default text.
        switch (dayOfWeek) {
            case Calendar.MONDAY:
                return R.string.dayofweek_monday;
            case Calendar.TUESDAY:
                return R.string.dayofweek_tuesday;
            case Calendar.WEDNESDAY:
                return R.string.dayofweek_wednesday;
            case Calendar.THURSDAY:
                return R.string.dayofweek_thursday;
            case Calendar.FRIDAY:
                return R.string.dayofweek_friday;
            case Calendar.SATURDAY:
                return R.string.dayofweek_saturday;
            case Calendar.SUNDAY:
                return R.string.dayofweek_sunday;
            default:
                throw new ImplementationException();
        }
    }

    private static String format_DayOfWeekShort(final Resources resources, final LocalTime date) {
        return format_DayOfWeekShort(resources, date.dayOfWeek);
    }

    private static String format_DayOfWeekShort(final Resources resources, final int dayOfWeek) {
        // Short weekday text wrapped in the same format_dayofweek pattern as the full form.
        return resources.getString(R.string.format_dayofweek, getDayOfWeekShortText(resources, dayOfWeek));
    }

    private static String getDayOfWeekShortText(final Resources resources, final LocalTime date) {
        return getDayOfWeekShortText(resources, date.dayOfWeek);
    }

    private static String getDayOfWeekShortText(final Resources resources, final int dayOfWeek) {
        return resources.getString(getDayOfWeekShortResId(dayOfWeek));
    }

    private static int getDayOfWeekShortResId(final int dayOfWeek) {
        // Same Calendar mapping as getDayOfWeekResId but to the short-name ids. Other values also
        // throw ImplementationException.
        switch (dayOfWeek) {
            case Calendar.MONDAY:
                return R.string.dayofweek_monday_short;
            case Calendar.TUESDAY:
                return R.string.dayofweek_tuesday_short;
            case Calendar.WEDNESDAY:
                return R.string.dayofweek_wednesday_short;
            case Calendar.THURSDAY:
                return R.string.dayofweek_thursday_short;
            case Calendar.FRIDAY:
                return R.string.dayofweek_friday_short;
            case Calendar.SATURDAY:
                return R.string.dayofweek_saturday_short;
            case Calendar.SUNDAY:
                return R.string.dayofweek_sunday_short;
            default:
                throw new ImplementationException();
        }
    }

    private static String getDayOfWeekShortEnText(final Resources resources, final int dayOfWeek) {
        // Used only by format_Month_Day_Year_DayOfWeek_Short for its English short weekday.
        return resources.getString(getDayOfWeekShortEnResId(dayOfWeek));
    }

    private static int getDayOfWeekShortEnResId(final int dayOfWeek) {
        // English short-weekday ids, using the same Calendar numbering and throwing on anything
        // else.
        switch (dayOfWeek) {
            case Calendar.MONDAY:
                return R.string.dayofweek_monday_short_en;
            case Calendar.TUESDAY:
                return R.string.dayofweek_tuesday_short_en;
            case Calendar.WEDNESDAY:
                return R.string.dayofweek_wednesday_short_en;
            case Calendar.THURSDAY:
                return R.string.dayofweek_thursday_short_en;
            case Calendar.FRIDAY:
                return R.string.dayofweek_friday_short_en;
            case Calendar.SATURDAY:
                return R.string.dayofweek_saturday_short_en;
            case Calendar.SUNDAY:
                return R.string.dayofweek_sunday_short_en;
            default:
                throw new ImplementationException();
        }
    }

    public static String format_notificationSendDate(final Resources resources, final long sendDate) {
        // 0 is treated as no date. Any other value is converted by LocalTime.create in the
        // device's default time zone, so the same input can print differently on devices set to
        // different zones.
        if (sendDate == 0L) {
            return resources.getString(R.string.format_notification_send_date_notfound);
        } else {
            final LocalTime date = LocalTime.create(sendDate, TimeZone.getDefault());
            return resources.getString(R.string.format_notification_send_date, date.year, date.month, date.day, date.hour, date.minute);
        }
    }

    public static String getDateDomRmText(final Resources resources, final Calendar baseCal) {
        // Calendar.MONTH is 0-based, so adding 1 gives 1..12. The fields are passed raw, not
        // through format_Month.
        return resources.getString(R.string.format_dom_rm, baseCal.get(Calendar.YEAR), baseCal.get(Calendar.MONTH) + 1, baseCal.get(Calendar.DAY_OF_MONTH));
    }

    public static String getDateDomRmTextEn(final Resources resources, final Calendar baseCal) {
        // The month goes through getMonthText (same +1 offset), so it shows as the full month-name
        // resource rather than a number.
        return resources.getString(R.string.format_dom_rm_en, baseCal.get(Calendar.YEAR), getMonthText(resources, baseCal.get(Calendar.MONTH) + 1), baseCal.get(Calendar.DAY_OF_MONTH));
    }

    private static String getHhText(final LocalTime date) {
        return getHhText(date.hour);
    }

    private static String getHhText(final int hour) {
        // Pads to at least two characters with "0" (7 gives "07"). Longer values are not cut, so
        // 123 stays "123".
        return leftPad(hour, 2, "0");
    }

    private static String getMmText(final LocalTime date) {
        return getMmText(date.minute);
    }

    private static String getMmText(final int minute) {
        // Same two-character zero padding for minutes, e.g. 5 gives "05".
        return leftPad(minute, 2, "0");
    }

    private static String leftPad(final int value, final int size, final String padStr) {
        // StringUtils.leftPad adds padStr on the left until the text reaches size characters. It
        // never shortens the text.
        return StringUtils.leftPad(String.valueOf(value), size, padStr);
    }

    /**
     * 半角数字から全角数字に変換する。
     *
     * @param num 半角数字
     * @return 全角数字
     */
    public static String toZenkaku(int num) {
        //int型を文字列型に変換する。
        StringBuilder sb = new StringBuilder();
        // The number is turned into decimal text first. A minus sign stays an ASCII '-', because
        // only '0' to '9' are converted below.
        sb.append(num);

        //文字列型から1文字ずつ取得して2バイト文字に変換して文字列(数字）を作り直す。
        for (int i = 0; i < sb.length(); i++) {
            //'0'～'9'のときのみ文字を取得して、2バイトの数字に変換して再設定
            char c = sb.charAt(i);
            if ('0' <= c && c <= '9') {
                int digit = (c - '0');
                // The fullwidth digits from '０' to '９' are contiguous in Unicode, so adding the
                // digit value to '０' gives the matching fullwidth digit. For example, 42 becomes
                // "４２".
                sb.setCharAt(i, (char) ('０' + digit));
            }
        }

        return sb.toString();
    }
}
