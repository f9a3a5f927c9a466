/*
 * Dom24hourCounter holds the same three values as Dom24hour, namely a message, a link and
 * departure airport codes. It is built through a public constructor or through createOrNull, which
 * returns null when Util.isAllNull holds for them.
 */
package jp.co.norvolin.dom.utils;

/**
 * 24時間カウンター
 */
public class Dom24hourCounter {

    public final String message;
    public final String url;
    public final String[] depAirportList;

    public Dom24hourCounter(String message, String url, String[] depAirportList) {
        this.message = message;
        this.url = url;
        // The array is kept by reference, not copied, so the caller and this object share the same
        // elements.
        this.depAirportList = depAirportList;
    }

    /**
     * Returns null only in the Util.isAllNull case; otherwise the values are kept as given, nulls
     * included.
     */
    public static Dom24hourCounter createOrNull(String message, String url, String[] depAirportList) {
        if (Util.isAllNull(message, url, depAirportList)) {
            return null;
        } else {
            return new Dom24hourCounter(message, url, depAirportList);
        }
    }

}
