/*
 * Immutable value holder for a flight lookup: board date, departure and arrival airports, airline,
 * flight number and identifier, all stored exactly as given with no validation.
 */
package jp.co.norvolin.dom.apis;

public class ApiFidsGuestParam {
    public ApiFidsGuestParam(String boardDate, String depApo, String arrApo
            , String airline, String flightNum, String fidsIdentifier) {
        this.boardDate = boardDate;
        this.depApo = depApo;
        this.arrApo = arrApo;
        this.airline = airline;
        this.flightNum = flightNum;
        this.fidsIdentifier = fidsIdentifier;
    }

    public final String boardDate;
    public final String depApo;
    public final String arrApo;
    public final String airline;

    public final String flightNum;
    public final String fidsIdentifier;

}
