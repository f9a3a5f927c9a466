/*
 * Immutable parameter objects for a boarding-pass style request. The outer class carries eight
 * strings, and RequestParam copies seven of them, leaving out identifier. Both classes have
 * private constructors, so instances come only from their static create methods, and RequestParam
 * is always derived from an existing ApiIntAztecParam.
 */
package jp.co.norvolin.dom.apis;

public class ApiIntAztecParam {
    public final String lastName;
    public final String firstName;
    public final String boardingDate;
    public final String airlineCode;
    public final String flightNumber;
    public final String reservationNumber;
    public final String boardPoint;
    /**
     * The only field that RequestParam does not copy.
     */
    public final String identifier;

    /**
     * Every argument is a String, so swapping two of them still compiles; callers must keep this
     * exact order.
     */
    public static ApiIntAztecParam create(String lastName, String firstName, String boardingDate,
                                          String airlineCode, String flightNumber, String reservationNumber, String boardPoint, String identifier) {
        return new ApiIntAztecParam(lastName, firstName, boardingDate, airlineCode, flightNumber, reservationNumber, boardPoint, identifier);
    }

    private ApiIntAztecParam(String lastName, String firstName, String boardingDate,
                             String airlineCode, String flightNumber, String reservationNumber, String boardPoint, String identifier) {
        this.lastName = lastName;
        this.firstName = firstName;
        this.boardingDate = boardingDate;
        this.airlineCode = airlineCode;
        this.flightNumber = flightNumber;
        this.reservationNumber = reservationNumber;
        this.boardPoint = boardPoint;
        this.identifier = identifier;
    }

    /**
     * The subset of parameters without identifier; fields are assigned once in the constructor and
     * never change.
     */
    public static class RequestParam {
        public final String lastName;
        public final String firstName;
        public final String boardingDate;
        public final String airlineCode;
        public final String flightNumber;
        public final String reservationNumber;
        public final String boardPoint;

        /**
         * Copies the seven references from param, so param must be non-null or this throws
         * NullPointerException.
         */
        public static RequestParam create(ApiIntAztecParam param) {
            return new RequestParam(param.lastName, param.firstName, param.boardingDate, param.airlineCode, param.flightNumber, param.reservationNumber, param.boardPoint);
        }

        private RequestParam(String lastName, String firstName, String boardingDate,
                             String airlineCode, String flightNumber, String reservationNumber, String boardPoint) {
            this.lastName = lastName;
            this.firstName = firstName;
            this.boardingDate = boardingDate;
            this.airlineCode = airlineCode;
            this.flightNumber = flightNumber;
            this.reservationNumber = reservationNumber;
            this.boardPoint = boardPoint;
        }
    }
}
