/*
 * Builds a table from each FlightDataV2Info constant's ordinal to a fixed index from 1 to 17, in
 * the form a switch over that enum reads. A switch on FLIGHT_DATA_V2_INFO_ORDINALS[info.ordinal()]
 * then picks its case by that index, and any constant not assigned here keeps the default 0. Each
 * assignment has its own try, so a constant absent from the enum at run time raises
 * NoSuchFieldError for that one slot only and the remaining constants are still mapped.
 */
package aero.panasonic.inflight.services.ifeservice;

import aero.panasonic.inflight.services.flightdata.v2.FlightDataV2Info;

/* Maps FlightDataV2Info ordinals to switch case indices. */
public abstract class FlightDataV2InfoOrdinalMap {
    /**
     * Sized from values() so every ordinal the enum has at run time is a valid index.
     */
    public static final int[] FLIGHT_DATA_V2_INFO_ORDINALS = new int[FlightDataV2Info.values().length];

    static {
        try {
            // Example: TAIL_NUMBER maps to 1, so a lookup with its ordinal yields case 1 whatever
            // position the constant holds in the enum.
            FLIGHT_DATA_V2_INFO_ORDINALS[FlightDataV2Info.TAIL_NUMBER.ordinal()] = 1;
        } catch (NoSuchFieldError e) {}
        try {
            FLIGHT_DATA_V2_INFO_ORDINALS[FlightDataV2Info.ALTITUDE.ordinal()] = 2;
        } catch (NoSuchFieldError e) {}
        try {
            FLIGHT_DATA_V2_INFO_ORDINALS[FlightDataV2Info.DEPARTURE_IATA.ordinal()] = 3;
        } catch (NoSuchFieldError e) {}
        try {
            FLIGHT_DATA_V2_INFO_ORDINALS[FlightDataV2Info.DEPARTURE_ICAO.ordinal()] = 4;
        } catch (NoSuchFieldError e) {}
        try {
            FLIGHT_DATA_V2_INFO_ORDINALS[FlightDataV2Info.DESTINATION_IATA.ordinal()] = 5;
        } catch (NoSuchFieldError e) {}
        try {
            FLIGHT_DATA_V2_INFO_ORDINALS[FlightDataV2Info.DESTINATION_ICAO.ordinal()] = 6;
        } catch (NoSuchFieldError e) {}
        try {
            FLIGHT_DATA_V2_INFO_ORDINALS[FlightDataV2Info.TIME_AT_DESTINATION.ordinal()] = 7;
        } catch (NoSuchFieldError e) {}
        try {
            FLIGHT_DATA_V2_INFO_ORDINALS[FlightDataV2Info.TIME_TO_DESTINATION.ordinal()] = 8;
        } catch (NoSuchFieldError e) {}
        try {
            FLIGHT_DATA_V2_INFO_ORDINALS[FlightDataV2Info.ESTIMATED_ARRIVAL_TIME.ordinal()] = 9;
        } catch (NoSuchFieldError e) {}
        try {
            FLIGHT_DATA_V2_INFO_ORDINALS[FlightDataV2Info.DESTINATION_UTC_OFFSET.ordinal()] = 10;
        } catch (NoSuchFieldError e) {}
        try {
            FLIGHT_DATA_V2_INFO_ORDINALS[FlightDataV2Info.DEPARTURE_UTC_OFFSET.ordinal()] = 11;
        } catch (NoSuchFieldError e) {}
        try {
            FLIGHT_DATA_V2_INFO_ORDINALS[FlightDataV2Info.TRUE_HEADING.ordinal()] = 12;
        } catch (NoSuchFieldError e) {}
        try {
            FLIGHT_DATA_V2_INFO_ORDINALS[FlightDataV2Info.WIND_SPEED.ordinal()] = 13;
        } catch (NoSuchFieldError e) {}
        try {
            FLIGHT_DATA_V2_INFO_ORDINALS[FlightDataV2Info.HEAD_WIND_SPEED.ordinal()] = 14;
        } catch (NoSuchFieldError e) {}
        try {
            FLIGHT_DATA_V2_INFO_ORDINALS[FlightDataV2Info.WIND_DIRECTION.ordinal()] = 15;
        } catch (NoSuchFieldError e) {}
        try {
            FLIGHT_DATA_V2_INFO_ORDINALS[FlightDataV2Info.OUTSIDE_AIR_TEMP.ordinal()] = 16;
        } catch (NoSuchFieldError e) {}
        try {
            // GROUND_SPEED takes the last index, 17; the order of these blocks fixes the indices,
            // not the enum's declaration order.
            FLIGHT_DATA_V2_INFO_ORDINALS[FlightDataV2Info.GROUND_SPEED.ordinal()] = 17;
        } catch (NoSuchFieldError e) {}
    }
}
