/*
 * Groups an airline code, a flight number text and an Integer boardingDateOffset, each in a Val.
 * createForSave takes the Val objects as they are, and createForLoad wraps raw values with Val.of
 * in the same order.
 */
package jp.co.norvolin.dom.inputs;

import jp.co.norvolin.dom.utils.Val;

public class InputFlightStatusJpDomByFlightNumber {

    public final Val<String> airlineCode;
    public final Val<String> flightnumberInput;
    public final Val<Integer> boardingDateOffset;

    /**
     * airlineCode and flightnumberInput are both Val<String> and sit side by side, so swapping
     * them at a call site still compiles.
     */
    private InputFlightStatusJpDomByFlightNumber(Val<String> airlineCode, Val<String> flightnumberInput, Val<Integer> boardingDateOffset) {
        this.airlineCode = airlineCode;
        this.flightnumberInput = flightnumberInput;
        this.boardingDateOffset = boardingDateOffset;
    }

    public static InputFlightStatusJpDomByFlightNumber createForSave(Val<String> airlineCode, Val<String> flightnumberInput, Val<Integer> boardingDateOffset) {
        return new InputFlightStatusJpDomByFlightNumber(airlineCode, flightnumberInput, boardingDateOffset);
    }

    public static InputFlightStatusJpDomByFlightNumber createForLoad(String airlineCode, String flightnumberInput, Integer boardingDateOffset) {
        return new InputFlightStatusJpDomByFlightNumber(Val.of(airlineCode), Val.of(flightnumberInput), Val.of(boardingDateOffset));
    }
}
