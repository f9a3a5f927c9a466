/*
 * Holds the same route values as InputFlightStatusJpDomByRoute plus a Boolean useDep, each in a
 * Val. createForSave keeps the caller's Val objects, and createForLoad wraps raw values with
 * Val.of, both in one fixed order.
 */
package jp.co.norvolin.dom.inputs;

import jp.co.norvolin.dom.utils.Val;

public class InputFlightStatusJpIntByRoute {

    public final Val<String> airportFromAirportCode;
    public final Val<String> airportToAirportCode;
    public final Val<Integer> boardingDateOffset;
    public final Val<Boolean> useDep;

    /**
     * Assigns by position. The from and to airport codes share Val<String>, so reversing them
     * compiles and stores the route backwards; only the Integer and Boolean slots are
     * type-checked.
     */
    private InputFlightStatusJpIntByRoute(Val<String> airportFromAirportCode, Val<String> airportToAirportCode, Val<Integer> boardingDateOffset, Val<Boolean> useDep) {
        this.airportFromAirportCode = airportFromAirportCode;
        this.airportToAirportCode = airportToAirportCode;
        this.boardingDateOffset = boardingDateOffset;
        this.useDep = useDep;
    }

    public static InputFlightStatusJpIntByRoute createForSave(Val<String> airportFromAirportCode, Val<String> airportToAirportCode, Val<Integer> boardingDateOffset, Val<Boolean> useDep) {
        return new InputFlightStatusJpIntByRoute(airportFromAirportCode, airportToAirportCode, boardingDateOffset, useDep);
    }

    public static InputFlightStatusJpIntByRoute createForLoad(String airportFromAirportCode, String airportToAirportCode, Integer boardingDateOffset, Boolean useDep) {
        return new InputFlightStatusJpIntByRoute(Val.of(airportFromAirportCode), Val.of(airportToAirportCode), Val.of(boardingDateOffset), Val.of(useDep));
    }
}
