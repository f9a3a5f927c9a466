/*
 * Checks time zone IDs against the platform's known list of IDs.
 */
package jp.co.norvolin.dom.utils;

import java.util.TimeZone;

public class TimeZones {
    private TimeZones() {

    }

    /**
     * Returns the ID unchanged when it is known and otherwise throws a checked Exception that
     * includes the ID, so it can be used inline in an assignment.
     */
    public static String checkAvailable(String timeZoneId) throws Exception {
        if (!isAvailable(timeZoneId)) {
            throw new Exception("timeZoneId not available : timeZoneId=" + timeZoneId);
        }
        return timeZoneId;
    }

    public static boolean isAvailable(String timeZoneId) {
        // Null gives false before the lookup; other IDs are matched against
        // TimeZone.getAvailableIDs().
        return timeZoneId != null && Util.containsEqual(TimeZone.getAvailableIDs(), timeZoneId);
    }
}
