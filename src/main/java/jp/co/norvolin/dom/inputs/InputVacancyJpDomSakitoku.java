/*
 * Holds four values, each in a public final Val: two airport codes, an Integer boardingYyyymm and
 * a PassengerDom. The private constructor is reached through createForSave, which keeps the
 * caller's Val holders, or through createForLoad, which wraps raw values with Val.of.
 */
package jp.co.norvolin.dom.inputs;

import jp.co.norvolin.dom.utils.PassengerDom;
import jp.co.norvolin.dom.utils.Val;

public class InputVacancyJpDomSakitoku {
    
    public final Val<String> airportFromAirportCode;
    public final Val<String> airportToAirportCode;
    public final Val<Integer> boardingYyyymm;
    public final Val<PassengerDom> passenger;

    private InputVacancyJpDomSakitoku(final Val<String> airportFromAirportCode, final Val<String> airportToAirportCode, final Val<Integer> boardingYyyymm, final Val<PassengerDom> passenger) {
        this.airportFromAirportCode = airportFromAirportCode;
        this.airportToAirportCode = airportToAirportCode;
        this.boardingYyyymm = boardingYyyymm;
        this.passenger = passenger;
    }
    public static InputVacancyJpDomSakitoku createForSave(final Val<String> airportFromAirportCode, final Val<String> airportToAirportCode, final Val<Integer> boardingYyyymm, final Val<PassengerDom> passenger) {
        return new InputVacancyJpDomSakitoku(airportFromAirportCode, airportToAirportCode, boardingYyyymm, passenger);
    }
    /**
     * boardingYyyymm arrives as a boxed Integer, so a loader can pass null. The value is wrapped
     * as it is, with no range or format check here.
     */
    public static InputVacancyJpDomSakitoku createForLoad(final String airportFromAirportCode, final String airportToAirportCode, final Integer boardingYyyymm, final PassengerDom passenger) {
        return new InputVacancyJpDomSakitoku(Val.of(airportFromAirportCode), Val.of(airportToAirportCode), Val.of(boardingYyyymm), Val.of(passenger));
    }
}
