/*
 * Dom24hourTcm stores a message, a link and departure airport codes in the same shape as
 * Dom24hour, with the same createOrNull rule based on Util.isAllNull.
 */
package jp.co.norvolin.dom.utils;

public class Dom24hourTcm {

    public final String message;
    public final String url;
    public final String[] depAirportList;

    public Dom24hourTcm(String message, String url, String[] depAirportList) {
        this.message = message;
        this.url = url;
        // The departure list is shared with the caller by reference.
        this.depAirportList = depAirportList;
    }

    /**
     * A partially filled set of values is accepted, and each field left as null stays null.
     */
    public static Dom24hourTcm createOrNull(String message, String url, String[] depAirportList) {
        if (Util.isAllNull(message, url, depAirportList)) {
            return null;
        } else {
            return new Dom24hourTcm(message, url, depAirportList);
        }
    }

}
