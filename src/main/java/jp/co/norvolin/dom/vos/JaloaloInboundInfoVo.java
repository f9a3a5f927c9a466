/*
 * Holds one flight segment as seven final values: record locator, departure time, origin and
 * destination codes, carrier, flight number and compartment code. It can only be built through
 * createOrNull, which returns null if any value is missing, so a built instance never holds a null
 * field. The second factory maps a FlightInfoVo's fields onto these values. getLog formats all
 * seven for logging.
 */
package jp.co.norvolin.dom.vos;

import jp.co.norvolin.dom.utils.LocalTime;
import jp.co.norvolin.dom.utils.Util;

public class JaloaloInboundInfoVo {
    public final String pnrRecordLocator;
    public final LocalTime segmentDepartureDate;
    public final String originAirportCode;
    public final String destinationAirportCode;
    public final String partnerCarrierCode;
    public final String flightNumber;
    public final String compartmentCode;
    private JaloaloInboundInfoVo(
            final String pnrRecordLocator,
            final LocalTime segmentDepartureDate,
            final String originAirportCode,
            final String destinationAirportCode,
            final String partnerCarrierCode,
            final String flightNumber,
            final String compartmentCode){
        this.pnrRecordLocator = pnrRecordLocator;
        this.segmentDepartureDate = segmentDepartureDate;
        this.originAirportCode = originAirportCode;
        this.destinationAirportCode = destinationAirportCode;
        this.partnerCarrierCode = partnerCarrierCode;
        this.flightNumber = flightNumber;
        this.compartmentCode = compartmentCode;
    }

    /**
     * All seven values are required; when any of them is missing this returns null instead of
     * throwing, and callers such as JaloaloInfoVo.createOrNull then return null as well.
     */
    public static JaloaloInboundInfoVo createOrNull(
            final String pnrRecordLocator,
            final LocalTime segmentDepartureDate,
            final String originAirportCode,
            final String destinationAirportCode,
            final String partnerCarrierCode,
            final String flightNumber,
            final String compartmentCode
    ) {
        if (Util.isAnyNull(
                pnrRecordLocator,
                segmentDepartureDate,
                originAirportCode,
                destinationAirportCode,
                partnerCarrierCode,
                flightNumber,
                compartmentCode
        )) {
            return null;
        }
        return new JaloaloInboundInfoVo(
                pnrRecordLocator,
                segmentDepartureDate,
                originAirportCode,
                destinationAirportCode,
                partnerCarrierCode,
                flightNumber,
                compartmentCode
        );
    }

    /**
     * Maps pnrReference to pnrRecordLocator, boardTime to segmentDepartureDate, airlineCode to
     * partnerCarrierCode and bookingClass to compartmentCode. The argument is dereferenced
     * directly, so a null one throws NullPointerException.
     */
    public static JaloaloInboundInfoVo createOrNull(final FlightInfoVo inboundFlightInfoVo) {
        return JaloaloInboundInfoVo.createOrNull(
                inboundFlightInfoVo.pnrReference,
                inboundFlightInfoVo.boardTime,
                inboundFlightInfoVo.depAirportCode,
                inboundFlightInfoVo.arrAirportCode,
                inboundFlightInfoVo.airlineCode,
                inboundFlightInfoVo.flightNumber,
                inboundFlightInfoVo.bookingClass);
    }

    /**
     * Calls a method on segmentDepartureDate without a check; this relies on createOrNull having
     * rejected a null date.
     */
    public String getLog() {
        return "pnrRecordLocator = " + this.pnrRecordLocator
                + " / segmentDepartureDate = " + this.segmentDepartureDate.toString_YYYYMMDDHHMM()
                + " / originAirportCode = " + this.originAirportCode
                + " / destinationAirportCode = " + this.destinationAirportCode
                + " / partnerCarrierCode = " + this.partnerCarrierCode
                + " / flightNumber = " + this.flightNumber
                + " / compartmentCode = " + this.compartmentCode;
    }
}
