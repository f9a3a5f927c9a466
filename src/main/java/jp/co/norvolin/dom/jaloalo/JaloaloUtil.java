/*
 * Static checks that decide whether flights meet the Jaloalo conditions. An outbound flight must
 * leave a listed domestic airport for a listed Hawaii airport. An inbound flight must make the
 * reverse trip after the outbound's board time. Both must be purchased, not cancel-waiting, and
 * pass isJalAirlineForJaloalo. Date helpers derive a validity window from a flight's local time,
 * and isBusinessClass checks booking class codes.
 */
package jp.co.norvolin.dom.jaloalo;

import java.util.Arrays;
import java.util.Calendar;

import jp.co.norvolin.dom.sources.Jaloalo;
import jp.co.norvolin.dom.utils.CalendarUtil;
import jp.co.norvolin.dom.utils.LocalTime;
import jp.co.norvolin.dom.utils.Logger;
import jp.co.norvolin.dom.vos.FlightInfoVo;
import jp.co.norvolin.dom.vos.JaloaloInfoVo;

public class JaloaloUtil {
    /**
     * Membership is tested with List.contains, which is an exact, case-sensitive equals match. A
     * null code matches neither list.
     */
    private static final String[] jaloaloDomAirport = {"HND", "NRT", "KIX", "NGO"};
    private static final String[] jaloaloHawaiiAirport = {"HNL", "KOA"};

    /**
     * Returns false for a null source. Otherwise it returns true only when findAvailableSaveInfos
     * yields a non-null, non-empty array for the given time.
     */
    public static boolean shouldShowMore(Jaloalo jaloalo, long utcTimeMillis) {
        if (jaloalo == null) {
            return false;
        }
        JaloaloInfoVo[] saveInfos = jaloalo.jaloaloInfoListVo.findAvailableSaveInfos(utcTimeMillis);
        return saveInfos != null && saveInfos.length != 0;
    }

    /**
     * Every condition is computed before the return so that all of them can be logged. Each
     * FlightInfoVo accessor therefore runs even when an earlier check has already failed, and a
     * null argument throws.
     */
    public static boolean isOutbound(FlightInfoVo arrFlightInfoVo) {
        boolean isPurchased = isPurchased(arrFlightInfoVo);
        boolean isNotCancelWaiting = isNotCancelWaiting(arrFlightInfoVo);
        boolean isJalAirline = arrFlightInfoVo.isJalAirlineForJaloalo();
        boolean isDepJaloaloDomAirport = isJaloaloDomAirport(arrFlightInfoVo.depAirportCode);
        boolean isArrJaloaloHawaiiAirport = isJaloaloHawaiiAirport(arrFlightInfoVo.arrAirportCode);

        Logger.d("isPurchased = " + isPurchased + " / isNotCancelWaiting = " + isNotCancelWaiting + " / isJalAirline = " + isJalAirline + " / isDepJaloaloDomAirport = " + isDepJaloaloDomAirport + " / isArrJaloaloHawaiiAirport = " + isArrJaloaloHawaiiAirport);
        return isPurchased && isNotCancelWaiting && isJalAirline && isDepJaloaloDomAirport && isArrJaloaloHawaiiAirport;
    }

    public static boolean isInbound(FlightInfoVo arrFlightInfoVo, FlightInfoVo retFlightInfoVo) {
        // Uses a strict comparison, so a return flight with the same board time as the outbound
        // fails.
        boolean isBoardTime = arrFlightInfoVo.appBoardTime.utcTimeMillis < retFlightInfoVo.appBoardTime.utcTimeMillis;
        boolean isPurchased = isPurchased(retFlightInfoVo);
        boolean isNotCancelWaiting = isNotCancelWaiting(retFlightInfoVo);
        boolean isJalAirline = retFlightInfoVo.isJalAirlineForJaloalo();
        // The airport lists are checked independently of the outbound flight, so HND to HNL
        // followed by KOA to NRT passes. The return does not have to come back to the airport the
        // outbound left from.
        boolean isDepJaloaloHawaiiAirport = isJaloaloHawaiiAirport(retFlightInfoVo.depAirportCode);
        boolean isArrJaloaloDomAirport = isJaloaloDomAirport(retFlightInfoVo.arrAirportCode);

        Logger.d("isBoardTime = " + isBoardTime + " / isPurchased = " + isPurchased + " / isNotCancelWaiting = " + isNotCancelWaiting + " / isJalAirline = " + isJalAirline + " / isDepJaloaloHawaiiAirport = " + isDepJaloaloHawaiiAirport + " / isArrJaloaloDomAirport = " + isArrJaloaloDomAirport);

        return isBoardTime && isPurchased && isNotCancelWaiting && isJalAirline && isDepJaloaloHawaiiAirport && isArrJaloaloDomAirport;
    }

    private static boolean isPurchased(FlightInfoVo arrFlightInfoVo) {
        return arrFlightInfoVo.isPurchased();
    }

    private static boolean isNotCancelWaiting(FlightInfoVo arrFlightInfoVo) {
        return !arrFlightInfoVo.isCancelWaiting();
    }

    private static boolean isJaloaloDomAirport(String airportCode) {
        return Arrays.asList(jaloaloDomAirport).contains(airportCode);
    }

    private static boolean isJaloaloHawaiiAirport(String airportCode) {
        return Arrays.asList(jaloaloHawaiiAirport).contains(airportCode);
    }

    public static boolean isExpirationDate(LocalTime flightInfoLocalTime, long utcTimeMillis) {
        if(flightInfoLocalTime == null) {
            return false;
        }
        // Only the year, month and day of this Calendar are kept, with the time set to 00:00, so
        // the window ends at the start of that day in the flight's time zone.
        Calendar nextMonthCal = CalendarUtil.getNextMonth(flightInfoLocalTime.utcTimeMillis, flightInfoLocalTime.timeZone);
        LocalTime expirationDate = LocalTime.create(
                nextMonthCal.get(Calendar.YEAR),
                nextMonthCal.get(Calendar.MONTH),
                nextMonthCal.get(Calendar.DAY_OF_MONTH),
                0,
                0,
                flightInfoLocalTime.timeZone
        );
        LocalTime targetTime = LocalTime.create(utcTimeMillis, flightInfoLocalTime.timeZone);

        Logger.d(targetTime.toString_YYYYMMDDHHMM() + " < " + expirationDate.toString_YYYYMMDDHHMM());
        Logger.d(utcTimeMillis + " < " + expirationDate.utcTimeMillis);

        // Compares UTC millis, so the time zone only affects where the day boundary falls. A time
        // exactly at the boundary returns false.
        return targetTime.utcTimeMillis < expirationDate.utcTimeMillis;
    }

    /**
     * Uses the same day as isExpirationDate minus one, at 23:59. For example, if getNextMonth
     * lands on day 15, this returns day 14 at 23:59, while isExpirationDate turns false at day 15
     * at 00:00. Calendar.add carries across months, so day 1 becomes the previous month's last
     * day. Unlike isExpirationDate, this method has no null check.
     */
    public static LocalTime getExpirationDate(LocalTime flightInfoLocalTime) {
        Calendar nextMonthCal = CalendarUtil.getNextMonth(flightInfoLocalTime.utcTimeMillis, flightInfoLocalTime.timeZone);
        nextMonthCal.add(Calendar.DAY_OF_MONTH, -1);

        return LocalTime.create(
                nextMonthCal.get(Calendar.YEAR),
                nextMonthCal.get(Calendar.MONTH),
                nextMonthCal.get(Calendar.DAY_OF_MONTH),
                23,
                59,
                flightInfoLocalTime.timeZone
        );
    }

    /**
     * Returns true when either class is exactly C or F. A null class counts as no match and the
     * test is case-sensitive, so (Y, C) gives true and (c, null) gives false.
     */
    public static boolean isBusinessClass(String outboundBookingClass, String inboundBookingClass) {
        Logger.d("outboundBookingClass = " + outboundBookingClass + " / inboundBookingClass = " + inboundBookingClass);
        return (outboundBookingClass != null && (outboundBookingClass.equals("C") || outboundBookingClass.equals("F")))
                || (inboundBookingClass != null && (inboundBookingClass.equals("C") || inboundBookingClass.equals("F")));
    }
}
