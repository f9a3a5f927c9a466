/*
 * Holds the same three values as InputFlightStatusJpDomByFlightNumber plus a Boolean useDep, each
 * in a Val. createForSave keeps the caller's Val objects, and createForLoad wraps raw values with
 * Val.of, both in one fixed order.
 */
package jp.co.norvolin.dom.inputs;

import jp.co.norvolin.dom.utils.Val;

public class InputFlightStatusJpIntByFlightNumber {

    public final Val<String> airlineCode;
    public final Val<String> flightnumberInput;
    public final Val<Integer> boardingDateOffset;
    public final Val<Boolean> useDep;

    /**
     * Assigns by position. airlineCode and flightnumberInput are adjacent Val<String> parameters,
     * so a swap between them compiles unnoticed, while the Integer and Boolean slots are
     * type-checked.
     */
    private InputFlightStatusJpIntByFlightNumber(Val<String> airlineCode, Val<String> flightnumberInput, Val<Integer> boardingDateOffset, Val<Boolean> useDep) {
        this.airlineCode = airlineCode;
        this.flightnumberInput = flightnumberInput;
        this.boardingDateOffset = boardingDateOffset;
        this.useDep = useDep;
    }

    public static InputFlightStatusJpIntByFlightNumber createForSave(Val<String> airlineCode, Val<String> flightnumberInput, Val<Integer> boardingDateOffset, Val<Boolean> useDep) {
        return new InputFlightStatusJpIntByFlightNumber(airlineCode, flightnumberInput, boardingDateOffset, useDep);
    }

    public static InputFlightStatusJpIntByFlightNumber createForLoad(String airlineCode, String flightnumberInput, Integer boardingDateOffset, Boolean useDep) {
        return new InputFlightStatusJpIntByFlightNumber(Val.of(airlineCode), Val.of(flightnumberInput), Val.of(boardingDateOffset), Val.of(useDep));
    }
}
