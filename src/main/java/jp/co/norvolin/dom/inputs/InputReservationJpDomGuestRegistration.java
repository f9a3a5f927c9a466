/*
 * Holds guest registration input: family and first name, airline code, flight number, a Long
 * boardingDateMillis, a reservation reference and a ticket number, each in a Val. createForSave
 * passes caller Val objects straight through, and createForLoad wraps raw values with Val.of. Both
 * reach the private constructor in the same seven-argument order.
 */
package jp.co.norvolin.dom.inputs;

import jp.co.norvolin.dom.utils.Val;

public class InputReservationJpDomGuestRegistration {

    /**
     * Six of the seven fields are strings, so only boardingDateMillis is type-checked against a
     * misplaced argument.
     */
    public final Val<String> familyNameInput;
    public final Val<String> firstNameInput;
    public final Val<String> airlineCode;
    public final Val<String> flightNumberInput;
    public final Val<Long> boardingDateMillis;
    public final Val<String> pnrReferenceInput;
    public final Val<String> flightTicketNumberInput;

    /**
     * Assigns by position. For example, passing firstNameInput before familyNameInput compiles and
     * stores each name in the other's field.
     */
    private InputReservationJpDomGuestRegistration(
            Val<String> familyNameInput,
            Val<String> firstNameInput,
            Val<String> airlineCode,
            Val<String> flightNumberInput,
            Val<Long> boardingDateMillis,
            Val<String> pnrReferenceInput,
            Val<String> flightTicketNumberInput) {
        this.familyNameInput = familyNameInput;
        this.firstNameInput = firstNameInput;
        this.airlineCode = airlineCode;
        this.flightNumberInput = flightNumberInput;
        this.boardingDateMillis = boardingDateMillis;
        this.pnrReferenceInput = pnrReferenceInput;
        this.flightTicketNumberInput = flightTicketNumberInput;
    }

    /**
     * Keeps the caller's Val objects as they are, in constructor order.
     */
    public static InputReservationJpDomGuestRegistration createForSave(
            Val<String> familyNameInput,
            Val<String> firstNameInput,
            Val<String> airlineCode,
            Val<String> flightNumberInput,
            Val<Long> boardingDateMillis,
            Val<String> pnrReferenceInput,
            Val<String> flightTicketNumberInput) {
        return new InputReservationJpDomGuestRegistration(
                familyNameInput,
                firstNameInput,
                airlineCode,
                flightNumberInput,
                boardingDateMillis,
                pnrReferenceInput,
                flightTicketNumberInput
        );
    }

    /**
     * Wraps each raw value with Val.of, including the Long date, with no checks or defaults
     * applied here.
     */
    public static InputReservationJpDomGuestRegistration createForLoad(
            String familyNameInput,
            String firstNameInput,
            String airlineCode,
            String flightNumberInput,
            Long boardingDateMillis,
            String pnrReferenceInput,
            String flightTicketNumberInput) {
        return new InputReservationJpDomGuestRegistration(
                Val.of(familyNameInput),
                Val.of(firstNameInput),
                Val.of(airlineCode),
                Val.of(flightNumberInput),
                Val.of(boardingDateMillis),
                Val.of(pnrReferenceInput),
                Val.of(flightTicketNumberInput)
        );
    }
}
