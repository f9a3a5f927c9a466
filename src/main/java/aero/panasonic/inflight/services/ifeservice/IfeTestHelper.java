/*
 * Feeds canned flight-data events into the service for UI tests. Each handled FlightDataV2Info
 * constant maps to a fixed JSON text that is passed to
 * IfeServiceSocketThread.instance.sendFlightDataEvent. Each message is an object with an
 * "event_name" key and a "data" object whose "param1" key holds the value as a string.
 */
package aero.panasonic.inflight.services.ifeservice;

import aero.panasonic.inflight.services.flightdata.v2.FlightDataV2Info;

public class IfeTestHelper {
    /**
     * IfeServiceSocketThread.instance must be set before this is called, because each case
     * dereferences the static field directly.
     */
    public static void triggerEventsUITest(FlightDataV2Info event) {

        switch (event) {
            case ALTITUDE:
                // The text is {"data": {"param1": "8888"}, "event_name":
                // "core.flightdata.altitude_feet"} spread over several lines; only the param1 and
                // event_name values change from case to case.
                IfeServiceSocketThread.instance.sendFlightDataEvent("{\n" + "  \"data\":\n" + "\n" +
                        "  {\n" + "    \"param1\": \"8888\"\n" + "  },\n" +
                        "  \"event_name\": \"core.flightdata.altitude_feet\"\n}");
                break;

            case DEPARTURE_ICAO:
                IfeServiceSocketThread.instance.sendFlightDataEvent("{\n" + "  \"data\":\n" + "\n" +
                        "  {\n" + "    \"param1\": \"EGLLL\"\n" + "  },\n" +
                        "  \"event_name\": \"core.flightdata.departure_icao\"\n}");
                break;

            // Sends the same param1 text as DESTINATION_IATA, so a test can tell the two apart
            // only by event_name.
            case DEPARTURE_IATA:
                IfeServiceSocketThread.instance.sendFlightDataEvent("{\n" + "  \"data\":\n" + "\n" +
                        "  {\n" + "    \"param1\": \"LAXX\"\n" + "  },\n" +
                        "  \"event_name\": \"core.flightdata.departure_iata\"\n}");
                break;

            // Here param1 is lower case, while the other airport-code cases send upper case.
            case DESTINATION_ICAO:
                IfeServiceSocketThread.instance.sendFlightDataEvent("{\n" + "  \"data\":\n" + "\n" +
                        "  {\n" + "    \"param1\": \"lax\"\n" + "  },\n" +
                        "  \"event_name\": \"core.flightdata.destination_icao\"\n}");
                break;

            case DESTINATION_IATA:
                IfeServiceSocketThread.instance.sendFlightDataEvent("{\n" + "  \"data\":\n" + "\n" +
                        "  {\n" + "    \"param1\": \"LAXX\"\n" + "  },\n" +
                        "  \"event_name\": \"core.flightdata.destination_iata\"\n}");
                break;

            // Numeric readings go out as quoted JSON strings, not as JSON numbers.
            case GROUND_SPEED:
                IfeServiceSocketThread.instance.sendFlightDataEvent("{\n" + "  \"data\":\n" + "\n" +
                        "  {\n" + "    \"param1\": \"125\"\n" + "  },\n" +
                        "  \"event_name\": \"core.flightdata.ground_speed_knots\"\n}");
                break;

            case TIME_AT_DESTINATION:
                IfeServiceSocketThread.instance.sendFlightDataEvent("{\n" + "  \"data\":\n" + "\n" +
                        "  {\n" + "    \"param1\": \"315\"\n" + "  },\n" +
                        "  \"event_name\": \"core.flightdata.time_at_destination\"\n}");
                break;

            case TIME_TO_DESTINATION:
                IfeServiceSocketThread.instance.sendFlightDataEvent("{\n" + "  \"data\":\n" + "\n" +
                        "  {\n" + "    \"param1\": \"10\"\n" + "  },\n" +
                        "  \"event_name\": \"core.flightdata.time_to_destination_minutes\"\n}");
                break;

            // The layout differs, with leading spaces before the opening brace, but the keys and
            // nesting are the same as in the other cases.
            case TAIL_NUMBER:
                IfeServiceSocketThread
                        .instance
                        .sendFlightDataEvent(
                                "" + "  {\n" + " \"data\":\n" + "\n"
                                        + "  {\n" + "   \"param1\": \"PANA-Y\"\n" + "  },\n"
                                        + " \"event_name\": \"core.flightdata.tail_number\"\n }");
                break;

            // Here param1 is clock-style text rather than a number.
            case ESTIMATED_ARRIVAL_TIME:
                IfeServiceSocketThread.instance.sendFlightDataEvent("{\n" + "  \"data\":\n" + "\n" +
                        "  {\n" + "    \"param1\": \"06:00\"\n" + "  },\n" +
                        "  \"event_name\": \"core.flightdata.estimated_arrival_time_utc\"\n}");
                break;

            case DESTINATION_UTC_OFFSET:
                // A negative value is sent the same way, as a quoted string with a leading minus
                // sign; the outside-air-temperature case below does the same.
                IfeServiceSocketThread.instance.sendFlightDataEvent("{\n" + "  \"data\":\n" + "\n" +
                        "  {\n" + "    \"param1\": \"-6\"\n" + "  },\n" +
                        "  \"event_name\": \"core.flightdata.destination_utc_offset_minutes\"\n}");
                break;

            case DEPARTURE_UTC_OFFSET:
                IfeServiceSocketThread.instance.sendFlightDataEvent("{\n" + "  \"data\":\n" + "\n" +
                        "  {\n" + "    \"param1\": \"2\"\n" + "  },\n" +
                        "  \"event_name\": \"core.flightdata.departure_utc_offset_minutes\"\n}");
                break;

            case TRUE_HEADING:
                IfeServiceSocketThread.instance.sendFlightDataEvent("{\n" + "  \"data\":\n" + "\n" +
                        "  {\n" + "    \"param1\": \"280\"\n" + "  },\n" +
                        "  \"event_name\": \"core.flightdata.true_heading_degree\"\n}");
                break;

            case WIND_SPEED:
                IfeServiceSocketThread.instance.sendFlightDataEvent("{\n" + "  \"data\":\n" + "\n" +
                        "  {\n" + "    \"param1\": \"16\"\n" + "  },\n" +
                        "  \"event_name\": \"core.flightdata.wind_speed_knots\"\n}");
                break;

            case HEAD_WIND_SPEED:
                IfeServiceSocketThread.instance.sendFlightDataEvent("{\n" + "  \"data\":\n" + "\n" +
                        "  {\n" + "    \"param1\": \"12\"\n" + "  },\n" +
                        "  \"event_name\": \"core.flightdata.head_wind_speed_knots\"\n}");
                break;

            case WIND_DIRECTION:
                IfeServiceSocketThread.instance.sendFlightDataEvent("{\n" + "  \"data\":\n" + "\n" +
                        "  {\n" + "    \"param1\": \"95\"\n" + "  },\n" +
                        "  \"event_name\": \"core.flightdata.wind_direction_degree\"\n}");
                break;

            case OUTSIDE_AIR_TEMP:
                IfeServiceSocketThread.instance.sendFlightDataEvent("{\n" + "  \"data\":\n" + "\n" +
                        "  {\n" + "    \"param1\": \"-98\"\n" + "  },\n" +
                        "  \"event_name\": \"core.flightdata.outside_air_temp_celsius\"\n}");
                break;


            // Any constant not listed above is ignored, and nothing is sent for it.
            default:
                break;
        }
    }
}
