/*
 * Request parameters for a flight disruption query, built from an array of FlightDisruption
 * entries. Each FlightDisruption copies six of its flight fields into an inner FidsRmParam at
 * construction. The request keeps the full FlightDisruption array but exposes only the first
 * entry's FidsRmParam, either in a one-element array or in a map. getFidsIdentifer also derives
 * its identifier from the first entry alone.
 */
package jp.co.norvolin.dom.apis;

import java.util.HashMap;
import java.util.Map;

public class ApiFidsRequestParam implements ApiFidsBaseParam {
    public final FlightDisruption[] flightDisruptionRequest;
    public final FlightDisruption.FidsRmParam[] flightDisruptionRequestList;

    /**
     * Returns the FlightDisruption array passed to the constructor, not the FidsRmParam array.
     */
    public FlightDisruption[] getFlightDisruptionRequestList() {
        return flightDisruptionRequest;
    }

    public Map<String, FlightDisruption.FidsRmParam[]> getFlightDisruptionRequestListMap() {
        // A new HashMap is created per call, so edits to the map leave this object untouched,
        // though the array inside it is the same field instance.
        Map<String, FlightDisruption.FidsRmParam[]> map = new HashMap<>();
        map.put("flightDisruptionRequestList", flightDisruptionRequestList);
        return map;
    }

    public ApiFidsRequestParam(FlightDisruption[] flightDisruptionRequestList) {
        this.flightDisruptionRequest = flightDisruptionRequestList;
        // Requires a non-empty array: index 0 is read here, so an empty array throws
        // ArrayIndexOutOfBoundsException and a null array throws NullPointerException. Entries
        // after the first never reach this field.
        this.flightDisruptionRequestList = new FlightDisruption.FidsRmParam[]{flightDisruptionRequestList[0].param};
    }

    @Override
    public String getFidsIdentifer() {
        return getFlightDisruptionRequestList()[0].getFidsIdentifier();
    }

    public static class FlightDisruption {

        public final String departureDateTime;
        public final String marketingCarrierCode;
        public final String operatingCarrierCode;
        public final String flightId;
        public final String departureAirportCode;
        public final String arrivalAirportCode;
        public final String identifierPreffix;

        public final FidsRmParam param;

        /**
         * A non-static inner class, so each instance belongs to the FlightDisruption that created
         * it. It carries the same values minus identifierPreffix.
         */
        public class FidsRmParam {

            public FidsRmParam(String departureDateTime, String marketingCarrierCode, String operatingCarrierCode, String flightId, String departureAirportCode, String arrivalAirportCode) {
                this.departureDateTime = departureDateTime;
                this.marketingCarrierCode = marketingCarrierCode;
                this.operatingCarrierCode = operatingCarrierCode;
                this.flightId = flightId;
                this.departureAirportCode = departureAirportCode;
                this.arrivalAirportCode = arrivalAirportCode;
            }

            public final String departureDateTime;
            public final String marketingCarrierCode;
            public final String operatingCarrierCode;
            public final String flightId;
            public final String departureAirportCode;
            public final String arrivalAirportCode;
        }

        public String getFidsIdentifier() {
            // Joins five fields with underscores, e.g. prefix P, airports AAA and BBB, carrier CC
            // and flight 100 give "P_AAA_BBB_CC_100". A null field appears as the text null, and
            // departureDateTime and operatingCarrierCode are not part of the result.
            return this.identifierPreffix + '_'
                    + this.departureAirportCode + '_'
                    + this.arrivalAirportCode + '_'
                    + this.marketingCarrierCode + '_'
                    + this.flightId;
        }

        public FlightDisruption(String departureDateTime, String marketingCarrierCode,
                                String operatingCarrierCode, String flightId,
                                String departureAirportCode, String arrivalAirportCode, String identifierPreffix) {
            this.departureDateTime = departureDateTime;
            this.marketingCarrierCode = marketingCarrierCode;
            this.operatingCarrierCode = operatingCarrierCode;
            this.flightId = flightId;
            this.departureAirportCode = departureAirportCode;
            this.arrivalAirportCode = arrivalAirportCode;
            this.identifierPreffix = identifierPreffix;
            // Built after every field is assigned, so it copies the values those fields already
            // hold.
            this.param = new FidsRmParam(
                    this.departureDateTime, this.marketingCarrierCode, this.operatingCarrierCode
                    , this.flightId, this.departureAirportCode, this.arrivalAirportCode);
        }
    }
}
