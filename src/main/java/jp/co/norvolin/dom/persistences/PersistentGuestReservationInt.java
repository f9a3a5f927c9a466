/*
 * Immutable record of one guest reservation keyed by record locator, departure date, carrier,
 * flight number and the two universal names. It mirrors PersistentGuestReservationDom, but is
 * built from an ApiRsvGuestParam and carries an aztecBarcode and a generatedRsvFltId. createOrNull
 * guards stored values, while create copies the keys from a request. appendNowUnavailable returns
 * a flagged copy, and the matching methods find a stored guest id for a new request.
 */
package jp.co.norvolin.dom.persistences;

import java.util.Objects;

import jp.co.norvolin.dom.apis.ApiRsvGuestParam;
import jp.co.norvolin.dom.utils.Util;

public class PersistentGuestReservationInt {

    /**
     * Built in the constructor from six fields, for example last A, first B, locator L1, date D,
     * carrier XY and flight 7 give A_B_L1_D_XY_7.
     */
    public final String identifierOfGuestFlightInfo;
    public final String pnrRecordLocator;
    public final String segmentDepartureDate;
    public final String carrierCode;
    public final String flightNumber;
    public final String lastNameUniversal;
    public final String firstNameUniversal;
    public final String aztecBarcode;
    public final String generatedGuestId;
    public final String generatedRsvFltId;
    /**
     * Primitive long, unlike the Long in PersistentGuestReservationDom, so it always holds a value
     * once built.
     */
    public final long lastResponseTimeRsvFlt;
    public final boolean isNowUnavailable;

    private PersistentGuestReservationInt(String pnrRecordLocator,
                                          String segmentDepartureDate,
                                          String carrierCode,
                                          String flightNumber,
                                          String lastNameUniversal,
                                          String firstNameUniversal,
                                          String aztecBarcode,
                                          String generatedGuestId,
                                          String generatedRsvFltId,
                                          long lastResponseTimeRsvFlt,
                                          boolean isNowUnavailable) {
        identifierOfGuestFlightInfo = lastNameUniversal + "_" + firstNameUniversal + "_" + pnrRecordLocator + "_" + segmentDepartureDate + "_" + carrierCode + "_" + flightNumber;
        this.pnrRecordLocator = pnrRecordLocator;
        this.segmentDepartureDate = segmentDepartureDate;
        this.carrierCode = carrierCode;
        this.flightNumber = flightNumber;
        this.lastNameUniversal = lastNameUniversal;
        this.firstNameUniversal = firstNameUniversal;
        this.aztecBarcode = aztecBarcode;
        this.generatedGuestId = generatedGuestId;
        this.generatedRsvFltId = generatedRsvFltId;
        this.lastResponseTimeRsvFlt = lastResponseTimeRsvFlt;
        this.isNowUnavailable = isNowUnavailable;
    }

    /**
     * Takes a Long and includes it in the null check, which must come first, because passing a
     * null Long to the constructor would unbox it and throw NullPointerException.
     */
    public static PersistentGuestReservationInt createOrNull(String pnrRecordLocator,
                                                             String segmentDepartureDate,
                                                             String carrierCode,
                                                             String flightNumber,
                                                             String lastNameUniversal,
                                                             String firstNameUniversal,
                                                             String aztecBarcode,
                                                             String generatedGuestId,
                                                             String generatedRsvFltId,
                                                             Long lastResponseTimeRsvFlt,
                                                             boolean isNowUnavailable) {
        if (Util.isAnyNull(pnrRecordLocator,
                segmentDepartureDate,
                carrierCode,
                flightNumber,
                lastNameUniversal,
                firstNameUniversal,
                aztecBarcode,
                generatedGuestId,
                generatedRsvFltId,
                lastResponseTimeRsvFlt)) {
            return null;
        }
        // lastResponseTimeRsvFlt is unboxed here, after the check above has ruled out null.
        return new PersistentGuestReservationInt(pnrRecordLocator, segmentDepartureDate, carrierCode, flightNumber, lastNameUniversal, firstNameUniversal, aztecBarcode, generatedGuestId, generatedRsvFltId, lastResponseTimeRsvFlt, isNowUnavailable);
    }

    /**
     * Checks neither param nor the other arguments; a null param throws NullPointerException on
     * the first field read.
     */
    public static PersistentGuestReservationInt create(ApiRsvGuestParam param,
                                                       String aztecBarcode,
                                                       String generatedGuestId,
                                                       String generatedRsvFltId,
                                                       long lastResponseTimeRsvFlt,
                                                       boolean isNowUnavailable) {
        return new PersistentGuestReservationInt(
                param.pnrRecordLocator,
                param.segmentDepartureDate,
                param.carrierCode,
                param.flightNumber,
                param.lastNameUniversal,
                param.firstNameUniversal,
                aztecBarcode,
                generatedGuestId,
                generatedRsvFltId,
                lastResponseTimeRsvFlt,
                isNowUnavailable
        );
    }

    /**
     * Returns a new instance with isNowUnavailable true; all other values carry over, so the
     * identifier is rebuilt identically.
     */
    public PersistentGuestReservationInt appendNowUnavailable() {
        return new PersistentGuestReservationInt(
                pnrRecordLocator,
                segmentDepartureDate,
                carrierCode,
                flightNumber,
                lastNameUniversal,
                firstNameUniversal,
                aztecBarcode,
                generatedGuestId,
                generatedRsvFltId,
                lastResponseTimeRsvFlt,
                true
        );
    }

    /**
     * Equality over the six key fields only; aztecBarcode and the generated ids are ignored, and
     * matching nulls count as equal.
     */
    public boolean isSameGuestFlight(ApiRsvGuestParam param) {
        return Objects.equals(pnrRecordLocator, param.pnrRecordLocator) &&
                Objects.equals(segmentDepartureDate, param.segmentDepartureDate) &&
                Objects.equals(carrierCode, param.carrierCode) &&
                Objects.equals(flightNumber, param.flightNumber) &&
                Objects.equals(lastNameUniversal, param.lastNameUniversal) &&
                Objects.equals(firstNameUniversal, param.firstNameUniversal);
    }

    /**
     * Returns the generatedGuestId of the first matching record in array order. It gives null for
     * a null or empty array, a null param or no match. A null element reached during the scan
     * throws NullPointerException.
     */
    public static String findSameGuestFlightGeneratedGuestId(PersistentGuestReservationInt[] pgris, ApiRsvGuestParam param) {
        if (pgris == null || pgris.length == 0 || param == null) {
            return null;
        }
        for (PersistentGuestReservationInt pgri : pgris) {
            if (pgri.isSameGuestFlight(param)) {
                return pgri.generatedGuestId;
            }
        }
        return null;
    }
}
