/*
 * Holds an airline code and name. createOrNull returns null when the code is null, while the
 * public constructor accepts any values, null included.
 */
package jp.co.norvolin.dom.utils;

public class AirlineDom {
    public final String airlineCode;
    public final String airlineName;

    public AirlineDom(String airlineCode, String airlineName) {
        this.airlineCode = airlineCode;
        this.airlineName = airlineName;
    }

    public static AirlineDom createOrNull(String airlineCode, String airlineName) {
        if (airlineCode == null) {
            return null;
        } else {
            return new AirlineDom(airlineCode, airlineName);
        }
    }

}
