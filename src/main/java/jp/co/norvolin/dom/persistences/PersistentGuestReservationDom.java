/*
 * Immutable record of one guest flight reservation, plus the ids and last response time that come
 * with it. Instances come from createOrNull, which rejects missing values, or from create, which
 * copies the six flight keys out of an ApiPnrGuestParam. appendNowUnavailable returns a flagged
 * copy instead of mutating. isSameGuestFlight and findSameGuestFlightGeneratedGuestId match a
 * stored record against a new request by those six keys.
 */
package jp.co.norvolin.dom.persistences;

import java.util.Objects;

import jp.co.norvolin.dom.apis.ApiPnrGuestParam;
import jp.co.norvolin.dom.utils.Util;

public class PersistentGuestReservationDom {

    /**
     * Derived in the constructor rather than passed in, so every construction path builds it the
     * same way.
     */
    public final String identifierOfGuestFlightInfo;
    public final String pnrReference;
    public final String boardDate;
    public final String airlineCode;
    public final String flightNumber;
    public final String familyName;
    public final String firstName;
    public final String flightTicketNumber;
    public final String generatedGuestId;
    public final String generatedPnrFidsId;
    /**
     * Boxed and not checked by createOrNull, so it may be null; create always supplies a value.
     */
    public final Long lastResponseTimePnrFids;
    public final boolean isNowUnavailable;

    private PersistentGuestReservationDom(String pnrReference,
                                          String boardDate,
                                          String airlineCode,
                                          String flightNumber,
                                          String familyName,
                                          String firstName,
                                          String flightTicketNumber,
                                          String generatedGuestId,
                                          String generatedPnrFidsId,
                                          Long lastResponseTimePnrFids,
                                          boolean isNowUnavailable) {
        // Joins six fields with underscores in this order: for example family A, first B, pnr P1,
        // board date D, airline XY and flight 101 give A_B_P1_D_XY_101. A null field appears as
        // the text null.
        this.identifierOfGuestFlightInfo = familyName + "_" + firstName + "_" + pnrReference + "_" + boardDate + "_" + airlineCode + "_" + flightNumber;
        this.pnrReference = pnrReference;
        this.boardDate = boardDate;
        this.airlineCode = airlineCode;
        this.flightNumber = flightNumber;
        this.familyName = familyName;
        this.firstName = firstName;
        this.flightTicketNumber = flightTicketNumber;
        this.generatedGuestId = generatedGuestId;
        this.generatedPnrFidsId = generatedPnrFidsId;
        this.lastResponseTimePnrFids = lastResponseTimePnrFids;
        this.isNowUnavailable = isNowUnavailable;
    }

    /**
     * Returns null instead of throwing when any of the nine string fields is null;
     * lastResponseTimePnrFids may still be null.
     */
    public static PersistentGuestReservationDom createOrNull(String pnrReference,
                                                             String boardDate,
                                                             String airlineCode,
                                                             String flightNumber,
                                                             String familyName,
                                                             String firstName,
                                                             String flightTicketNumber,
                                                             String generatedGuestId,
                                                             String generatedPnrFidsId,
                                                             Long lastResponseTimePnrFids,
                                                             boolean isNowUnavailable) {
        if (Util.isAnyNull(pnrReference, boardDate, airlineCode, flightNumber, familyName, firstName, flightTicketNumber, generatedGuestId, generatedPnrFidsId)) {
            return null;
        }
        return new PersistentGuestReservationDom(pnrReference, boardDate, airlineCode, flightNumber, familyName, firstName, flightTicketNumber, generatedGuestId, generatedPnrFidsId, lastResponseTimePnrFids, isNowUnavailable);
    }

    /**
     * No null checks: param must be non-null and its fields are copied unvalidated; the primitive
     * long is boxed into the Long field.
     */
    public static PersistentGuestReservationDom create(ApiPnrGuestParam param,
                                                       String flightTicketNumber,
                                                       String generatedGuestId,
                                                       String generatedPnrFidsId,
                                                       long lastResponseTimePnrFids,
                                                       boolean isNowUnavailable) {
        return new PersistentGuestReservationDom(param.pnrReference,
                param.boardDate,
                param.airlineCode,
                param.flightNo,
                param.familyName,
                param.firstName,
                flightTicketNumber,
                generatedGuestId,
                generatedPnrFidsId,
                lastResponseTimePnrFids,
                isNowUnavailable);
    }

    /**
     * Copy with isNowUnavailable set to true and every other field, the derived identifier
     * included, unchanged; the receiver is left as it was.
     */
    public PersistentGuestReservationDom appendNowUnavailable() {
        return new PersistentGuestReservationDom(
                pnrReference,
                boardDate,
                airlineCode,
                flightNumber,
                familyName,
                firstName,
                flightTicketNumber,
                generatedGuestId,
                generatedPnrFidsId,
                lastResponseTimePnrFids,
                true
        );
    }

    /**
     * Compares only the six flight keys, so records that differ solely in ticket number or
     * generated ids count as the same; Objects.equals treats two nulls as equal.
     */
    public boolean isSameGuestFlight(ApiPnrGuestParam param) {
        return Objects.equals(pnrReference, param.pnrReference) &&
                Objects.equals(boardDate, param.boardDate) &&
                Objects.equals(airlineCode, param.airlineCode) &&
                Objects.equals(flightNumber, param.flightNo) &&
                Objects.equals(familyName, param.familyName) &&
                Objects.equals(firstName, param.firstName);
    }

    /**
     * Linear scan returning the generatedGuestId of the first match. A null array, an empty array,
     * a null param or no match all give null, so a null result does not say which case occurred.
     */
    public static String findSameGuestFlightGeneratedGuestId(PersistentGuestReservationDom[] doms, ApiPnrGuestParam param) {
        if (doms == null || doms.length == 0 || param == null) {
            return null;
        }
        for (PersistentGuestReservationDom dom : doms) {
            if (dom.isSameGuestFlight(param)) {
                return dom.generatedGuestId;
            }
        }
        return null;
    }
}
