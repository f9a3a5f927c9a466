/*
 * Immutable holder for the six string values that make up a guest reservation lookup: record
 * locator, segment departure date, carrier, flight number and the traveler's universal last and
 * first names.
 */
package jp.co.norvolin.dom.apis;

public class ApiRsvGuestParam {
    public final String pnrRecordLocator;
    public final String segmentDepartureDate;
    public final String carrierCode;
    public final String flightNumber;
    public final String lastNameUniversal;
    public final String firstNameUniversal;

    /**
     * Stores each argument exactly as given, with no checks, so any field may be null.
     */
    public ApiRsvGuestParam(String pnrRecordLocator, String segmentDepartureDate, String carrierCode, String flightNumber, String lastNameUniversal, String firstNameUniversal) {
        this.pnrRecordLocator = pnrRecordLocator;
        this.segmentDepartureDate = segmentDepartureDate;
        this.carrierCode = carrierCode;
        this.flightNumber = flightNumber;
        this.lastNameUniversal = lastNameUniversal;
        this.firstNameUniversal = firstNameUniversal;
    }

}
