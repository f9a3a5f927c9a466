/*
 * Dom24hour carries a message, a link and a departure airport list. createOrNull returns null only
 * when Util.isAllNull holds for all three values.
 */
package jp.co.norvolin.dom.utils;

public class Dom24hour {

    public final String message;
    public final String url;
    public final String[] depAirportList;

    public Dom24hour(String message, String url, String[] depAirportList) {
        this.message = message;
        this.url = url;
        // The array reference is stored as passed, so later changes the caller makes to it show
        // through here.
        this.depAirportList = depAirportList;
    }

    /**
     * Any single non-null argument is enough to build an object; the public constructor skips this
     * check entirely.
     */
    public static Dom24hour createOrNull(String message, String url, String[] depAirportList) {
        if (Util.isAllNull(message, url, depAirportList)) {
            return null;
        } else {
            return new Dom24hour(message, url, depAirportList);
        }
    }

}
