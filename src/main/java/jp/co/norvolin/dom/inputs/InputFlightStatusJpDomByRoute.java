/*
 * Groups the from and to airport codes and an Integer boardingDateOffset, each in a Val.
 * createForSave keeps the caller's Val objects, and createForLoad wraps raw values with Val.of.
 */
package jp.co.norvolin.dom.inputs;

import jp.co.norvolin.dom.utils.Val;

public class InputFlightStatusJpDomByRoute {

    public final Val<String> airportFromAirportCode;
    public final Val<String> airportToAirportCode;
    public final Val<Integer> boardingDateOffset;

    /**
     * The two airport codes share the type Val<String>, so passing them in reverse order compiles
     * and stores the route backwards. Every factory must keep "from" before "to".
     */
    private InputFlightStatusJpDomByRoute(Val<String> airportFromAirportCode, Val<String> airportToAirportCode, Val<Integer> boardingDateOffset) {
        this.airportFromAirportCode = airportFromAirportCode;
        this.airportToAirportCode = airportToAirportCode;
        this.boardingDateOffset = boardingDateOffset;
    }

    public static InputFlightStatusJpDomByRoute createForSave(Val<String> airportFromAirportCode, Val<String> airportToAirportCode, Val<Integer> boardingDateOffset) {
        return new InputFlightStatusJpDomByRoute(airportFromAirportCode, airportToAirportCode, boardingDateOffset);
    }

    public static InputFlightStatusJpDomByRoute createForLoad(String airportFromAirportCode, String airportToAirportCode, Integer boardingDateOffset) {
        return new InputFlightStatusJpDomByRoute(Val.of(airportFromAirportCode), Val.of(airportToAirportCode), Val.of(boardingDateOffset));
    }
}
