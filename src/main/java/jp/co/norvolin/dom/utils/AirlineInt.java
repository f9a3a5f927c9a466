/*
 * Same shape as the domestic airline holder: createOrNull returns null for a null code, but the
 * public constructor accepts null freely.
 */
package jp.co.norvolin.dom.utils;

public class AirlineInt {

    public final String airlineCode;
    public final String airlineName;

    public AirlineInt(String airlineCode, String airlineName) {
        this.airlineCode = airlineCode;
        this.airlineName = airlineName;
    }

    public static AirlineInt createOrNull(String airlineCode, String airlineName) {
        if (airlineCode == null) {
            return null;
        } else {
            return new AirlineInt(airlineCode, airlineName);
        }
    }

}
