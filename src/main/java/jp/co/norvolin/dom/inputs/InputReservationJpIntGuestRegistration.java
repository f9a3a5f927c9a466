/*
 * Holds guest registration input for six values: family and first name, airlineCodeInput, flight
 * number, a Long boardingDateMillis and a reservation reference, each in a Val. It has no ticket
 * number field, unlike InputReservationJpDomGuestRegistration. createForSave passes Val objects
 * through, and createForLoad wraps raw values with Val.of, both in one order.
 */
package jp.co.norvolin.dom.inputs;

import jp.co.norvolin.dom.utils.Val;

public class InputReservationJpIntGuestRegistration {

    public final Val<String> familyNameInput;
    public final Val<String> firstNameInput;
    public final Val<String> airlineCodeInput;
    public final Val<String> flightNumberInput;
    public final Val<Long> boardingDateMillis;
    public final Val<String> pnrReferenceInput;

    /**
     * Assigns by position. Five of the six parameters are Val<String>, so a swap among them, such
     * as the two name fields, compiles and stores values in the wrong fields.
     */
    private InputReservationJpIntGuestRegistration(
            Val<String> familyNameInput,
            Val<String> firstNameInput,
            Val<String> airlineCodeInput,
            Val<String> flightNumberInput,
            Val<Long> boardingDateMillis,
            Val<String> pnrReferenceInput) {
        this.familyNameInput = familyNameInput;
        this.firstNameInput = firstNameInput;
        this.airlineCodeInput = airlineCodeInput;
        this.flightNumberInput = flightNumberInput;
        this.boardingDateMillis = boardingDateMillis;
        this.pnrReferenceInput = pnrReferenceInput;
    }

    /**
     * Keeps the caller's Val objects as they are, in constructor order.
     */
    public static InputReservationJpIntGuestRegistration createForSave(
            Val<String> familyNameInput,
            Val<String> firstNameInput,
            Val<String> airlineCodeInput,
            Val<String> flightNumberInput,
            Val<Long> boardingDateMillis,
            Val<String> pnrReferenceInput) {
        return new InputReservationJpIntGuestRegistration(
                familyNameInput,
                firstNameInput,
                airlineCodeInput,
                flightNumberInput,
                boardingDateMillis,
                pnrReferenceInput);
    }

    /**
     * Wraps each raw value with Val.of, including the Long date, with no checks or defaults
     * applied here.
     */
    public static InputReservationJpIntGuestRegistration createForLoad(
            String familyNameInput,
            String firstNameInput,
            String airlineCodeInput,
            String flightNumberInput,
            Long boardingDateMillis,
            String pnrReferenceInput) {
        return new InputReservationJpIntGuestRegistration(
                Val.of(familyNameInput),
                Val.of(firstNameInput),
                Val.of(airlineCodeInput),
                Val.of(flightNumberInput),
                Val.of(boardingDateMillis),
                Val.of(pnrReferenceInput)
        );
    }
}
